/*
 * Shows one week of the signed-in candidate's assigned vacancies under a weekly calendar strip.
 * loadData gets the week's days from CalanderUtil, turns the first and last day into yyyy-MM-dd
 * bounds, requests assigned vacancies for that range when the user is signed in and online, and
 * marks which day the strip selects. The response fills AssignedWeekAdapter, either with vacancies
 * mapped onto the days or with an unscheduled list built from the days, and then scrolls to index.
 * loadData runs on view creation, on every onResume and on swipe refresh. The calendar's next and
 * previous taps go to listenerChildAssigned, which the parent sets.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.VacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.AssignedWeekAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.WeeklyVacancyDateModel;
import com.example.core.preference.UserPreference;
import com.example.core.utils.CalanderUtil;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.VacancyManagerUtil;
import com.example.core.utils.WeeklyCalanderView;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Receives calendar taps, swipe-to-refresh and week-row taps through the three interfaces it
 * implements.
 */
public class ChildAssignedFragment extends BaseFragment implements WeeklyCalanderView.EventListener, SwipeRefreshLayout.OnRefreshListener, AssignedWeekAdapter.selectWeekPosition {
    private WeeklyCalanderView weeklyCalanderView;
    private SwipeRefreshLayout mSwipeOnRefresh;
    private AssignedWeekAdapter mWeekAdapter;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerViewWeek;

    /**
     * Lower and upper bounds of the request, in yyyy-MM-dd form; loadData sets both before any
     * request is made.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * Set directly by the parent; while it is null, next and previous taps are ignored.
     */
    public EventListenerChildAssigned listenerChildAssigned;
    /**
     * Passed to CalanderUtil.getWeekDays to choose the week; stays 0 when no arguments are given.
     */
    private int week;
    /**
     * Row that the list scrolls to after a load. loadData sets it only when today falls in the
     * shown week; otherwise it keeps its earlier value.
     */
    private int index;


    public ChildAssignedFragment() {
    }

