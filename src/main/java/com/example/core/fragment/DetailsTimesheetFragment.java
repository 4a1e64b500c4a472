/*
 * Shows the signed timesheet entries for one week, grouped under business-unit section headers.
 * onCreate reads the week, start and end dates and a click type from the arguments. initializeUIs
 * then settles the range. Type 1 derives it from the week value, ends it at today in the current
 * week and shows the previous and next buttons. Any other type snaps the given start date to its
 * week through CalanderUtil.getSelectedWeekDays and hides both buttons. The range is shown as a
 * label and posted to the signed-timesheet endpoint. onNext turns each returned row into a
 * DetailsTimesSheetModel, and UserManagerUtil.funcSectionHeader groups them for the adapter.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.DetailsTimesheetRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.DetailsTimesSheetModel;
import com.example.core.model.TimesheetModel;
import com.example.core.model.WeeklyVacancyDateModel;
import com.example.core.preference.UserPreference;
import com.example.core.utils.CalanderUtil;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.UserManagerUtil;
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

public class DetailsTimesheetFragment extends BaseFragment implements DetailsTimesheetRecyclerAdapter.getTimesheetListener {
    private RecyclerView mRecyclerView;
    private DetailsTimesheetRecyclerAdapter mAdapter;
    private int week;
    private ProgressBar mProgresBar;
    /**
     * Replaced by the argument values in onCreate and again in initializeUIs, which settles the
     * range actually requested.
     */
    private String start_date = "";
    private String end_date = "";
    private AppCompatTextView mTxtDate, mTxtPrev, mTxtNext, mTxtNoShiftAssigned;
    /**
     * 1 means the range comes from the week value and the previous and next buttons are shown. Any
     * other value takes the range from the startDate argument.
     */
    private int mType;
    /**
     * Overwritten for each row in onNext, so after the loop it holds the last row's unit name.
     */
    private String business_unit_name = "";

    /**
     * week is read only when clickType is 1, and startDate only otherwise. endDate is overwritten
     * in initializeUIs unless the start date fails to parse.
     */
    public static DetailsTimesheetFragment getInstance(int week, String startDate, String endDate, int clickType) {
        DetailsTimesheetFragment fragment = new DetailsTimesheetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("week", week);
        bundle.putString("startDate", startDate);
        bundle.putString("endDate", endDate);
        bundle.putInt("type", clickType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            week = getArguments().getInt("week");
            start_date = getArguments().getString("startDate");
            end_date = getArguments().getString("endDate");
            mType = getArguments().getInt("type");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_details_timesheet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);
    }

    public void initializeUIs(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerViewDetailsTimesheet);
        mProgresBar = view.findViewById(R.id.progresBar);
        mTxtDate = view.findViewById(R.id.txtDate);
        mTxtPrev = view.findViewById(R.id.txtPrev);
        mTxtNext = view.findViewById(R.id.txtNext);
        mTxtNoShiftAssigned = view.findViewById(R.id.txtNoShiftAssigned);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new DetailsTimesheetRecyclerAdapter(getActivity(), new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setTimesheetListener(this);
        mAdapter.notifyDataSetChanged();
        // Type 1: the range starts at the first day CalanderUtil gives for the week value.
        if (mType == 1) {
            mTxtPrev.setVisibility(View.VISIBLE);
            ArrayList<WeeklyVacancyDateModel> dateList = CalanderUtil.getWeekDays(week);
            start_date = DateUtil.returnDateFormat_yyyymmdd(dateList.get(0).getDate());
            int shownWeek = CalanderUtil.getCurrentWeekWithSelectedDate(start_date);
            int currentWeek = CalanderUtil.getCurrentWeek();
            // In the current week, next is hidden and the range ends today. For example, if today
            // is the week's third day, the request covers the first three days only.
            if (currentWeek == shownWeek) {
                mTxtNext.setVisibility(View.GONE);
                end_date = DateUtil.getCurrentDay();
            } else {
                mTxtNext.setVisibility(View.VISIBLE);
                end_date = DateUtil.returnDateFormat_yyyymmdd(dateList.get(dateList.size() - 1).getDate());
            }

        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = formatter.parse(start_date);
                // At least seven day strings are expected; the first and the seventh become the
                // range.
                String[] dates = CalanderUtil.getSelectedWeekDays(date, 1);
                start_date = dates[0];
                end_date = dates[6];
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mTxtPrev.setVisibility(View.GONE);
            mTxtNext.setVisibility(View.GONE);
        }


        // The start and end of the label are formatted by two different DateUtil helpers.
        String start_month_date = DateUtil.getDateOnlyForVacancy(start_date);
        String end_month_date = DateUtil.funDateFormate_DDMM(end_date);
        String txtDate = start_month_date + " - " + end_month_date;
        mTxtDate.setText("" + txtDate);
        // The request is sent once each time the view is created. When offline, only the alert is
        // shown and the list stays empty.
        if (NetUtils.isConnected(getActivity())) {
            postSignedTimesheet(start_date, end_date);
        } else {
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }

        // The host must set clickListener before the user can tap; these handlers call it without
        // a null check.
        mTxtPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickPrev();
            }
        });

        mTxtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickNext();
            }
        });

    }

    /**
     * The candidate id is sent as a string. The progress bar is hidden in onComplete, in onError
     * and at the end of onNext.
     */
    private void postSignedTimesheet(String start_date, String end_date) {
        mProgresBar.setVisibility(View.VISIBLE);
        String authtoken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        int candidate_id = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        HttpImpl.getInstance().signedTimeSheet(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgresBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgresBar.setVisibility(View.GONE);
                // Same error handling as the vacancy screen. A 500 or a non-HTTP error shows a
                // generic alert. Other codes are classified by ErrorMessageManager as account
                // deleted (1), session time-out (2) or the server's message. A body that fails to
                // parse shows nothing.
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
                // The Gson "success" object is converted to org.json through its text so that
                // "data" can be walked. If the array is empty, only the no-shift text is shown and
                // the adapter keeps its current contents.
                JsonObject object = model.getAsJsonObject("success");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(object.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray.length() != 0) {
                        ArrayList<DetailsTimesSheetModel> shiftModelList = new ArrayList<>();
                        ArrayList<String> unitNames = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Missing keys come through as empty strings from optString and as 0
                            // from optInt, so a partial row still produces a model.
                            DetailsTimesSheetModel shiftModel = new DetailsTimesSheetModel();
                            JSONObject childObject = jsonArray.getJSONObject(i);
                            String assigned_vacancy_details_id = childObject.optString("assigned_vacancy_details_id");
                            business_unit_name = childObject.optString("business_unit_name");
                            String business_unit_email = childObject.optString("business_unit_email");
                            String business_unit_address = childObject.optString("business_unit_address");
                            String on_date = childObject.optString("on_date");
                            // Each row's own times; the fragment's range fields keep the requested
                            // range for a later view of this page.
                            String start_time = childObject.optString("start_time");
                            String end_time = childObject.optString("end_time");
                            int break_time = childObject.optInt("break");
                            String total_hours = childObject.optString("total_hours");
                            String candidate_signature = childObject.optString("candidate_signature");
                            String authorised_signature = childObject.optString("authorised_signature");
                            String authorised_name = childObject.optString("authorised_name");
                            String comments = childObject.optString("comments");
                            String client_name = childObject.optString("client_name");
                            shiftModel.setOn_date(on_date);
                            shiftModel.setBusiness_unit_name(business_unit_name);
                            shiftModel.setAuthorised_name(authorised_name);
                            shiftModel.setBusiness_unit_address(business_unit_address);
                            shiftModel.setBusiness_unit_email(business_unit_email);
                            shiftModel.setBreak_time(break_time);
                            shiftModel.setStart_time(start_time);
                            shiftModel.setEnd_time(end_time);
                            shiftModel.setTotal_hours(total_hours);
                            shiftModel.setCandidate_signature(candidate_signature);
                            shiftModel.setAuthorised_signature(authorised_signature);
                            shiftModel.setComments(comments);
                            shiftModel.setAssigned_vacancy_details_id(assigned_vacancy_details_id);
                            shiftModel.setClient_name(client_name);
                            shiftModelList.add(shiftModel);
                            // unitNames runs parallel to shiftModelList, one unit name per row in the
                            // same order. funcSectionHeader relies on that pairing to build the
                            // section headers.
                            unitNames.add(business_unit_name);
                        }

                        ArrayList<TimesheetModel> list = UserManagerUtil.funcSectionHeader(shiftModelList, unitNames);
                        mAdapter.updateData(list);
                        // The no-shift text is hidden only when rows arrive. It stays hidden on a
                        // later view whose data is non-empty.
                        mTxtNoShiftAssigned.setVisibility(View.GONE);
                    } else {
                        mTxtNoShiftAssigned.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSON failure, so the spinner always stops once onNext runs.
                mProgresBar.setVisibility(View.GONE);
            }
        }, authtoken, String.valueOf(candidate_id), start_date, end_date, UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    @Override
    public void setTimesheet(String id) {
        IntentUtil.openWeeklyTimesheetScreen(getActivity(), id);
    }

    /**
     * The field shares its name with the interface type. It is assigned directly or through
     * setClickListener.
     */
    public clickListener clickListener;

    public void setClickListener(clickListener listener) {
        clickListener = listener;
    }

    /**
     * Implemented by the host to move to the previous or next week. It is used only by the type 1
     * buttons, since other types hide them.
     */
    public interface clickListener {
        public void onClickPrev();

        public void onClickNext();
    }
}
