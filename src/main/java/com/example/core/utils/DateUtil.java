/*
 * Converts between Date objects and strings in fixed patterns, mostly yyyy-MM-dd and yyyy-MM-dd
 * HH:mm:ss, in the device's default time zone unless UTC is set. Every formatter is created inside
 * the method that uses it, so none is shared between threads. A parse failure is printed; the
 * method then returns "" or null, or passes a null Date on to format or setTime, which throws.
 * Timesheet totals flow from calculateTotalHour into secToTime, and greetings flow from
 * funCurrentTime into funGetCurrentTimeMessage. funConvertLocalToUTCTimeformat writes the same
 * hh:mm a form that funcConvertUTCToLocalTimeFormat reads.
 */
package com.example.core.utils;

import com.example.core.constant.StringConstant;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {
    public DateUtil() {
    }

    /**
     * The current moment in 24-hour yyyy-MM-dd HH:mm:ss, the pattern that parseDateTime and
     * convertDateIntoTimeOnly read.
     */
    public static String returnCurrentDate() {

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c);
    }

    public static String funCurrentDateOnly() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c);
    }

    /**
     * Reads dd/MM/yyyy and writes the day, the full month name in the default locale and the year.
     * Unparsable input throws at format.
     */
    public static String returenDateFormat_ddmmyyyy(String format_ddmmyyyy) {
        SimpleDateFormat DateFor = new SimpleDateFormat("dd/MM/yyyy");
        Date stringDate = null;
        try {
            stringDate = DateFor.parse(format_ddmmyyyy);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        return sdf.format(stringDate);
    }

    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Today is formatted and parsed back to get midnight, then Calendar.add steps back one
     * calendar day. Month and year boundaries therefore roll over, and the result is in
     * yyyy-MM-dd.
     */
    public static String yesterdayDate() {
        String dateAsString = getCurrentDay();
        DateFormat simpleStartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date StartDate = null;
        try {
            StartDate = simpleStartDateFormat.parse(dateAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(StartDate);
//roll it by one day
        cal.add(Calendar.DATE, -1);
        return returDateIntoString(cal.getTime());
    }

    private static String returDateIntoString(Date date) {

        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    public static String returDateOnly(Date date) {
        return new SimpleDateFormat("dd").format(date.getTime());
    }

    /**
     * "EE" gives the short weekday name in the default locale.
     */
    public static String returnDayOnly(Date date) {
        return new SimpleDateFormat("EE").format(date.getTime());
    }

    /**
     * Expects an hour from 0 to 23: 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 01 PM. Both
     * parts are zero-padded, so hour 9 and minute 5 give "09:05 AM".
     */
    public static String convert24HourInto12HourFormat(int hour, int minute) {

        String hourText, minuteText;
        String timeSet = "";
        if (hour > 12) {
            hour -= 12;
            timeSet = "PM";
        } else if (hour == 0) {
            hour += 12;
            timeSet = "AM";
        } else if (hour == 12)
            timeSet = "PM";
        else
            timeSet = "AM";
        if (minute < 10) {
            minuteText = "0" + minute + "";
        } else {
            minuteText = "" + minute + "";

        }
        if (hour < 10) {
            hourText = "0" + hour + "";
        } else {
            hourText = "" + hour + "";

        }

        return hourText + ":" + minuteText + " " + timeSet;
    }

    /**
     * Both times are read as yyyy-MM-dd hh:mm aa with English AM/PM markers. The span minus the
     * break minutes is passed on in seconds. For example, 09:00 AM to 05:30 PM on one day with a
     * 30-minute break is 28800 seconds, shown as "08.00". An unparsable time leaves a null date,
     * so setTime throws.
     */
    public static String calculateTotalHour(String startat, String endat, int breaks) {

        SimpleDateFormat startdateFormated = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
        Date date1 = null;
        try {
            date1 = startdateFormated.parse(startat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);

        SimpleDateFormat enddateFormated = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
        Date date2 = null;
        try {
            date2 = enddateFormated.parse(endat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        long startMillis = calendar.getTimeInMillis();
        long endMillis = calendar2.getTimeInMillis();
        long breakTime = TimeUnit.MINUTES.toMillis(breaks);
        long difference = endMillis - startMillis - breakTime;//return minus breaks time.

        int timeInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(difference);
        return secToTime(timeInSeconds);
    }

    // Hours plus the remaining minutes scaled by 100/60, joined with a dot.
    private static String secToTime(int sec) {
        // Only whole minutes count: any leftover seconds are dropped, and a span under one minute
        // comes out as "0".
        int totalMinutes = sec / 60;
        if (totalMinutes > 0) {
            int hours = totalMinutes / 60;
            // 105 minutes gives hours 1 and 45 minutes, scaled to 75.0, so the result is "01.75".
            // One minute already scales to 1.67, so intminutes is 0 only when no minutes remain.
            // The largest remainder, 59 minutes, rounds to 98, so the fraction keeps two digits.
            double minutes = totalMinutes % 60;
            minutes = 1.6666666666666667 * minutes;
            int intminutes = (int) minutes;
            String timeString = "";
            if (intminutes == 0) {
                timeString = String.format("%02d.", hours) + "00";
            } else {
                int roundOff = (int) Math.round(minutes);
                timeString = String.format("%02d.%02d", hours, roundOff);
            }
            return timeString;
        } else if (totalMinutes < 0) {
            // Java division and remainder keep the sign, so -90 minutes gives hours -1 and minutes
            // -30, scaled to -50.
            int hours = totalMinutes / 60;
            double minutes = totalMinutes % 60;
            minutes = 1.6666666666666667 * minutes;
            int intminutes = (int) minutes;
            String timeString = "";
            if (intminutes == 0) {
                timeString = String.format("%02d.", hours) + "00";
            } else {
                int roundOff = (int) Math.round(minutes);
                // Both parts are negative here; the sign goes once, in front.
                timeString = String.format("-%02d.%02d", -hours, -roundOff);
            }
            return timeString;
        } else {
            return totalMinutes + "";
        }
    }

    /**
     * Returns the text before the first space, for example "8.50" from "8.50 hrs"; a string
     * without a space comes back whole.
     */
    public static String getSplittingIntvalue(String string) {
        String[] parts = string.split(" ");

        return parts[0];
    }

    public static String returnDateFormat_yyyymmdd(Date date) {

        return new SimpleDateFormat("yyyy-MM-dd")
                .format(date.getTime());
    }

    /**
     * Gives the English three-letter month abbreviation of a yyyy-MM-dd date. Unparsable input
     * throws at format.
     */
    public static String returnMonthNameOnly(String currentDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        Date date2 = null;
        try {
            date2 = format1.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(date2);
    }

    /**
     * Short weekday name in the default locale, or "" when the date does not parse.
     */
    public static String getDaysOnly(String dateString) {
        String dayOfTheWeek = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sm = new SimpleDateFormat("EEE");
        try {
            Date sd = sdf.parse(dateString);
            dayOfTheWeek = sm.format(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfTheWeek;
    }

    /**
     * Two-digit day of month, or "" when the date does not parse.
     */
    public static String getDateOnlyForVacancy(String dateString) {
        String dayOfMonth = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sm = new SimpleDateFormat("dd");
        try {
            Date sd = sdf.parse(dateString);
            dayOfMonth = sm.format(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }

    /**
     * The output holds the day of month, the full weekday name and the year, with no month.
     */
    public static String returnDateFormat_ddEEEEyyyy(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date stringDate = null;
        try {
            stringDate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sm = new SimpleDateFormat("dd EEEE yyyy");
        return sm.format(stringDate);
    }

    /**
     * Formatting now as HH:mm:ss and parsing it back keeps only the clock time, placed on the
     * epoch day. That makes it comparable with the times funGetCurrentTimeMessage parses the same
     * way.
     */
    public static Date funCurrentTime() {
        Date dateFormat = null;
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(c);
        try {
            dateFormat = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateFormat;
    }

    public static Date parseDateTime(String date) {

        Date parsedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(parsedDate);
        parsedDate = c.getTime();
        return parsedDate;
    }

    /**
     * currentTime must be a time-only value, as funCurrentTime returns; a later full date lies
     * after 20:00:00 of the epoch day and reads as night. The comparisons are strict, so exactly
     * 05:00, 12:00, 18:00 or 20:00 matches no range and returns "". For 14:30 only the afternoon
     * test holds.
     */
    public static String funGetCurrentTimeMessage(Date currentTime) {
        String timeMessage = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        try {
            Date morning = sdf.parse("05:00:00");//5am
            Date noon = sdf.parse("12:00:00");//12pm
            Date evening = sdf.parse("18:00:00");//6pm
            Date night = sdf.parse("20:00:00");//8pm

            if (currentTime.before(noon) && currentTime.after(morning)) {
                timeMessage = StringConstant.GOOD_MORNING;
            }
            if (currentTime.after(noon) && currentTime.before(evening)) {
                timeMessage = StringConstant.GOOD_AFTERNOON;
            }
            if (currentTime.before(night) && currentTime.after(evening)) {
                timeMessage = StringConstant.GOOD_EVENING;
            }
            if (currentTime.before(morning) || currentTime.after(night)) {
                timeMessage = StringConstant.GOOD_NIGHT;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMessage;
    }

    /**
     * Takes yyyy-MM-dd HH:mm:ss and returns hh:mm aa with the default locale's AM/PM text, or null
     * on a parse failure.
     */
    public static String convertDateIntoTimeOnly(String dateString) {
        String time = null;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DateFormat simpleDateFormat_1 = new SimpleDateFormat("hh:mm aa");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
            time = simpleDateFormat_1.format(date);
            System.out.println(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Reads the 12-hour form with a marker and writes 24-hour yyyy-MM-dd HH:mm:ss. The AM/PM
     * marker must match the default locale, unlike calculateTotalHour, which parses English
     * markers. Returns null on a parse failure.
     */
    public static String convertDateTime_hhmmss(String dateString) {
        String time = null;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        DateFormat simpleDateFormat_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
            time = simpleDateFormat_1.format(date);
            System.out.println(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Today at local midnight, got by dropping the time through a yyyy-MM-dd round trip.
     */
    public static Date funCurrentDate() {
        Date dateFormat = null;
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormatDate.format(d);
        try {
            dateFormat = dateFormatDate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat;
    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy, or returns "" on a parse failure; getDate_YYYYMMDD does
     * the reverse.
     */
    public static String funDDMMYYYY(String startdate) {
        String formattedDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date sd = sdf.parse(startdate);
            formattedDate = sm.format(sd);
        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Unparsable input leaves stringDate null, and format then throws.
     */
    public static String funDateFormate_DDMM(String date) {
        SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd");
        Date stringDate = null;
        try {
            stringDate = DateFor.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("dd MMM, yyyy").format(stringDate);
    }

    /**
     * The current time as hh:mm a in UTC, without a date.
     */
    public static String funConvertLocalToUTCTimeformat() {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("hh:mm a");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormatGmt.format(new Date());
    }

    public static String funcConvertUTCToLocalTimeFormat(String convertUTC) {
        Date date;
        String formattedDate;

        try {
            //Should try first converting string into utc formated date, on today's date so that
            //today's offset of the local zone is used.
            DateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // format(new Date()) yields today's UTC date and time as yyyy-MM-dd hh:mm a. Its first
            // 11 characters are the date plus the space, so the input time is parsed on that UTC
            // day. At UTC+05:30, "09:00 AM" becomes "02:30 PM".
            date = dateFormatGmt.parse(dateFormatGmt.format(new Date()).substring(0, 11) + convertUTC);
            //Now get the local time zone and format UTC formated date to it.
            DateFormat dateFormatLocal = new SimpleDateFormat("hh:mm a");
            dateFormatLocal.setTimeZone(TimeZone.getTimeZone(getCurrentTimeZone()));

            formattedDate = dateFormatLocal.format(date);

        } catch (Exception e) {
            formattedDate = "";
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * this function is used to get the current default Time Zone of Device..
     */
    public static String getCurrentTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        System.out.println(tz.getDisplayName());
        // The ID, not the display name, is returned, because TimeZone.getTimeZone resolves IDs.
        return tz.getID();
    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss to a full weekday, short month, day and year in the default
     * locale, or returns null on a parse failure.
     */
    public static String convertDateIntoFullDate(String dateString) {
        String fullDate = null;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DateFormat simpleDateFormat_1 = new SimpleDateFormat("EEEE, MMM dd, yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
            fullDate = simpleDateFormat_1.format(date);
            System.out.println(fullDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fullDate;
    }

    public static String getDate_YYYYMMDD(String startdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = "";
        try {
            Date sd = sdf.parse(startdate);
            strDate = sm.format(sd);
        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Parses dd-MM-yyyy to midnight of that day, or returns null on a parse failure.
     */
    public static Date funcStringIntoDateFormat(String startdate) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Date sd =null;
        try {
             sd = sdf.parse(startdate);

        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * Full weekday name in the default locale, unlike CalanderUtil.getSelectedWeekDays, which
     * fixes English for its Sunday check.
     */
    public static String getCurrentDayOnly() {

        DateFormat sdf = new SimpleDateFormat("EEEE");
        Date date = new Date();
        return sdf.format(date);
    }
}
