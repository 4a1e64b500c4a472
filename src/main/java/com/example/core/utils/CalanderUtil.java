/*
 * Builds week views around a date, either as yyyy-MM-dd strings or as WeeklyVacancyDateModel
 * entries, and reports week-of-year numbers. Weeks run Monday to Sunday in every method except
 * getCurrentWeekDetailsSignedtimesheet. That method keeps the default locale's first day of week,
 * so a Sunday can get a different week number there.
 */
package com.example.core.utils;


import com.example.core.model.WeeklyVacancyDateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalanderUtil {
    public CalanderUtil() {
    }

    /**
     * Returns the seven days of the week containing date, Monday first, with a Sunday counted as
     * the last day of that week.
     */
    public static String[] getSelectedWeekDays(Date date, int currentWeek) {
        String weekDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);//"EEEE" is used to get full weekday, in English to match "Sunday".
        int startIndex = 2;
        int step = 1;
        if (weekDay.equals("Sunday")) {
            startIndex = 1;
            step = -1;
        }


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2 whatever the first day of week is. For a
        // Wednesday (4) count is -2 and the walk starts on Monday. For a Sunday count is 0 and the
        // walk goes backwards to Monday.
        int count = -cal.get(Calendar.DAY_OF_WEEK) + startIndex;
        cal.add(Calendar.DAY_OF_MONTH, count);
        String daysList[] = new String[7];

        for (int i = 0; i < 7; i++) {
            daysList[i] = dateFormat.format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, step);
        }

        // For a Sunday the backward walk filled the array from Sunday to Monday, so reversing it
        // restores Monday-first order.
        if (weekDay.equals("Sunday")) {
            List<String> days = Arrays.asList(daysList);
            Collections.reverse(days);
            daysList = days.toArray(new String[0]);
        }

        return daysList;


    }

    /**
     * weekCount shifts from today by whole weeks: 0 for this week, -1 for last week. Each entry
     * keeps the current time of day.
     */
    public static ArrayList<WeeklyVacancyDateModel> getWeekDays(int weekCount) {
        String currentDayOnly = DateUtil.getCurrentDayOnly();
        ArrayList<WeeklyVacancyDateModel> dayList = new ArrayList<>();
        Calendar startCal = Calendar.getInstance(Locale.ENGLISH);
        startCal.add(Calendar.DAY_OF_MONTH, weekCount * 7);
        // A Monday-first week, so a Sunday resolves to the Monday six days before it.
        startCal.setFirstDayOfWeek(Calendar.MONDAY);
        startCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        while (dayList.size() < 7) {
            WeeklyVacancyDateModel weeklyVacancyDateModel=new WeeklyVacancyDateModel();
            weeklyVacancyDateModel.setDate(startCal.getTime());
            dayList.add(weeklyVacancyDateModel);
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dayList;
    }
    public static int getCurrentWeekWithSelectedDate(String date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date1 = null;
        try {
            date1 = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable input leaves date1 null, and setTime then throws. Weeks start on Monday, as
        // in getWeekDays, so a Sunday is in the week of the Monday before it.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date1);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }
    /**
     * Reads a yyyy-MM-dd HH:mm:ss string. There is no setFirstDayOfWeek here, so the week boundary
     * follows the default locale. An unparsable string leaves date null, and setTime then throws.
     */
    public static int getCurrentWeekDetailsSignedtimesheet(String currentDate) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = format.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }
    /**
     * Monday-first like getCurrentWeekWithSelectedDate, so the two week numbers can be compared
     * directly.
     */
    public static int getCurrentWeek() {

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(new Date());
        return cal.get(Calendar.WEEK_OF_YEAR);
    }
}