    /**
     * Stores week under "week", which onCreate reads back.
     */
    public static ChildAssignedFragment getInstance(int week) {
        ChildAssignedFragment fragment = new ChildAssignedFragment();
        Bundle args = new Bundle();
        args.putInt("week", week);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            week = getArguments().getInt("week");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_child_assigned;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);
    }


    public void initializeUIs(View view) {
        mRecyclerViewWeek = view.findViewById(R.id.recyclerViewWeekVacancy);
        mProgressBar = view.findViewById(R.id.progressBarAssignedVacancy);
        weeklyCalanderView = view.findViewById(R.id.weeklyShiftCalander);
        mSwipeOnRefresh = view.findViewById(R.id.swipeOnRefresh);
        weeklyCalanderView.listener = this;
        mWeekAdapter = new AssignedWeekAdapter(getActivity(), new ArrayList<VacancyModel>(), 2);
        mRecyclerViewWeek.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewWeek.setAdapter(mWeekAdapter);
        mWeekAdapter.notifyDataSetChanged();
        // Refresh and row-tap callbacks are registered before loadData, so they are in place
        // before the first response can arrive.
        mSwipeOnRefresh.setOnRefreshListener(this);
        mWeekAdapter.setOnWeekClickListener(this);
        loadData();
    }


    private void loadData() {
        ArrayList<WeeklyVacancyDateModel> mDateList = CalanderUtil.getWeekDays(week);
        // The first and last entries give the range, so getWeekDays must return at least one day;
        // an empty list would throw here.
        start_date = DateUtil.returnDateFormat_yyyymmdd(mDateList.get(0).getDate());
        end_date = DateUtil.returnDateFormat_yyyymmdd(mDateList.get(mDateList.size() - 1).getDate());
        // A signed-out user still sees the calendar strip, but no request is sent.
        if (UserPreference.getInstance(getActivity()).isUserLoggedIn()) {
            if (NetUtils.isConnected(getActivity())) {
                getAssignedVacancy(start_date, end_date, mDateList);
            } else {
                AlertDialogue.showInternetAlertDialogue(getActivity());
            }
        }

        ArrayList<WeeklyVacancyDateModel> rearrangeDates = new ArrayList<>();
        Date mDate = DateUtil.funCurrentDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and parsing back drops the time of day, so a clock time of 14:30 becomes
        // midnight of the same day; each day in the loop is normalised the same way, which is why
        // equals can match them.
        String currentDate = sdf.format(mDate);
        Date today = null;
        try {
            today = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The week that contains start_date is compared with the current week to decide which day
        // the strip selects.
        int shownWeek = CalanderUtil.getCurrentWeekWithSelectedDate(start_date);
        int currentWeek = CalanderUtil.getCurrentWeek();

        for (int i = 0; i < mDateList.size(); i++) {
            WeeklyVacancyDateModel model = mDateList.get(i);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dayText = dayFormat.format(model.getDate());
            Date day = null;
            try {
                day = dayFormat.parse(dayText);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Today is selected wherever it appears. In any other week the first day is selected
            // and the rest are cleared. In the current week, days other than today keep whatever
            // flag they already had.
            if (today.equals(day)) {
                model.setSelected(true);
                index = i;
            } else if (currentWeek != shownWeek) {
                if (i == 0) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }

            }
            // The same model objects are used, in their original order; only the selected flags
            // change.
            rearrangeDates.add(model);
        }
        weeklyCalanderView.setDateList(rearrangeDates);
    }

    /*Method to get the assigned vacancies*/
    private void getAssignedVacancy(String startDate, String endDate, ArrayList<WeeklyVacancyDateModel> mDateList) {
        int mCandidateId = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        // The saved token is sent with the bearer prefix.
        String token = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().assignedVacancies(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Both spinners are stopped first, so every error path leaves the screen usable.
                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                if (e instanceof HttpException) {
                    HttpException error = (HttpException) e;
                    if (error.code() == 500) {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            // If the body is not the expected JSON, the generic message is shown;
                            // an IOException while reading it is only printed.
                            String json = error.response().errorBody().string();
                            JSONObject errorBody = new JSONObject(json);
                            JSONObject msgObject = errorBody.getJSONObject("error");
                            String error_message = msgObject.optString("message");
                            //classify the error
                            int messageType = ErrorMessageManager.funMessageType(errorBody);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(getActivity(), "", error_message);
                            }
                        } catch (JSONException e2) {
                            AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // Vacancies are read from success.data.
                JsonObject vacancyList = jsonObject.getAsJsonObject("success");
                ArrayList<VacancyModel> mList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(vacancyList.toString());
                    JSONArray mArray = json.getJSONArray("data");
                    // A non-empty array is mapped onto the week's days. An empty one still gets a
                    // row for each day through the unscheduled list, so the list always matches
                    // the calendar.
                    if (mArray.length() != 0) {
                        mList = VacancyManagerUtil.returnAssignedVacancyList(mDateList, mArray);
                        mWeekAdapter.updateData(mList);
                    } else {
                        mWeekAdapter.updateData(VacancyManagerUtil.returnUnsheduledList(mDateList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Scrolls even when parsing failed, using whatever index holds at that moment.
                mRecyclerViewWeek.scrollToPosition(index);
            }
        }, token, startDate, endDate, mCandidateId, UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    @Override
    public void onClickNext() {
        if (listenerChildAssigned != null)
            listenerChildAssigned.onClickNextChildFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes. Together with the call in initializeUIs, this
        // sends two requests when the fragment is first shown.
        loadData();
    }


    @Override
    public void onClickPrevious() {
        if (listenerChildAssigned != null)
            listenerChildAssigned.onClickPreviousChildFragment();
    }


    @Override
    public void onClickDate(int position, Date date) {
        // Uses the calendar's day position as the list position.
        mRecyclerViewWeek.smoothScrollToPosition(position);
    }

    @Override
    public void onRefresh() {
        if (NetUtils.isConnected(getActivity())) {
            loadData();
            // Signed out, loadData sends nothing, so nothing would stop the spinner.
            mSwipeOnRefresh.setRefreshing(UserPreference.getInstance(getActivity()).isUserLoggedIn());
            // loadData has already set index by this point, so resetting it here makes a refresh
            // scroll to the first row, even in the current week.
            index = 0;
        } else {
            mSwipeOnRefresh.setRefreshing(false);
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }
    }

    @Override
    public void onClickWeekDate(int type, int notificationId, int vacancyId, boolean isAccept) {
        // Opens the vacancy detail screen for the tapped row's ids.
        IntentUtil.openVacancyWeekDetailsById(getActivity(), type, notificationId, vacancyId, false, 1);
    }

    @Override
    public void onClickMonth() {

    }


    /**
     * Implemented by the parent so it can move to the next or previous week.
     */
    public interface EventListenerChildAssigned {
        void onClickNextChildFragment();

        void onClickPreviousChildFragment();
    }
}
