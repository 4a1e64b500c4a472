/*
 * Shows one week of assigned vacancies for the logged-in user, with a weekly calendar strip above
 * a list that is filled from a server request. getInstance stores the week offset as an argument,
 * onCreate reads it back, and onViewCreated wires the views and then calls loadData. loadData
 * works out the week's dates, starts getAssignedVacancy when the user is logged in and online, and
 * marks the selected day on the calendar. The request callbacks pass the result to the adapter and
 * scroll to the day index that loadData recorded. Next and previous taps are passed on to
 * listenerChildAssigned, and loadData runs again on every onResume and pull-to-refresh.
 */
package com.example.core.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.fragment.BaseFragment;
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

public class ChildAssignedNewFragment extends BaseFragment implements WeeklyCalanderView.EventListener, SwipeRefreshLayout.OnRefreshListener, AssignedWeekAdapter.selectWeekPosition {
    private ProgressBar mProgressBar;
    /**
     * Offset handed to CalanderUtil.getWeekDays; it stays 0 when the fragment was created without
     * a "week" argument.
     */
    private int week = 0;
    /**
     * Public so the host can set it; while it is null, next and previous taps do nothing.
     */
    public EventListenerChildAssigned listenerChildAssigned;
    private RecyclerView mRecyclerViewWeek;
    private WeeklyCalanderView weeklyCalanderView;
    private SwipeRefreshLayout mSwipeOnRefresh;
    /**
     * First and last day of the shown week, converted by DateUtil.returnDateFormat_yyyymmdd; both
     * are rebuilt on every loadData call.
     */
    private String start_date = "", end_date = "";
    private AssignedWeekAdapter mWeekAdapter;
    /**
     * Position of today in the week's date list, set by loadData's loop and used by onNext to
     * scroll the list; it keeps its old value when today is not in the shown week.
     */
    private int index;

