/*
 * Shows one week as a seven-column grid of dates under a month label, with previous and next
 * buttons, and forwards every tap to the public listener. The constructor inflates the layout and
 * creates an empty CustomDateRecyclerAdapter. Dates appear only once setDateList hands over a
 * list, which also sets the label. Date taps reach onClick through the adapter and go on to
 * listener.onClickDate, and the arrow buttons call onClickPrevious and onClickNext, so listener
 * must be assigned before the user can press anything.
 */
package com.example.core.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.CustomDateRecyclerAdapter;
import com.example.core.model.WeeklyVacancyDateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeeklyCalanderView extends LinearLayout implements CustomDateRecyclerAdapter.setSelectedDatePosition {

    private RecyclerView mRecyclerViewDays;
    private TextView mTxtMonthName;
    private FrameLayout mImgPrevious, mImgNext;
    Context mContext;
    /**
     * Holds the list last passed to setDateList; it starts empty and is replaced, not copied.
     */
    public ArrayList<WeeklyVacancyDateModel> dateArrayList = new ArrayList<>();

    private CustomDateRecyclerAdapter mDateAdapter;
    /**
     * Must be set by the host before any tap, since every button and date tap calls it directly.
     */
    public EventListener listener;

    public WeeklyCalanderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initializeUIs();
    }

    public void initializeUIs() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search inside it.
        View view = layoutInflater.inflate(R.layout.weekly_timesheet_calander, this);
        mRecyclerViewDays = view.findViewById(R.id.recyclerViewDate);
        mTxtMonthName = view.findViewById(R.id.txtMonthName);
        mImgPrevious = view.findViewById(R.id.imgPrevious);
        mImgNext = view.findViewById(R.id.imgNext);
        // One column per day of the week
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        mRecyclerViewDays.setLayoutManager(gridLayoutManager);
        // Starts empty; setDateList later fills it through updateDate.
        mDateAdapter = new CustomDateRecyclerAdapter(mContext, new ArrayList<>());
        mRecyclerViewDays.setAdapter(mDateAdapter);
        mDateAdapter.notifyDataSetChanged();
        // Registers this view so the adapter's date taps arrive at onClick below.
        mDateAdapter.setClickListener(WeeklyCalanderView.this);
        mImgPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previousImgOnclick();
            }
        });
        mImgNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextImgOnclick();
            }
        });
    }

    private void previousImgOnclick() {
        listener.onClickPrevious();
    }

    private void nextImgOnclick() {
        listener.onClickNext();
    }

    /**
     * Needs a non-empty list. Shows the month of the first date when the first and last dates fall
     * in the same month and year, otherwise the month of the last date, with a leading space; e.g.
     * a week running from one month into the next shows the later month. The format uses the
     * device's default locale.
     */
    public void setCurrentDateMonth(ArrayList<WeeklyVacancyDateModel> dateArrayList) {
        String start_month = new SimpleDateFormat("MMMM yyyy").format(dateArrayList.get(0).getDate());
        String end_month = new SimpleDateFormat("MMMM yyyy").format(dateArrayList.get(dateArrayList.size() - 1).getDate());
        if (start_month.equals(end_month))
            mTxtMonthName.setText(" " + start_month);
        else
            mTxtMonthName.setText(" " + end_month);
    }

    /**
     * The list passed in is the one kept and handed to the adapter. clear() empties the list from
     * the previous call, because that is the object held at that point, unless the same list is
     * passed again.
     */
    public void setDateList(ArrayList<WeeklyVacancyDateModel> mWeeklyDate) {
        if (dateArrayList != mWeeklyDate) dateArrayList.clear();
        dateArrayList = mWeeklyDate;
        setCurrentDateMonth(dateArrayList);
        // The adapter receives the same list object that is now stored in dateArrayList.
        mDateAdapter.updateDate(mWeeklyDate);
    }

    public interface EventListener {
        void onClickPrevious();

        void onClickNext();

        void onClickMonth();

        void onClickDate(int position, Date dayValueInCells);
    }

    @Override
    public void onClick(int position, Date dayValueInCells) {
        listener.onClickDate(position, dayValueInCells);
    }
}
