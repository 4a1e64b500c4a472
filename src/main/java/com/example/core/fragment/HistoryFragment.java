/*
 * Shows the signed-in candidate's assigned vacancies for yesterday, the current week or the
 * current month. A drop-down popup calls back setTitle, which sets shift_type, computes start_date
 * and end_date and calls loadData, which checks connectivity before getAssignedVacancy sends the
 * request. A successful response is parsed into assignedVacancyList and shown either as a list for
 * yesterday and week, or as green calendar events for the month, where tapping a day opens a
 * dialog with that day's vacancies. shift_type is state shared across these steps: the response
 * handler reads it to choose the view, and it discards a response whose period no longer matches.
 */
package com.example.core.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.ChildVacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.HistoryDropDownRecyclerAdapter;
import com.example.core.adapter.WeekHistoryRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.HistoryDropDownModel;
import com.example.core.model.WeeklyVacancyDateModel;
import com.example.core.preference.UserPreference;
import com.example.core.utils.CalanderUtil;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.VacancyManagerUtil;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Registered as the drop-down adapter's select listener, so a tap on a period row arrives in
 * setTitle.
 */
public class HistoryFragment extends BaseFragment implements HistoryDropDownRecyclerAdapter.selectListener {

    private RecyclerView mRecyclerViewWeekly,mRecyclerViewDropDown;
    /**
     * Created once in initializeUIs and reused by every popup; showShiftTypeList only reloads its
     * rows.
     */
    HistoryDropDownRecyclerAdapter mAdapter;
    private TextView mTxtShiftName,mTxtTitle,mTxtVacancyType,mTxtMonthDate,mTxtCurrentMonthYear,mTxtNoShiftHistory;
    private PopupWindow popupWindow;
    private LinearLayout mLlSpinnerMain,mLLSecond,mLLThird,mLlShiftTypeList;
    private WeekHistoryRecyclerAdapter mWeeklyAdapter;
    private CompactCalendarView mCompactCalendarView;
    private ProgressBar mProgressBar;
    /**
     * Query range sent with the request; each funSet method overwrites both before calling
     * loadData, and for yesterday both hold the same day.
     */
    private String start_date = "",end_date="";
    /**
     * Period code read by the response handler: 1 is yesterday, 2 is week, 3 is month. Only
     * setTitle changes it, and it starts at 1 to match the yesterday load made in initializeUIs.
     */
    private int shift_type = 1;
    /**
     * Replaced by onNext on each accepted response and read by showMonthlyShift, which needs it
     * set before it runs.
     */
    private ArrayList<ChildVacancyModel> assignedVacancyList;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_history;
    }

    public static HistoryFragment getInstance(Bundle bundle)
    {
        HistoryFragment myFragment = new HistoryFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initializeUIs looks up child views, so it has to run after the layout has been inflated.
        initializeUIs(view);
    }

    public void initializeUIs(View view)
    {
        mRecyclerViewWeekly = view.findViewById(R.id.recyclerViewWeekHistory);
        mLlSpinnerMain = view.findViewById(R.id.llDate);
        mTxtTitle = view.findViewById(R.id.txtTitle);
        mLLSecond = view.findViewById(R.id.llSecond);
        mLLThird = view.findViewById(R.id.llThird);

        mTxtVacancyType = view.findViewById(R.id.txtVacancyType);
        mTxtMonthDate = view.findViewById(R.id.txtMonthDate);
        mTxtCurrentMonthYear = view.findViewById(R.id.txtCurrentMonthYear);
        mProgressBar = view.findViewById(R.id.progressBarHistory);
        mTxtNoShiftHistory = view.findViewById(R.id.txtNoShiftHistory);
        mCompactCalendarView = view.findViewById(R.id.compactcalendar_view);
        mLlShiftTypeList = view.findViewById(R.id.llShiftTypeList);
        mTxtShiftName = view.findViewById(R.id.txtShiftName);
        // Starts the calendar with no markers before any response arrives.
        mCompactCalendarView.removeAllEvents();

        // Starts with no rows; showShiftTypeList fills it each time the list opens.
        mAdapter = new HistoryDropDownRecyclerAdapter(getActivity(), new ArrayList<HistoryDropDownModel>());

        // The first load uses the yesterday range, matching the default shift_type of 1.
        funSetYesterdayDate();
        mTxtVacancyType.setText("Yesterday");
        mTxtShiftName.setText("Yesterday");
        // Tapping the period selector opens the drop-down list of periods.
        mLlShiftTypeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShiftTypeList();
            }
        });
    }

    private void showShiftTypeList()
    {
        // The order here fixes the positions that setTitle maps: 0 is yesterday, 1 is week, 2 is
        // month. A list still open is closed before the new one replaces it.
        dismissPopupWindow();
        ArrayList<HistoryDropDownModel> list = new ArrayList<>();
        list.add(new HistoryDropDownModel("Yesterday"));
        list.add(new HistoryDropDownModel("This Week"));
        list.add(new HistoryDropDownModel("This Month"));
        // Inflated without a parent because the PopupWindow hosts the view.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View popUpView = inflater.inflate(R.layout.gender_list_layout, null);
        mRecyclerViewDropDown = popUpView.findViewById(R.id.recyclerViewGender);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewDropDown.setLayoutManager(mLayoutManager);
        // The popup takes the selector's width so the list lines up directly under it.
        popupWindow = new PopupWindow(popUpView, mLlShiftTypeList.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdapter.updateData(list, 3);
        mRecyclerViewDropDown.setAdapter(mAdapter);
        popupWindow.showAsDropDown(mLlShiftTypeList, 0, 0, Gravity.BOTTOM);
        popupWindow.setOutsideTouchable(true);
        // A tap on a row calls setTitle on this fragment with the row's position.
        mAdapter.setSelectListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open period list so it is not left attached after the fragment leaves the
        // screen.
        dismissPopupWindow();
    }

    private void dismissPopupWindow()
    {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference makes repeated calls harmless; showShiftTypeList, onPause and
            // setTitle all call this.
            popupWindow = null;
        }

    }

    /**
     * Called from onNext only for the month period. The header shows the current month from the
     * device clock, and scrolling is disabled so the calendar stays on the same month that
     * funSetOneMonthDate requested.
     */
    private void showMonthlyShift()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        Date date = new Date(System.currentTimeMillis());
        mTxtCurrentMonthYear.setText(""+sdf.format(date));
        mCompactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        mCompactCalendarView.shouldScrollMonth(false);
        // Events of an earlier load go; a day keeps every vacancy parsed for it.
        mCompactCalendarView.removeAllEvents();

        for(int i=0;i<assignedVacancyList.size();i++)
        {
            try {
                // Each on_date is read as yyyy-MM-dd; a vacancy whose date fails to parse is
                // logged and left off the calendar. The model is stored as the event's data so a
                // day tap can read it back.
                Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(assignedVacancyList.get(i).getOn_date());
                Event event = new Event(Color.GREEN, parsedDate.getTime(),assignedVacancyList.get(i));
                mCompactCalendarView.addEvent(event);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Installed again on each monthly load, replacing the previous listener.
        mCompactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                List<Event> events = mCompactCalendarView.getEvents(dateClicked);
                // This local list shadows the field, so a day tap never changes the loaded month
                // data.
                ArrayList<ChildVacancyModel> assignedVacancyList = new ArrayList<>();
                for(int i=0;i<events.size();i++)
                {
                    assignedVacancyList.add((ChildVacancyModel) events.get(i).getData());
                }
                // Opens the dialog only when the tapped day has at least one event; otherwise a
                // short toast is shown.
                if(assignedVacancyList.size()>0)
                {
                    IntentUtil.showHistoryDateDialog(getChildFragmentManager(),assignedVacancyList);
                }else
                {
                    Toast.makeText(getActivity(),"You don't have shift in this date",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

            }
        });
    }

    /**
     * When offline a dialog is shown and no request is made, so the views keep their previous
     * contents.
     */
    private void loadData()
    {
        if (NetUtils.isConnected(getActivity())) {
            getAssignedVacancy(start_date,end_date);
        } else {
            AlertDialogue.showInternetAlertDialogue(getContext());
        }
    }

    private void funSetYesterdayDate()
    {
        start_date = DateUtil.yesterdayDate();
        end_date = DateUtil.yesterdayDate();
        loadData();
    }

    /**
     * The week range runs from the first to the last entry of getWeekDays(0). The header label
     * joins the month name of the start with the day parts of the start and end dates.
     */
    private void funSetWeekDate()
    {
        ArrayList<WeeklyVacancyDateModel> list = CalanderUtil.getWeekDays(0);
        start_date = DateUtil.returnDateFormat_yyyymmdd(list.get(0).getDate());
        end_date = DateUtil.returnDateFormat_yyyymmdd(list.get(list.size() - 1).getDate());
        mTxtMonthDate.setText(DateUtil.returnMonthNameOnly(start_date)+" "+DateUtil.getDateOnlyForVacancy(start_date)+"-"+DateUtil.getDateOnlyForVacancy(end_date));
        loadData();
    }

    /**
     * Builds every date of the current month and keeps only the first and last. For example, a
     * 30-day month adds 30 dates, so start_date comes from day 1 and end_date from day 30.
     */
    private void funSetOneMonthDate()
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        dates.clear();
        // getActualMaximum gives the true length of this month, such as 28 or 29 for February,
        // depending on the year.
        final int MAX_DAY_OF_MONTH = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int currentDay = 1; currentDay <= MAX_DAY_OF_MONTH; currentDay++) {
            calendar.set(Calendar.DAY_OF_MONTH, currentDay);
            dates.add(calendar.getTime());
        }
        start_date = DateUtil.returnDateFormat_yyyymmdd(dates.get(0));
        end_date = DateUtil.returnDateFormat_yyyymmdd(dates.get(dates.size()-1));
        loadData();
    }

    /**
     * Candidate id, bearer token and subdomain all come from UserPreference. The progress bar
     * stays visible until one of the callbacks hides it.
     */
    private void getAssignedVacancy(String start_date,String end_date) {
        int candidate_id = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        String token = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        mProgressBar.setVisibility(View.VISIBLE);
        // A period picked while this request runs makes its answer stale.
        final int requestedType = shift_type;
        HttpImpl.getInstance().assignedVacancies(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // A 500 always shows the generic message. For other HTTP codes, error.message is
                // read from the body, and ErrorMessageManager's type picks a dialog: 1 shows the
                // account-deleted message, 2 shows the session-timeout message, and any other type
                // shows the server's text.
                if (e instanceof HttpException) {
                    if(((HttpException)e).code() == 500)
                    {
                        AlertDialogue.showAlertDialogue(getActivity(),"",StringConstant.SOMETHING_WENT_WRONG);
                    }else {
                        try {
                            String errorBody  = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            String msg = jsonObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if(messageType == 1)
                            {
                                AlertDialogue.showAlertTimeOut(getActivity(),"", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            }else if(messageType == 2)
                            {
                                AlertDialogue.showAlertTimeOut(getActivity(),StringConstant.SESSION_TIME_OUT,StringConstant.PLEASE_SIGN_IN_AGAIN);
                            }else
                            {
                                AlertDialogue.showAlertDialogue(getActivity(),"",msg);
                            }
                        } catch (JSONException ee) {
                            // A body that is not the expected JSON falls back to the generic
                            // message, while an IOException while reading the body is only logged
                            // and no dialog appears.
                            AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                } else {
                    AlertDialogue.showAlertDialogue(getActivity(),"",StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                // Leaves the views untouched when the period changed after this request was sent.
                if (requestedType != shift_type) return;
                mProgressBar.setVisibility(View.GONE);
                // The vacancies are expected as an array under success.data.
                JsonObject body = jsonObject.getAsJsonObject("success");
                try {
                    JSONObject successObject = new JSONObject(body.toString());
                    JSONArray assignedVacancyArray = successObject.getJSONArray("data");
                    // A fresh list on every accepted response, so an empty answer leaves an empty
                    // list rather than the previous data.
                    assignedVacancyList = new ArrayList<>();
                    if(assignedVacancyArray.length()!=0)
                    {
                        // Yesterday and week share the vertical list. A new layout manager and
                        // adapter are built on each response, and the adapter receives shift_type.
                        if(shift_type == 1 || shift_type == 2)
                        {
                            assignedVacancyList.clear();
                            assignedVacancyList = VacancyManagerUtil.funAssignedVacancyListForHistory(assignedVacancyArray);

                            RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
                            mRecyclerViewWeekly.setLayoutManager(mLayoutManager2);
                            mWeeklyAdapter = new WeekHistoryRecyclerAdapter(getActivity(), assignedVacancyList,shift_type);
                            mRecyclerViewWeekly.setAdapter(mWeeklyAdapter);
                            mWeeklyAdapter.notifyDataSetChanged();
                            mLLSecond.setVisibility(View.VISIBLE);
                            mTxtMonthDate.setVisibility(View.VISIBLE);
                        }else
                        {
                            assignedVacancyList.clear();
                            assignedVacancyList = VacancyManagerUtil.funAssignedVacancyListForHistory(assignedVacancyArray);
                            showMonthlyShift();
                        }
                        // The date-range label is shown for week and month but hidden for
                        // yesterday, which has a single day.
                        if(shift_type == 1)
                        {
                            mTxtMonthDate.setVisibility(View.GONE);
                        }else
                        {
                            mTxtMonthDate.setVisibility(View.VISIBLE);
                        }

                        mTxtNoShiftHistory.setVisibility(View.GONE);
                    }else
                    {
                        // For the month period with no data, only the header is refreshed with the
                        // current month and year.
                        if(shift_type == 3)
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
                            Date date = new Date(System.currentTimeMillis());
                            mTxtCurrentMonthYear.setText(""+sdf.format(date));
                        }
                        // With no vacancies the empty-history text is shown and the list container
                        // is hidden.
                        mTxtNoShiftHistory.setVisibility(View.VISIBLE);
                        mTxtMonthDate.setVisibility(View.GONE);
                        mLLSecond.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, start_date, end_date, candidate_id, UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    @Override
    public void setTitle(String title, int pos,String subdomain,int type,boolean isBranchExist) {
        mTxtShiftName.setText(""+title);
        if(pos == 0)
        {
            shift_type = 1;
            mLLSecond.setVisibility(View.VISIBLE);
            mLLThird.setVisibility(View.GONE);
            mTxtVacancyType.setText(StringConstant.YESTERDAY);
            funSetYesterdayDate();

        }else if(pos == 1)
        {
            shift_type = 2;
            mLLSecond.setVisibility(View.VISIBLE);
            mLLThird.setVisibility(View.GONE);
            mTxtVacancyType.setText(StringConstant.WEEK);
            funSetWeekDate();
        }else if (pos == 2)
        {
            shift_type = 3;
            mLLSecond.setVisibility(View.GONE);
            mLLThird.setVisibility(View.VISIBLE);
            mTxtVacancyType.setText(StringConstant.MONTH);
            funSetOneMonthDate();
        }
        // The list closes after every selection, once the new load has been started.
        dismissPopupWindow();

    }

}