    /**
     * The week goes into the arguments Bundle under "week", so it is restored when the system
     * re-creates the fragment and read back in onCreate.
     */
    public static ChildAssignedNewFragment getInstance(int week) {

        ChildAssignedNewFragment childAssignedFragment = new ChildAssignedNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("week", week);
        childAssignedFragment.setArguments(bundle);
        return childAssignedFragment;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);

    }

    /**
     * Must run before loadData, because loadData and the request callbacks use mProgressBar,
     * mWeekAdapter, mSwipeOnRefresh and weeklyCalanderView. The adapter starts with an empty list
     * and is filled later through updateData.
     */
    public void initializeUIs(View view) {
        mRecyclerViewWeek = view.findViewById(R.id.recyclerViewWeekVacancy);
        mProgressBar = view.findViewById(R.id.progressBarAssignedVacancy);
        weeklyCalanderView = view.findViewById(R.id.weeklyShiftCalander);
        mSwipeOnRefresh = view.findViewById(R.id.swipeOnRefresh);
        weeklyCalanderView.listener = this;
        mWeekAdapter = new AssignedWeekAdapter(getActivity(), new ArrayList<>(), 2);
        mRecyclerViewWeek.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewWeek.setAdapter(mWeekAdapter);
        mWeekAdapter.notifyDataSetChanged();
        mSwipeOnRefresh.setOnRefreshListener(this);
        mWeekAdapter.setOnWeekClickListener(this);
        // onResume also calls loadData, so when the fragment first appears both calls run and
        // start a request each.
        loadData();
    }

    /**
     * The request range comes from the ends of the date list. For example, if getWeekDays returns
     * Monday to Sunday, start_date is Monday's date and end_date is Sunday's.
     */
    private void loadData() {
        ArrayList<WeeklyVacancyDateModel> mDateList = CalanderUtil.getWeekDays(week);
        start_date = DateUtil.returnDateFormat_yyyymmdd(mDateList.get(0).getDate());
        end_date = DateUtil.returnDateFormat_yyyymmdd(mDateList.get(mDateList.size() - 1).getDate());
        // When no user is logged in, no request and no dialog follow, but the calendar strip below
        // is still built.
        if (UserPreference.getInstance(getActivity()).isUserLoggedIn()) {
            if (NetUtils.isConnected(getActivity())) {
                getAssignedVacancy(start_date, end_date, mDateList);
            } else {
                AlertDialogue.showInternetAlertDialogue(getActivity());
            }
        }
        ArrayList<WeeklyVacancyDateModel> items = new ArrayList<>();
        Date now = DateUtil.funCurrentDate();
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so 14:30 today becomes
        // midnight and can equal a list date that went through the same step.
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayText = todayFormat.format(now);
        Date today = null;
        try {
            today = todayFormat.parse(todayText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the week of start_date differs from the current week, the shown week cannot contain
        // today, so the branch below selects its first day.
        int currentWeek = CalanderUtil.getCurrentWeekWithSelectedDate(start_date);
        int presentWeek = CalanderUtil.getCurrentWeek();
        for (int i = 0; i < mDateList.size(); i++) {
            WeeklyVacancyDateModel weeklyShiftDate = mDateList.get(i);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = simpleDateFormat.format(weeklyShiftDate.getDate());
            Date listDate = null;
            try {
                listDate = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date equal to today is selected and its position is stored in index. In the
            // current week, the other days keep whatever selected state getWeekDays gave them. In
            // any other week, only position 0 is selected.
            if (today.equals(listDate)) {
                weeklyShiftDate.setSelected(true);
                index = i;
            } else {
                if (presentWeek != currentWeek) {
                    if (i == 0) {
                        weeklyShiftDate.setSelected(true);
                    } else {
                        weeklyShiftDate.setSelected(false);
                    }
                }
            }
            items.add(weeklyShiftDate);
        }

        // items holds the same model objects as mDateList, which was also handed to
        // getAssignedVacancy, so the calendar and the list share their selected flags.
        weeklyCalanderView.setDateList(items);
    }

    /**
     * Sends the bearer token, the date range, the candidate id and the subdomain from
     * UserPreference. The progress bar is shown before the call and hidden again in each callback.
     */
    private void getAssignedVacancy(String start_date, String end_Date, final ArrayList<WeeklyVacancyDateModel> mDateList) {
        int candidate_id = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        String bearerToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().assignedVacancies(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // onRefresh turns the swipe spinner on, so both the error and success paths turn
                // it off again.
                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                if (e instanceof HttpException) {
                    int code = ((HttpException) e).code();
                    // A 500 shows a generic message without reading the body. Other HTTP codes
                    // parse the error body as JSON shaped like {"error":{"message":...}}.
                    if (code == 500) {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            JSONObject error = jsonObject.getJSONObject("error");
                            String errorMessage = error.optString("message");
                            // The type from funMessageType picks the dialog: 1 shows the
                            // account-deleted time-out alert, 2 shows the session time-out alert
                            // asking the user to sign in again, and any other value shows the
                            // server's message.
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(getActivity(), "", errorMessage);
                            }
                        } catch (JSONException ex) {
                            ex.getMessage();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Errors that are not HTTP responses, such as a failed connection, get the
                    // generic message.
                    AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject jsonElement) {

                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // Expects a body shaped like {"success":{"data":[...]}}; the Gson object is
                // converted to org.json so the array can be read.
                JsonObject responseData = jsonElement.getAsJsonObject("success");
                try {
                    JSONObject jsonObject = new JSONObject(responseData.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // With an empty data array, returnUnsheduledList builds the rows from the
                    // week's dates alone, so the list is replaced instead of keeping the previous
                    // week's rows.
                    if (jsonArray.length() != 0) {
                        mWeekAdapter.updateData(VacancyManagerUtil.returnAssignedVacancyList(mDateList, jsonArray));
                    } else {
                        mWeekAdapter.updateData(VacancyManagerUtil.returnUnsheduledList(mDateList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Scrolls to the position that loadData stored, or to 0 after a pull-to-refresh.
                mRecyclerViewWeek.scrollToPosition(index);

            }
        }, bearerToken, start_date, end_Date, candidate_id, UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    @Override
    public void onClickMonth() {

    }

    @Override
    public void onClickNext() {
        if (listenerChildAssigned != null) {
            listenerChildAssigned.onClickNextChildFragment();
        }
    }

    /**
     * Reloads each time the fragment resumes, for example after returning from the details screen
     * opened by onClickWeekDate.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onClickPrevious() {
        if (listenerChildAssigned != null) {
            listenerChildAssigned.onClickPreviousChildFragment();
        }
    }

    /**
     * Uses the calendar day's position as the list position; the parameter hides the field, so the
     * stored index does not change.
     */
    @Override
    public void onClickDate(int index, Date date) {
        mRecyclerViewWeek.smoothScrollToPosition(index);
    }

    /**
     * When online, index is set to 0 after loadData has already stored today's position, so the
     * scroll in onNext goes to the top. When offline, the spinner is stopped and the no-internet
     * dialog is shown.
     */
    @Override
    public void onRefresh() {
        if (NetUtils.isConnected(getActivity())) {
            loadData();
            mSwipeOnRefresh.setRefreshing(true);
            index = 0;
        } else {
            mSwipeOnRefresh.setRefreshing(false);
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }
    }

    /**
     * isAccept is not passed on; the fixed values false and 2 are sent together with the type and
     * ids from the tapped row.
     */
    @Override
    public void onClickWeekDate(int type, int notificationId, int vacancyId, boolean isAccept) {
        IntentUtil.openVacancyWeekDetailsById(getActivity(), type, notificationId, vacancyId, false, 2);
    }

    /**
     * Lets the host react to the calendar's next and previous arrows, which this fragment does not
     * handle itself.
     */
    public interface EventListenerChildAssigned {
        public void onClickNextChildFragment();

        public void onClickPreviousChildFragment();
    }
}
