/*
 * Shows one month as a list of day rows where a candidate marks early, late, night or unavailable
 * shifts, loads the saved choices for that month from the server and posts edits back. Control
 * starts in initializeUIs, whose getCurrentMonthDays builds one DataBean per day, sets start_date
 * and end_date, and calls getAvailability; that call merges the server data into fresh rows and
 * hands them to the adapter. The adapter reports its rows back through setAvailability, which
 * rebuilds the "availability" array in the shared requestBody and shows the update button. Tapping
 * that button runs addAvailability, which adds the candidate, date range and subdomain to the same
 * requestBody, posts it and then fetches again. Picking another month rebuilds the rows in
 * getSelectedMonthDays and fetches again, while index tells each fetch result which row to scroll
 * to.
 */
package com.example.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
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

public class AvailabilityFragment extends BaseFragment implements AvailabilityAdapter.selectShiftListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    /**
     * First and last day of the shown month, in the format DateUtil.returnDateFormat_yyyymmdd
     * gives; the fetch, the refresh and the post all send this same range.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * Month and year the month picker opens on; the month is zero-based like Calendar.MONTH, so 0
     * is January.
     */
    private int mMonthPicker;
    private int mYearPicker;
    /**
     * Current month and year, read from the device calendar once in getCurrentMonthDays and used
     * as the picker's activated month.
     */
    private int mMonth;
    private int mYear;
    private AvailabilityAdapter mAdapter;
    private AppCompatTextView mTxtCurrentMonth, mTxtUpdate;
    private ProgressBar mProgressBar;
    private Socket mSocket;
    private SwipeRefreshLayout mSwipeOnRefresh;
    /**
     * Rows of the shown month; rebuilt on each month change and replaced by a copy of the
     * adapter's rows in setAvailability; getAvailability reads only day and date from it.
     */
    private ArrayList<DataBean> dataBeanList = new ArrayList<>();
    /**
     * Shared by setAvailability, which writes "availability", and addAvailability, which adds the
     * other keys; it is never replaced, so keys from earlier posts stay in it.
     */
    private JSONObject requestBody = new JSONObject();

    /**
     * Row to scroll to after a fetch: today's row when the shown month holds today, otherwise 0.
     */
    private int index = 0;
    /**
     * Rows built so far in getSelectedMonthDays; used to work out the row of today.
     */
    int dayCount = 0;


    /**
     * Creates the fragment with the given arguments; the rows and the first fetch come later, in
     * onViewCreated.
     */
    public static AvailabilityFragment getInstance(Bundle args) {
        AvailabilityFragment fragment = new AvailabilityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_availability;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);

    }

    /**
     * Initialize UIs and other actions
     *
     * @param parentView
     */
    public void initializeUIs(final View parentView) {
        mRecyclerView = parentView.findViewById(R.id.availRecyclerView);
        mTxtCurrentMonth = parentView.findViewById(R.id.txtCurrentMonth);
        mProgressBar = parentView.findViewById(R.id.progressBarAvailability);
        mTxtUpdate = parentView.findViewById(R.id.txtUpdate);
        mSwipeOnRefresh = parentView.findViewById(R.id.swipeOnRefresh);
        mSwipeOnRefresh.setOnRefreshListener(this);
        // Builds the current month's rows, creates the adapter and starts the first fetch, before
        // the click listeners below are attached.
        getCurrentMonthDays();
        mTxtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post is sent only when a connection is reported; otherwise the internet
                // alert is shown and the edits stay pending.
                if (NetUtils.isConnected(getActivity())) {
                    addAvailability();
                } else {
                    AlertDialogue.showInternetAlertDialogue(getActivity());
                }
            }
        });
        mTxtCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialogue();
            }
        });
    }


    /**
     * Function to get the days of the current month
     */
    private void getCurrentMonthDays() {
        // Today's date as a yyyy-MM-dd string; each row's date is compared with it to find the row
        // for index.
        java.util.Date current_date = DateUtil.funCurrentDate();

        SimpleDateFormat simpleDateFormat_current = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat_current.format(current_date);

        // Get calendar set to current date and time
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives mMonth 2.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);

        // Set the calendar to the current month
        c.set(Calendar.MONTH, mMonth);

        // Set the calendar to 1 of current month
        c.set(Calendar.DAY_OF_MONTH, 1);

        // Get number of days available in current month
        final int numDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The header is formatted from the system clock with the full month name, for example
        // "March 2024" in the device locale.
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
        Date date = new Date(System.currentTimeMillis());
        mTxtCurrentMonth.setText("" + df.format(date));
        // Clearing first means a second call never appends a month onto the rows of the last one.
        dataBeanList.clear();

        // Build one entry for every day of the current month
        for (int i = 0; i < numDays; ++i) {
            // Day i + 1 for loop step i, so step 0 is the 1st and the last step is numDays.
            c.set(Calendar.DAY_OF_MONTH, i + 1);
            DataBean model = new DataBean();
            model.setDate(DateUtil.returnDateFormat_yyyymmdd(c.getTime()));
            model.setDay(DateUtil.returnDayOnly(c.getTime()));
            model.setEarly(StringConstant.EARLY);
            model.setLate(StringConstant.LATE);
            model.setNight(StringConstant.NIGHT);
            model.setUnavailable(StringConstant.UNAVAILABLE);

            dataBeanList.add(model);
            // current date
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String newtoday = simpleDateFormat.format(c.getTime());
            // When today is the 15th, the match happens at i = 14, so the list later scrolls to
            // the fifteenth row.
            if (today.equals(newtoday)) {
                index = i;
            }
        }
        // For March 2024 the range is the 1st to the 31st, both from the rows just built.
        start_date = dataBeanList.get(0).getDate();
        end_date = dataBeanList.get(dataBeanList.size() - 1).getDate();
        // call getAvailability here
        if (NetUtils.isConnected(getActivity())) {
            getAvailability(dataBeanList, start_date, end_date);
        } else {
            AlertDialogue.showInternetAlertDialogue(getContext());
        }
        // The adapter starts with an empty list; rows reach it only when getAvailability's onNext
        // calls updateDate.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AvailabilityAdapter(getActivity(), new ArrayList<DataBean>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Registers this fragment so that the adapter's row changes arrive in setAvailability.
        mAdapter.setShiftListener(this);


    }


    /**
     * Api call to add availability to server
     */
    private void addAvailability() {
        // Shown here and hidden again by onComplete, onError or onNext.
        mProgressBar.setVisibility(View.VISIBLE);
        // The bearer prefix followed by the stored token, sent as the authorization value.
        String token = com.example.core.constant.StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        JsonElement jsonRequest = null;
        try {
            // The "availability" array already put in requestBody by setAvailability goes out
            // together with these keys; Gson re-parses the org.json text into the JsonElement that
            // HttpImpl takes.
            requestBody.put("candidate_id", UserPreference.getInstance(getActivity()).getUser().getCandidate_id());
            requestBody.put("date_from", start_date);
            requestBody.put("date_to", end_date);
            requestBody.put("subdomain", UserPreference.getInstance(getActivity()).getSubdoamin());
            jsonRequest = new Gson().fromJson(requestBody.toString(), JsonElement.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*
         * To deal with network get from remote
         */
        HttpImpl.getInstance().addAvailability(new Repository<AddAvailability>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // A 500 always shows the generic message; any other HTTP code has its error body
                // parsed for a more specific one.
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(
                                getActivity(),
                                "",
                                com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);

                    } else {

                        try {
                            // The error body is expected as a JSON object with an "error" object
                            // holding "message"; optString gives an empty string when "message" is
                            // missing.
                            String message = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(message);
                            String errorMessage = jsonObject.getJSONObject("error").optString("message");

                            // ErrorMessageManager.funMessageType classifies the body: 1 shows the
                            // account-deleted message, 2 the session time-out message, and any
                            // other value the server's own message.
                            int messageId = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageId == 1) {
                                AlertDialogue.showAlertTimeOut(
                                        getActivity(),
                                        "",
                                        com.example.core.constant.StringConstant.ACCOUNT_DELETED_MESSAGE);

                            } else if (messageId == 2) {
                                AlertDialogue.showAlertTimeOut(
                                        getActivity(),
                                        com.example.core.constant.StringConstant.SESSION_TIME_OUT,
                                        com.example.core.constant.StringConstant.PLEASE_SIGN_IN_AGAIN);

                            } else {
                                AlertDialogue.showAlertDialogue(
                                        getActivity(),
                                        "",
                                        errorMessage);
                            }
                        } catch (JSONException e2) {
                            // A body that cannot be parsed shows the generic message.
                            AlertDialogue.showAlertDialogue(getActivity(), "", com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException e1) {
                            // A failure reading the error body is only logged, so no dialog
                            // appears in that case.
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // Errors that are not HTTP responses show the exception's own message.
                    AlertDialogue.showAlertDialogue(
                            getActivity(),
                            "",
                            e.getMessage());

                }
            }

            @Override
            public void onNext(AddAvailability model) {
                mProgressBar.setVisibility(View.GONE);
                // The edits are saved, so the update button is hidden until setAvailability sees a
                // change again.
                mTxtUpdate.setVisibility(View.GONE);
                // mSocket must be assigned before the dialog appears, because the dialog's OK
                // button disconnects this same socket.
                mSocket = SocketManager.initSocketConnection(getActivity());
                SocketManager.addNotifyHandler(getActivity(), mSocket);
                showAlertOnSuccess("", model.getSuccess().getMessage());

                // Fetches the range again so the rows show the saved state, including the
                // from-server flags.
                getAvailability(dataBeanList, start_date, end_date);

            }
        }, token, jsonRequest);

    }


    /**
     * AlertDialogue
     *
     * @param mMessage
     * @param title
     */
    private void showAlertOnSuccess(String title, String mMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(mMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the socket opened in addAvailability's onNext once the user confirms the
                // success message.
                SocketManager.funDisconnectSocket(mSocket);
            }
        });
        // The dialog built here is configured but never shown.
        AlertDialog alertDialogue = builder.create();
        alertDialogue.setCanceledOnTouchOutside(false);
        // The shown dialog is a new one from the builder: only OK closes it, and the socket with it.
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Function to show Date dialogue
     */
    private void showDateDialogue() {
        // mMonth and mYear are set only in getCurrentMonthDays, so the picker always opens on the
        // current month, not on the last picked one.
        mMonthPicker = mMonth;
        mYearPicker = mYear;
        // The calendar starts on the 1st of the picker's month so that later month changes cannot
        // roll into the next month.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mYearPicker);
        c.set(Calendar.MONTH, mMonthPicker);
        c.set(Calendar.DAY_OF_MONTH, 1);
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final int selectedMonth, int selectedYear) {
                // The day is still the 1st, so changing year and month cannot overflow: picking
                // February gives the 1st of February rather than a day in March.
                c.set(Calendar.YEAR, selectedYear);
                c.set(Calendar.MONTH, selectedMonth);
                SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
                final String formattedDate = df.format(c.getTime());
                mTxtCurrentMonth.setText(formattedDate);
                // Read before getSelectedMonthDays moves the calendar, for example 28 for February
                // 2023 and 29 for February 2024.
                final int numDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                getSelectedMonthDays(c, numDays, selectedMonth);
                // getSelectedMonthDays counts rows from dayCount, so it must be back at 0 before
                // the next pick.
                dayCount = 0;
                mMonthPicker = selectedMonth;
                mYearPicker = selectedYear;
                mTxtUpdate.setVisibility(View.GONE);
            }
        }, mYearPicker, mMonthPicker);

        // The picker highlights the current month and year, and any year from 1990 to 5030 can be
        // chosen.
        builder.setActivatedMonth(mMonth)
                .setMinYear(1990)
                .setActivatedYear(mYear)
                .setMaxYear(5030)
                .setMonthRange(0, 11)
                .setYearRange(1990, 5030)
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    // Scrolling within the picker does nothing; only the final onDateSet choice
                    // rebuilds the list.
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


    /**
     * Function to get User selected month and calculate days
     *
     * @param c
     * @param numDays
     * @param selectedMonth
     */
    private void getSelectedMonthDays(Calendar c, int numDays, int selectedMonth) {
        // Holds one date per row built; its size is what ends the loop.
        ArrayList<java.util.Date> list = new ArrayList();
        // Subtracting the day of the month moves the calendar to the last day of the previous
        // month, for example from 1 March 2024 to 29 February 2024.
        c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_MONTH));
        list.clear();
        dataBeanList.clear();
        // The top, unless today's row is found below (the same month of another year has none).
        index = 0;
        // Each pass first advances one day and then builds a row, so the rows run from the 1st to
        // day numDays of the picked month.
        while (list.size() < numDays) {
            list.add(c.getTime());
            c.add(Calendar.DATE, 1);
            DataBean model = new DataBean();
            model.setDate(DateUtil.returnDateFormat_yyyymmdd(c.getTime()));
            model.setDay(DateUtil.returnDayOnly(c.getTime()));
            model.setEarly(StringConstant.EARLY);
            model.setLate(StringConstant.LATE);
            model.setNight(StringConstant.NIGHT);
            model.setUnavailable(StringConstant.UNAVAILABLE);
            dataBeanList.add(model);
            dayCount++;
            // dayCount has already been incremented, so today the 10th gives dayCount 10 and index
            // 9.
            if (selectedMonth == Calendar.getInstance().get(Calendar.MONTH)) {
                java.util.Date current_date = DateUtil.funCurrentDate();
                SimpleDateFormat simpleDateFormat_current = new SimpleDateFormat("yyyy-MM-dd");
                String today = simpleDateFormat_current.format(current_date);
                if (DateUtil.returnDateFormat_yyyymmdd(c.getTime()).equals(today)) {
                    index = dayCount - 1;
                }

            } else {
                // For any month other than the current calendar month, index is reset to 0 on
                // every pass.
                index = 0;
            }

        }
        // The range sent to the server is the picked month's first and last row.
        start_date = dataBeanList.get(0).getDate();
        end_date = dataBeanList.get(dataBeanList.size() - 1).getDate();
        // call getAvailability api here
        if (NetUtils.isConnected(getActivity())) {
            getAvailability(dataBeanList, start_date, end_date);
        } else {
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }

    }


    /**
     * Api call to fetch Availability to server
     *
     * @param beanList
     * @param start_date
     * @param end_date
     */
    private void getAvailability(final ArrayList<DataBean> beanList, final String start_date, final String end_date) {
        // The token and candidate id are read each time, so a newly stored token is used on the
        // next fetch.
        final String token = com.example.core.constant.StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        final int candidateId = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().getAvailability(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // The pull-to-refresh spinner is stopped on failure as well as on success.
                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(
                                getActivity(),
                                "",
                                com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);

                    } else {

                        try {
                            String message = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(message);
                            String errorMessage = jsonObject.getJSONObject("error").optString("message");

                            int messageId = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageId == 1) {
                                AlertDialogue.showAlertTimeOut(
                                        getActivity(),
                                        "",
                                        com.example.core.constant.StringConstant.ACCOUNT_DELETED_MESSAGE);

                            } else if (messageId == 2) {
                                AlertDialogue.showAlertTimeOut(
                                        getActivity(),
                                        com.example.core.constant.StringConstant.SESSION_TIME_OUT,
                                        com.example.core.constant.StringConstant.PLEASE_SIGN_IN_AGAIN);

                            } else {
                                AlertDialogue.showAlertDialogue(
                                        getActivity(),
                                        "",
                                        errorMessage);
                            }
                        } catch (JSONException e2) {
                            // An error body that cannot be parsed produces no dialog on this path.
                            e2.getMessage();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // Non-HTTP failures here show the generic message, not the exception's text.
                    AlertDialogue.showAlertDialogue(
                            getActivity(),
                            "",
                            com.example.core.constant.StringConstant.SOMETHING_WENT_WRONG);

                }
            }

            @Override
            public void onNext(JsonObject model) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeOnRefresh.setRefreshing(false);
                JsonObject success = null;
                JSONArray jsonArray = null;
                JSONArray availabilities = null;
                // The response is expected as a "success" object holding a "data" array of entries
                // that each have a "date" and an "availabilities" array.
                success = model.getAsJsonObject("success");

                try {
                    // The Gson object is turned into text and re-parsed so the org.json API can
                    // read it.
                    jsonArray = new JSONObject(String.valueOf(success)).getJSONArray("data");
                    ArrayList<DataBean> updateList = new ArrayList<>();
                    if (jsonArray.length() != 0) {
                        // Each row scans every server entry and keeps the ones whose date equals
                        // the row's date; a month of 31 rows against 31 entries makes 961
                        // comparisons.
                        for (int i = 0; i < beanList.size(); i++) {
                            DataBean dataBean = new DataBean();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                // getJSONArray throws when an entry has no "availabilities"; the
                                // catch below then skips updateDate, and the adapter keeps its
                                // earlier rows.
                                availabilities = jsonObject.getJSONArray("availabilities");

                                if (jsonObject.optString("date").equals(beanList.get(i).getDate())) {
                                    List<String> availabilityStrings = new ArrayList<String>();

                                    for (int k = 0; k < availabilities.length(); k++) {
                                        String shiftValue = availabilities.getString(k);
                                        // Matching uses contains, so any value whose text includes
                                        // a constant sets that shift, and one value can set more
                                        // than one flag; the from-server flag records the saved
                                        // state and the selected flag the current choice.
                                        if (shiftValue.contains(StringConstant.EARLY)) {
                                            dataBean.setEarlySelectedFromServer(true);
                                            dataBean.setEarlySelected(true);
                                        }
                                        if (shiftValue.contains(StringConstant.LATE)) {
                                            dataBean.setLateSelectedFromServer(true);
                                            dataBean.setLateSelected(true);
                                        }
                                        if (shiftValue.contains(StringConstant.NIGHT)) {
                                            dataBean.setNightSelectedFromServer(true);
                                            dataBean.setNightSelected(true);
                                        }
                                        if (shiftValue.contains(StringConstant.UNAVAILABLE)) {
                                            dataBean.setUnavailableSelectedFromServer(true);
                                            dataBean.setUnavailableSelected(true);
                                        }
                                        availabilityStrings.add(shiftValue);
                                    }
                                }
                            }
                            // New rows take only the day and date from beanList, so selections not
                            // yet posted are replaced by the server state.
                            dataBean.setDay(beanList.get(i).getDay());
                            dataBean.setDate(beanList.get(i).getDate());
                            dataBean.setEarly(StringConstant.EARLY);
                            dataBean.setLate(StringConstant.LATE);
                            dataBean.setNight(StringConstant.NIGHT);
                            dataBean.setUnavailable(StringConstant.UNAVAILABLE);
                            updateList.add(dataBean);
                        }

                        mAdapter.updateDate(updateList);
                    } else {
                        // With no saved data, every row gets all selected and from-server flags
                        // cleared.
                        ArrayList<DataBean> mylist = new ArrayList<>();
                        for (int i = 0; i < beanList.size(); i++) {
                            DataBean dataBean = new DataBean();
                            dataBean.setEarlySelectedFromServer(false);
                            dataBean.setEarlySelected(false);
                            dataBean.setLateSelectedFromServer(false);
                            dataBean.setLateSelected(false);
                            dataBean.setNightSelectedFromServer(false);
                            dataBean.setNightSelected(false);
                            dataBean.setUnavailableSelectedFromServer(false);
                            dataBean.setUnavailableSelected(false);
                            dataBean.setDay(beanList.get(i).getDay());
                            dataBean.setDate(beanList.get(i).getDate());
                            dataBean.setEarly(StringConstant.EARLY);
                            dataBean.setLate(StringConstant.LATE);
                            dataBean.setNight(StringConstant.NIGHT);
                            dataBean.setUnavailable(StringConstant.UNAVAILABLE);
                            mylist.add(dataBean);
                        }
                        mAdapter.updateDate(mylist);

                    }

                } catch (JSONException e) {
                    // Parse failures are only logged; the adapter keeps whatever rows it had.
                    e.printStackTrace();
                }
                // The adapter is reattached and the list scrolled to index, which is today's row
                // or 0.
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.scrollToPosition(index);
                mAdapter.notifyDataSetChanged();

            }
        }, token, candidateId, start_date, end_date, UserPreference.getInstance(getActivity()).getSubdoamin());

    }


    /**
     * Get adapter selected shift to attach to the object
     *
     * @param data
     */
    @Override
    public void setAvailability(ArrayList<DataBean> data) {
        // Gets one "AD" entry per row with an added or removed shift; only its size is read.
        ArrayList<String> list = new ArrayList<>();
        // Keeps a copy of the rows (the same, edited day objects): the adapter's own list must not
        // change when a month is picked.
        dataBeanList = new ArrayList<>(data);
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < dataBeanList.size(); i++) {
            DataBean model = dataBeanList.get(i);
            // A row counts as changed when any of its four shift states is ADDED or DELETED.
            if (model.state_E == ShiftModel.ADDED || model.state_L == ShiftModel.ADDED || model.state_N == ShiftModel.ADDED
                    || model.state_U == ShiftModel.ADDED || model.state_E == ShiftModel.DELETED || model.state_L == ShiftModel.DELETED
                    || model.state_N == ShiftModel.DELETED || model.state_U == ShiftModel.DELETED) {
                list.add("AD");
            }
            JSONObject jsonItemObject = new JSONObject();
            JSONArray jsonSelectedArray = new JSONArray();

            // Unavailable excludes the other shifts; otherwise the selected ones go in the order
            // early, night, late.
            if (model.isUnavailableSelected()) {
                jsonSelectedArray.put(model.getUnavailable());
            } else {
                if (model.isEarlySelected()) {
                    jsonSelectedArray.put(model.getEarly());
                }
                if (model.isNightSelected()) {
                    jsonSelectedArray.put(model.getNight());
                }
                if (model.isLateSelected()) {
                    jsonSelectedArray.put(model.getLate());
                }
            }

            // A row with nothing selected adds no entry, but "availability" is still set, so an
            // empty month sends an empty array.
            if (!model.isEarlySelected() && !model.isLateSelected() && !model.isNightSelected() && !model.isUnavailableSelected()) {
                try {
                    requestBody.put("availability", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonItemObject.put("date", model.getDate());
                    jsonItemObject.put("availabilities", jsonSelectedArray);
                    jsonArray.put(jsonItemObject);
                    // put stores the array itself, so the entries added for later rows are also
                    // part of requestBody.
                    requestBody.put("availability", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The update button is shown only when at least one row has a pending change.
        if (list.size() == 0) {
            mTxtUpdate.setVisibility(View.GONE);
        } else {
            mTxtUpdate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        if (NetUtils.isConnected(getActivity())) {
            // Fetches again using the dates of the current rows and the stored range.
            getAvailability(dataBeanList, start_date, end_date);
            mSwipeOnRefresh.setRefreshing(true);
            // index is cleared after the request starts, so a result that arrives afterwards
            // scrolls to the first row.
            index = 0;
        } else {
            mSwipeOnRefresh.setRefreshing(false);
            AlertDialogue.showInternetAlertDialogue(getContext());
        }
    }
}
