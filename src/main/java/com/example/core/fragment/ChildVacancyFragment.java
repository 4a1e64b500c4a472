/*
 * Shows one week of vacancies as a weekly calendar strip above a list of rows, and reloads them on
 * swipe. Each onResume calls loadData. It turns the week value into the week's days, requests that
 * range when the user is signed in and online, and marks the selected day in the calendar. When
 * the response arrives, VacancyManagerUtil turns it into rows for the adapter and the list scrolls
 * to index. Next and previous calendar taps go up to the host through listenerChildVacancy, and
 * row taps open the vacancy detail screen.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.VacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.VacancyWeekRecyclerAdapter;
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

public class ChildVacancyFragment extends BaseFragment implements WeeklyCalanderView.EventListener, SwipeRefreshLayout.OnRefreshListener, VacancyWeekRecyclerAdapter.selectWeekPosition {
    private WeeklyCalanderView weeklyShiftCalander;
    /**
     * Week value from the arguments, passed unchanged to CalanderUtil.getWeekDays each time
     * loadData runs.
     */
    private int week;
    private boolean checkInitialSelectedDate;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private VacancyWeekRecyclerAdapter mWeekAdapter;
    private SwipeRefreshLayout mSwipeOnRefresh;
    /**
     * First and last day of the shown week, formatted by DateUtil.returnDateFormat_yyyymmdd and
     * rewritten on every loadData.
     */
    private String start_date, end_date;
    /**
     * List position scrolled to when a response arrives. loadData sets it to today's position only
     * when today falls in the week, otherwise it keeps its last value. onRefresh then resets it to
     * 0.
     */
    private int index;


    /**
     * The week goes into the arguments bundle rather than a field, so onCreate can read it back
     * after the system recreates the fragment.
     */
    public static ChildVacancyFragment getInstance(int week) {
        ChildVacancyFragment fragment = new ChildVacancyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("week", week);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so week and index survive a rotation,
        // while the views are rebuilt through onViewCreated.
        setRetainInstance(true);

        if (getArguments() != null) {
            week = getArguments().getInt("week");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_child_vacancy;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);
    }

    public void initializeUIs(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerViewVacancy);
        weeklyShiftCalander = view.findViewById(R.id.weeklyShiftCalander);
        mProgressBar = view.findViewById(R.id.progressBarVacancy);
        mSwipeOnRefresh = view.findViewById(R.id.swipeOnRefresh);
        // Assigned as a field, so the calendar's next, previous and date taps call back into this
        // fragment.
        weeklyShiftCalander.listener = this;
        // The adapter starts empty and is filled only by updateData in getVacancies' onNext.
        mWeekAdapter = new VacancyWeekRecyclerAdapter(getActivity(), new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mWeekAdapter);
        mWeekAdapter.setOnWeekClickListener(this);
        mWeekAdapter.notifyDataSetChanged();
        mSwipeOnRefresh.setOnRefreshListener(this);
    }


    /**
     * Recomputes the week range, starts the asynchronous request and then rebuilds the calendar
     * selection. The selection code runs before any response arrives.
     */
    private void loadData() {
        // The same day model objects are passed to getVacancies for building rows, then have their
        // selection changed below and go to the calendar.
        ArrayList<WeeklyVacancyDateModel> dateList = CalanderUtil.getWeekDays(week);
        start_date = DateUtil.returnDateFormat_yyyymmdd(dateList.get(0).getDate());
        end_date = DateUtil.returnDateFormat_yyyymmdd(dateList.get(dateList.size() - 1).getDate());
        // When signed out no request is made, but the calendar below is still filled.
        if (UserPreference.getInstance(getActivity()).isUserLoggedIn()) {
            int candidate_id = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
            if (NetUtils.isConnected(getActivity())) {
                getVacancies(dateList, start_date, end_date, candidate_id);
            } else {
                AlertDialogue.showInternetAlertDialogue(getActivity());
            }
        }

        // today is formatted to yyyy-MM-dd and parsed back so the time of day is dropped. For
        // example, 14:30 on a day becomes midnight of that day, and equals below then compares
        // calendar days only.
        ArrayList<WeeklyVacancyDateModel> weekDays = new ArrayList<>();
        Date currentDate = DateUtil.funCurrentDate();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = formater.format(currentDate);
        Date today = null;
        try {
            today = formater.parse(currentDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the shown week is not the current week, only the first day ends up selected. In the
        // current week only today is set to selected, and the other days keep whatever flag they
        // already had.
        int shownWeek = CalanderUtil.getCurrentWeekWithSelectedDate(start_date);
        int currentWeek = CalanderUtil.getCurrentWeek();
        for (int i = 0; i < dateList.size(); i++) {
            WeeklyVacancyDateModel dateModel = dateList.get(i);
            SimpleDateFormat formater2 = new SimpleDateFormat("yyyy-MM-dd");
            String dayString = formater2.format(dateModel.getDate());
            Date day = null;
            try {
                day = formater2.parse(dayString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (today.equals(day)) {
                dateModel.setSelected(true);
                index = i;

            } else {
                if (currentWeek != shownWeek) {
                    if (i == 0) {
                        dateModel.setSelected(true);
                    } else {
                        dateModel.setSelected(false);
                    }
                }
            }
            weekDays.add(dateModel);
        }
        // weekDays holds the same models in the same order as dateList.
        weeklyShiftCalander.setDateList(weekDays);
    }


    /**
     * The parameters shadow the fields of the same name. type, the user's employment type, is
     * captured here and used in onNext to build rows. The progress bar stays visible until
     * onComplete, onError or onNext hides it.
     */
    private void getVacancies(final ArrayList<WeeklyVacancyDateModel> dateList, String start_date, String end_date, int candidate_id) {
        mProgressBar.setVisibility(View.VISIBLE);
        int type = UserPreference.getInstance(getActivity()).getUser().getEmployment_type_id();
        String mAuthToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        HttpImpl.getInstance().getVacancies(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeOnRefresh.setRefreshing(false);
                // A 500 shows a generic alert. For other HTTP codes the error body is read as
                // {"error":{"message":...}}: ErrorMessageManager's type 1 shows the
                // account-deleted alert, type 2 the session time-out alert, and anything else the
                // server's message. Errors that are not HttpException get the generic alert. A
                // body that fails to parse or read shows nothing.
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);

                    } else {
                        String errorBody = null;
                        try {
                            errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject responseObject = new JSONObject(errorBody);
                            String msg = responseObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(responseObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(getActivity(), "", msg);
                            }
                        } catch (JSONException ex) {
                            ex.getMessage();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);

                }
            }

            @Override
            public void onNext(JsonObject model) {
                // The swipe spinner is stopped here and in onError, but not in onComplete.
                mSwipeOnRefresh.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                JsonObject object = model.getAsJsonObject("success");
                JSONObject jsonObject = null;
                try {
                    ArrayList<VacancyModel> vacancyList = new ArrayList<>();
                    jsonObject = new JSONObject(object.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array still yields rows, built from dateList alone by
                    // returnUnsheduledList.
                    if (jsonArray.length() != 0) {
                        vacancyList = VacancyManagerUtil.returnVacancyList(type, dateList, jsonArray);
                        mWeekAdapter.updateData(vacancyList);
                    } else {
                        vacancyList = VacancyManagerUtil.returnUnsheduledList(dateList);
                        mWeekAdapter.updateData(vacancyList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when JSON parsing failed. It uses whatever index holds when the
                // response arrives.
                mRecyclerView.scrollToPosition(index);
            }
        }, mAuthToken, start_date, end_date, candidate_id, UserPreference.getInstance(getActivity()).getSubdoamin());
    }


    /**
     * Set by the host. While it is null, next and previous taps are ignored.
     */
    public EventListenerChildVacancy listenerChildVacancy;

    @Override
    public void onClickNext() {
        if (listenerChildVacancy != null)
            listenerChildVacancy.onClickNextChildFragment();
    }

    @Override
    public void onClickPrevious() {
        if (listenerChildVacancy != null)
            listenerChildVacancy.onClickPreviousChildFragment();
    }

    @Override
    public void onClickDate(int position, Date date) {
        // The calendar's position is used directly as the list position, so rows must stay in the
        // calendar's day order.
        mRecyclerView.smoothScrollToPosition(position);
    }

    public interface EventListenerChildVacancy {
        public void onClickNextChildFragment();

        public void onClickPreviousChildFragment();

    }

    @Override
    public void onClickMonth() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen fetches the week again.
        loadData();
    }

    @Override
    public void onRefresh() {
        if (NetUtils.isConnected(getActivity())) {
            // Signed out, loadData sends nothing, so nothing would stop the spinner.
            mSwipeOnRefresh.setRefreshing(UserPreference.getInstance(getActivity()).isUserLoggedIn());
            loadData();
            // Set after loadData so it overrides today's position, and the refreshed response
            // scrolls to the top.
            index = 0;
        } else {
            // When offline, the spinner is stopped at once because no request will end it.
            mSwipeOnRefresh.setRefreshing(false);
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }
    }

    @Override
    public void onClickWeekDate(int type, int notificationId, int vacancyId, boolean isFromDialog) {
        // isFromDialog is ignored; the detail screen always gets true and 0 for the last two
        // arguments.
        IntentUtil.openVacancyWeekDetailsById(getActivity(), type, notificationId, vacancyId, true, 0);
    }
}
