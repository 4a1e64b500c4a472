/*
 * Groups one week's timesheet rows under a title. The no-argument constructor lets Gson build it
 * from JSON.
 */
package com.example.core.model;

import java.util.ArrayList;

/**
 * The signed timesheets of one business unit (title) in a week. It travels as Gson JSON to
 * WeeklyTimesheetActivity.
 */
public class TimesheetModel {

    private String title = "";
    private ArrayList<DetailsTimesSheetModel> mList = new ArrayList<>();

    /**
     * When Gson uses this constructor, the field initializers run, so title and mList start
     * non-null before the JSON values are applied.
     */
    public TimesheetModel() {
    }

    public TimesheetModel(String title, ArrayList<DetailsTimesSheetModel> mList) {
        this.title = title;
        this.mList = mList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<DetailsTimesSheetModel> getmList() {
        return mList;
    }
}
