/*
 * Shows one month of shift availability as a list of day rows, lets the user change it, and sends
 * the changes to the server. getCurrentMonthDays and getSelectedMonthDays build one DataBean per
 * day into dataBeanList, set start_date, end_date and the scroll index, then call getAvailability,
 * which merges the server's saved shifts into fresh rows and hands them to the adapter. The
 * adapter reports edits through setAvailability, which rebuilds the "availability" part of
 * requestBody and shows the update button. addAvailability then adds the candidate and date range,
 * posts the body and reloads the month. Swipe-to-refresh reloads the same range.
 */
package com.example.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.AddAvailability;
import com.example.backend.model.DataBean;
import com.example.backend.model.ShiftModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.backend.util.StringConstant;
import com.example.core.R;
import com.example.core.adapter.AvailabilityAdapter;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.preference.UserPreference;
import com.example.core.socketiochatmanager.SocketManager;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class AvailabilityActivity extends AppCompatActivity implements AvailabilityAdapter.selectShiftListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request body shared by setAvailability, which fills "availability", and addAvailability,
     * which adds the candidate, date range and subdomain and sends it; it is never reassigned or
     * cleared, so its keys persist between sends.
     */
    JSONObject requestBody = new JSONObject();
    /**
     * Day rows of the month on show. The month builders clear and refill it, and setAvailability
     * replaces it with a copy of the adapter's rows; getAvailability reads only each row's date
     * and day from it, so either list gives the same result.
     */
    ArrayList<DataBean> dataBeanList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private AvailabilityAdapter mAdapter;
    private AppCompatTextView mTxtCurrentMonth, mTxtUpdate;
    private ProgressBar mProgressBar;
    /**
     * Month and year last handed to the picker or chosen in it; showDateDialogue resets them to
     * mMonth and mYear before each opening.
     */
    int mMonthPicker;
    int mYearPicker;
    private SwipeRefreshLayout mSwipeOnRefresh;

    /**
     * Year and zero-based month (as Calendar.MONTH) of today, set only by getCurrentMonthDays; the
     * picker opens on them.
     */
    private int mYear, mMonth;

    /**
     * Socket opened after a successful save and disconnected by the OK button of the success
     * dialog.
     */
    private Socket mSocket;
    /**
     * First and last row dates of the month on show, used as the range of both the fetch and the
     * save.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * Row position the list scrolls to after each fetch: today's row when the current month is
     * shown, otherwise 0.
     */
    int index = 0;
    /**
     * Day count of the current month, set by getCurrentMonthDays; onDateSet uses its own local of
     * the same name instead.
     */
    int no_of_days_in_month;
    /**
     * Row counter for getSelectedMonthDays. It must be 0 on entry, which onDateSet restores after
     * each call.
     */
    int rowCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);
        initializeUIs();
    }

    public void initializeUIs() {
        mRecyclerView = findViewById(R.id.availRecyclerView);
        mTxtCurrentMonth = findViewById(R.id.txtCurrentMonth);
        FrameLayout layout = findViewById(R.id.framBack);
        mProgressBar = findViewById(R.id.progressBarAvailability);
        mTxtUpdate = findViewById(R.id.txtUpdate);
        mSwipeOnRefresh = findViewById(R.id.swipeOnRefresh);
        mSwipeOnRefresh.setOnRefreshListener(this);
        // Builds the current month's rows and starts the first fetch before the click listeners
        // below are attached.
        getCurrentMonthDays();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mTxtCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialogue();
            }
        });

        mTxtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when a network is available; otherwise it just shows the offline
                // dialog.
                if (NetUtils.isConnected(AvailabilityActivity.this)) {
                    addAvailability();
                } else
                    AlertDialogue.showInternetAlertDialogue(AvailabilityActivity.this);
            }
        });

    }

    public void finishActivity() {
        // Returns RESULT_OK with an empty Intent to the caller before closing.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /////////////////        Get Start Date, End Date, and Weeks Dates      //////////////
    private void getCurrentMonthDays() {
        // Today's date from DateUtil, used only to find today's row and set index.
        Date curDate = DateUtil.funCurrentDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(curDate);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        // Setting the month the calendar already has leaves it unchanged; moving to day 1 makes
        // getActualMaximum and the loop below start from the first of the current month.
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // For example a leap-year February gives 29, so 29 rows are built.
        no_of_days_in_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat monthDate = new SimpleDateFormat("MMMM yyyy");
        // The heading comes from the system clock, not from curDate.
        Date date = new Date(System.currentTimeMillis());
        mTxtCurrentMonth.setText("" + monthDate.format(date));


        dataBeanList.clear();
        // Each pass moves the calendar to day i + 1, so row i holds day i + 1; on the 15th,
        // today's row is i = 14 and index becomes 14.
        for (int i = 0; i < no_of_days_in_month; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            DataBean dataBean = new DataBean();

            dataBean.setDate(DateUtil.returnDateFormat_yyyymmdd(calendar.getTime()));
            dataBean.setDay(DateUtil.returnDayOnly(calendar.getTime()));

            dataBean.setEarly(StringConstant.EARLY);
            dataBean.setLate(StringConstant.LATE);
            dataBean.setNight(StringConstant.NIGHT);
            dataBean.setUnavailable(StringConstant.UNAVAILABLE);

            dataBeanList.add(dataBean);

            if (currentDate.equals(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()))) {
                index = i;
            }
        }

        //////////////      Get Start_date and End_date to parse All the days API
        start_date = dataBeanList.get(0).getDate();
        // The range is the first and last rows, e.g. day 1 and day 31 of a 31-day month; every
        // month has at least 28 rows, so both elements exist.
        end_date = dataBeanList.get(dataBeanList.size() - 1).getDate();

        // Without a network the list stays empty until a refresh or a month pick starts a fetch.
        if (NetUtils.isConnected(AvailabilityActivity.this)) {
            getAvailability(dataBeanList, start_date, end_date);
        } else {
            AlertDialogue.showInternetAlertDialogue(AvailabilityActivity.this);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(AvailabilityActivity.this));
        // The adapter starts with an empty list; rows appear only when onNext in getAvailability
        // calls updateDate.
        mAdapter = new AvailabilityAdapter(AvailabilityActivity.this, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // notify the adapter for the data changes
        mAdapter.notifyDataSetChanged();

        // Registers this activity so the adapter's edits arrive in setAvailability.
        mAdapter.setShiftListener(this);


    }

    /**
     * Sends requestBody, whose "availability" entry comes from the last setAvailability call.
     * The update button only appears after such a call finds a change.
     */
    private void addAvailability() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The bearer token is rebuilt from the stored token on each call.
        String token = com.example.core.constant.StringConstant.BEARER + UserPreference.getInstance(this).getToken();
        JsonElement jsonElement = null;
        try {
            // put overwrites these keys on each save, while "availability" keeps whatever
            // setAvailability last stored.
            requestBody.put("candidate_id", UserPreference.getInstance(this).getUser().getCandidate_id());
            requestBody.put("date_from", start_date);
            requestBody.put("date_to", end_date);
            requestBody.put("subdomain", UserPreference.getInstance(this).getSubdoamin());
            Gson gson = new Gson();
            // Converts the org.json body into a Gson tree for HttpImpl; if a put throws,
            // jsonElement stays null and is passed on as it is.
            jsonElement = gson.fromJson(requestBody.toString(), JsonElement.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpImpl.getInstance().addAvailability(new Repository<AddAvailability>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // A 500 shows a fixed message. Other HTTP codes show the server's error.message,
                // unless ErrorMessageManager reports type 1 (account deleted) or type 2 (session
                // timed out). An error body that cannot be parsed shows the fixed message; one
                // that cannot be read shows no dialog.
                if (e instanceof HttpException) {
                    int code = ((HttpException) e).code();
                    if (code == 500) {
                        AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String jsonString = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String error = jsonObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(AvailabilityActivity.this, com.example.core.constant.StringConstant.SESSION_TIME_OUT, com.example.core.constant.StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else
                                AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", error);
                        } catch (JSONException e1) {
                            AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                    }
                } else {
                    // Failures that are not HTTP errors show the throwable's own message.
                    AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", e.getMessage());
                }
            }

            @Override
            public void onNext(AddAvailability addAvailability) {
                mProgressBar.setVisibility(View.GONE);
                // Hides the update button, since the rows now match what was just saved.
                mTxtUpdate.setVisibility(View.GONE);

                // Opens a socket and attaches the notify handler from SocketManager; the socket
                // stays open until OK is pressed in the success dialog.
                mSocket = SocketManager.initSocketConnection(AvailabilityActivity.this);
                SocketManager.addNotifyHandler(AvailabilityActivity.this, mSocket);
                showAlertOnSuccess(addAvailability.getSuccess().getMessage());
                // Reloads the month so the rows show the saved shifts as selected from the server.
                getAvailability(dataBeanList, start_date, end_date);
            }
        }, token, jsonElement);
    }

    private void showAlertOnSuccess(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(AvailabilityActivity.this);
        alert.setTitle("");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Disconnects the socket stored by the last successful save.
                SocketManager.funDisconnectSocket(mSocket);
            }
        });
        AlertDialog dialog = alert.create();
        // Neither outside taps nor Back dismiss the dialog, which keeps OK, and with it the socket
        // disconnect, as the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }


    public void showDateDialogue() {

        // Resets the picker's start to mMonth and mYear, which only getCurrentMonthDays sets, so
        // the dialog always opens on the current month rather than the last one picked.
        mMonthPicker = mMonth;
        mYearPicker = mYear;

        final Calendar calendar = Calendar.getInstance();
        // The listener below captures this calendar and reuses it for every pick;
        // getSelectedMonthDays moves it forward as it builds rows.
        calendar.set(mYear, mMonth, 1);

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(AvailabilityActivity.this, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);

                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
                String selectedData = dateFormat.format(calendar.getTime());
                mTxtCurrentMonth.setText(selectedData);
                // Day count of the picked month, e.g. 30 for April, which sets how many rows are
                // built.
                int no_of_days_in_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                getSelectedMonthDays(calendar, no_of_days_in_month, selectedMonth);

                // Reset after getSelectedMonthDays so the next call starts counting from 0.
                rowCount = 0;
                mMonthPicker = selectedMonth;
                mYearPicker = selectedYear;
                // Hides the update button while the new month's rows load.
                mTxtUpdate.setVisibility(View.GONE);

            }

        }, mYearPicker, mMonthPicker);
        // The picker offers every month of the years 1990 through 5030 and highlights the current
        // month and year.
        builder.setActivatedMonth(mMonth)
                .setMinYear(1990)
                .setActivatedYear(mYear)
                .setMaxYear(5030)
                .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                .setYearRange(1990, 5030)
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    // Scrolling through months or years does nothing; only onDateSet reloads.
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                    }
                })
                .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {

                    }
                })
                .build()
                .show();
    }

    // Builds the day list for the selected month; the scroll index points at today only in the current month
    public void getSelectedMonthDays(Calendar calendar, int no_of_days_in_month, int selectedMonth) {
        List<Date> dates = new ArrayList<Date>();
        // Subtracting the day of the month lands on the last day of the previous month, so the
        // loop's add-then-read gives day 1 first; e.g. 1 March 2024 becomes 29 February and the
        // first row is 1 March.
        calendar.add(Calendar.DATE, -calendar.get(Calendar.DAY_OF_MONTH));
        dates.clear();
        dataBeanList.clear();
        // The top, unless today's row is found below (the same month of another year has none).
        index = 0;
        // dates only counts passes: each pass records the day before its row, and the loop stops
        // after no_of_days_in_month rows.
        while (dates.size() < no_of_days_in_month) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
            DataBean dataBean = new DataBean();
            dataBean.setDate(DateUtil.returnDateFormat_yyyymmdd(calendar.getTime()));
            dataBean.setDay(DateUtil.returnDayOnly(calendar.getTime()));

            dataBean.setEarly(StringConstant.EARLY);
            dataBean.setLate(StringConstant.LATE);
            dataBean.setNight(StringConstant.NIGHT);
            dataBean.setUnavailable(StringConstant.UNAVAILABLE);

            dataBeanList.add(dataBean);

            // After rowCount++, rowCount is the row's position plus one, hence index = rowCount - 1.
            rowCount++;
            if (selectedMonth != Calendar.getInstance().get(Calendar.MONTH)) {
                //this is not current month
                index = 0;
            } else {
                // this is the current month
                Date curDate = DateUtil.funCurrentDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(curDate);
                if (DateUtil.returnDateFormat_yyyymmdd(calendar.getTime()).equals(currentDate)) {
                    // E.g. with today the 10th, rowCount is 10 at that row, so index is 9.
                    index = rowCount - 1;
                }

            }

        }


        // Stored so that later refreshes and saves use the picked month's range.
        start_date = dataBeanList.get(0).getDate();
        end_date = dataBeanList.get(dataBeanList.size() - 1).getDate();
        if (NetUtils.isConnected(AvailabilityActivity.this)) {
            getAvailability(dataBeanList, start_date, end_date);
        } else {
            AlertDialogue.showInternetAlertDialogue(AvailabilityActivity.this);
        }


    }

    /**
     * Fetches the saved availability for the given range and, in onNext, builds one fresh DataBean
     * per row of listDate with the server's shifts marked, then hands that list to the adapter.
     * The parameters shadow the fields of the same names.
     */
    private void getAvailability(ArrayList<DataBean> listDate, String start_date, String end_date) {
        String token = com.example.core.constant.StringConstant.BEARER + UserPreference.getInstance(this).getToken();
        int candidateId = UserPreference.getInstance(this).getUser().getCandidate_id();

        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().getAvailability(new Repository<JsonObject>() {

            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // Also stops the swipe spinner, since a refresh may have started this fetch.
                mSwipeOnRefresh.setRefreshing(false);
                // Same mapping as in addAvailability: a 500 or an unparsable body gives the fixed
                // message, types 1 and 2 the sign-in dialogs, and other codes the server's
                // message.
                if (e instanceof HttpException) {
                    int code = ((HttpException) e).code();
                    if (code == 500) {
                        AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String jsonString = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String error = jsonObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                // Session timed out
                                AlertDialogue.showAlertTimeOut(AvailabilityActivity.this, com.example.core.constant.StringConstant.SESSION_TIME_OUT, com.example.core.constant.StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else
                                AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", error);
                        } catch (JSONException e1) {
                            AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                    }
                } else {
                    // Failures that are not HTTP errors show the fixed message here, not the
                    // throwable's text.
                    AlertDialogue.showAlertDialogue(AvailabilityActivity.this, "", com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // The "success" object must hold a "data" array; if it does not, the JSONException
                // is only logged, the adapter keeps its old rows, and the list still scrolls.
                JsonObject objectSuccess = jsonObject.getAsJsonObject("success");

                JSONArray jsonArray = null;
                try {

                    // Converts the Gson object to a string so that org.json can read it.
                    jsonArray = new JSONObject(String.valueOf(objectSuccess)).getJSONArray("data");
                    ArrayList<DataBean> listServerData = new ArrayList<>();
                    // A non-empty array is matched against every row; an empty one gives every row
                    // explicit false flags.
                    if (jsonArray.length() != 0) {
                        // For each day row, every server entry is scanned (days × entries passes);
                        // only entries whose "date" equals the row's date set flags, and days
                        // without an entry keep DataBean's default flags.
                        for (int i = 0; i < listDate.size(); i++) {
                            DataBean dataServerDate = new DataBean();
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObjectServer = jsonArray.getJSONObject(j);
                                // availabilities is read before the date check, so any entry
                                // without an "availabilities" array throws and aborts the whole
                                // merge.
                                JSONArray availabilities = jsonObjectServer.getJSONArray("availabilities");

                                if (jsonObjectServer.optString("date").equals(listDate.get(i).getDate())) {
                                    List<String> list = new ArrayList<String>();
                                    for (int k = 0; k < availabilities.length(); k++) {
                                        String availability = availabilities.getString(k);
                                        // These are substring tests, so one string can set several
                                        // flags, and each match sets both the from-server flag and
                                        // the selected flag; e.g. an entry holding the early and
                                        // night labels marks early and night.
                                        if (availability.contains(StringConstant.EARLY)) {
                                            dataServerDate.setEarlySelectedFromServer(true);
                                            dataServerDate.setEarlySelected(true);
                                        }
                                        if (availability.contains(StringConstant.LATE)) {
                                            dataServerDate.setLateSelectedFromServer(true);
                                            dataServerDate.setLateSelected(true);
                                        }
                                        if (availability.contains(StringConstant.NIGHT)) {
                                            dataServerDate.setNightSelectedFromServer(true);
                                            dataServerDate.setNightSelected(true);
                                        }
                                        if (availability.contains(StringConstant.UNAVAILABLE)) {
                                            dataServerDate.setUnavailableSelectedFromServer(true);
                                            dataServerDate.setUnavailableSelected(true);
                                        }
                                        list.add(availability);
                                    }


                                }

                            }
                            // Day, date and shift labels come from listDate and StringConstant, so
                            // every fresh row has them whatever the server sent.
                            dataServerDate.setDay(listDate.get(i).getDay());
                            dataServerDate.setDate(listDate.get(i).getDate());
                            dataServerDate.setEarly(StringConstant.EARLY);
                            dataServerDate.setLate(StringConstant.LATE);
                            dataServerDate.setNight(StringConstant.NIGHT);
                            dataServerDate.setUnavailable(StringConstant.UNAVAILABLE);
                            listServerData.add(dataServerDate);
                        }


                        mAdapter.updateDate(listServerData);
                    } else {
                        ArrayList<DataBean> listServerDatas = new ArrayList<>();
                        for (int i = 0; i < listDate.size(); i++) {
                            DataBean dataServerDate = new DataBean();
                            dataServerDate.setEarlySelectedFromServer(false);
                            dataServerDate.setEarlySelected(false);
                            dataServerDate.setLateSelectedFromServer(false);
                            dataServerDate.setLateSelected(false);
                            dataServerDate.setNightSelectedFromServer(false);
                            dataServerDate.setNightSelected(false);
                            dataServerDate.setUnavailableSelectedFromServer(false);
                            dataServerDate.setUnavailableSelected(false);
                            dataServerDate.setDay(listDate.get(i).getDay());
                            dataServerDate.setDate(listDate.get(i).getDate());

                            dataServerDate.setEarly(StringConstant.EARLY);
                            dataServerDate.setLate(StringConstant.LATE);
                            dataServerDate.setNight(StringConstant.NIGHT);
                            dataServerDate.setUnavailable(StringConstant.UNAVAILABLE);
                            listServerDatas.add(dataServerDate);
                        }
                        mAdapter.updateDate(listServerDatas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-attaches the adapter and scrolls to index, which the month builders and
                // onRefresh set before the fetch.
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.scrollToPosition(index);
                mAdapter.notifyDataSetChanged();
            }
        }, token, candidateId, start_date, end_date, UserPreference.getInstance(this).getSubdoamin());
    }

    /**
     * Receives the adapter's rows, rebuilds the "availability" array in requestBody from every row
     * that has a selection, and shows the update button only if some row has a shift ADDED or
     * DELETED.
     */
    @Override
    public void setAvailability(ArrayList<DataBean> dataBeanAdapter) {
        // Keeps a copy of the rows passed in: the adapter's own list must not change when a month
        // is picked.
        this.dataBeanList = new ArrayList<>(dataBeanAdapter);

        JSONArray availabilityArray = new JSONArray();
        List<String> states = new ArrayList<>();
        for (int k = 0; k < dataBeanAdapter.size(); k++) {
            DataBean dataBean = dataBeanAdapter.get(k);

            // Each row with any shift state ADDED or DELETED adds one marker; only whether the
            // list ends up empty is used.
            if (dataBean.state_E == ShiftModel.ADDED || dataBean.state_L == ShiftModel.ADDED || dataBean.state_U == ShiftModel.ADDED || dataBean.state_N == ShiftModel.ADDED ||
                    dataBean.state_E == ShiftModel.DELETED || dataBean.state_L == ShiftModel.DELETED || dataBean.state_U == ShiftModel.DELETED || dataBean.state_N == ShiftModel.DELETED) {
                states.add("AD");
            }
        }


        for (int i = 0; i < dataBeanAdapter.size(); i++) {
            DataBean dataBean = dataBeanAdapter.get(i);

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Unavailable excludes the others: such a row sends only getUnavailable(), even if
            // early is also selected. Otherwise the labels go in early, night, late order, e.g.
            // early and late selected gives [early, late].
            if (dataBean.isUnavailableSelected()) {
                jsonArray.put(dataBean.getUnavailable());
            } else {
                if (dataBean.isEarlySelected()) {
                    jsonArray.put(dataBean.getEarly());
                }
                if (dataBean.isNightSelected()) {
                    jsonArray.put(dataBean.getNight());
                }
                if (dataBean.isLateSelected()) {
                    jsonArray.put(dataBean.getLate());
                }
            }

            // Rows with nothing selected are left out, but the key is still put, so with no
            // selections "availability" is an empty array. The same array object is put on every
            // pass, so the key ends up holding all selected rows.
            if (dataBean.isEarlySelected() || dataBean.isLateSelected() || dataBean.isNightSelected() || dataBean.isUnavailableSelected()) {
                try {
                    jsonObject.put("date", dataBean.getDate());
                    jsonObject.put("availabilities", jsonArray);
                    availabilityArray.put(jsonObject);
                    requestBody.put("availability", availabilityArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    requestBody.put("availability", availabilityArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
        if (states.size() == 0)
            mTxtUpdate.setVisibility(View.GONE);
        else
            mTxtUpdate.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRefresh() {
        // Reloads the range already shown, whether or not it is the current month.
        if (NetUtils.isConnected(AvailabilityActivity.this)) {
            getAvailability(dataBeanList, start_date, end_date);
            mSwipeOnRefresh.setRefreshing(true);
            // Resets the scroll target to the top for this reload.
            index = 0;
        } else {
            // Stops the spinner started by the swipe gesture, since no fetch will end it.
            mSwipeOnRefresh.setRefreshing(false);
            AlertDialogue.showInternetAlertDialogue(AvailabilityActivity.this);
        }
    }
}
