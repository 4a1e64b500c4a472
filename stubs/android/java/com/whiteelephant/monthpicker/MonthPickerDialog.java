// Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog, which no registry serves: an
// AlertDialog with two NumberPickers (month 0-11 as in java.util.Calendar, and year). OK calls
// OnDateSetListener.onDateSet(month, year); turning a wheel calls the month/year changed listeners.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** The platform dialog shown (Robolectric's ShadowAlertDialog.getLatestAlertDialog() also finds it). */
    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener onDateSetListener;
        private int month;
        private int year;
        private int minMonth = 0;
        private int maxMonth = 11;
        private int minYear = 1900;
        private int maxYear = 2100;
        private OnMonthChangedListener onMonthChangedListener;
        private OnYearChangedListener onYearChangedListener;

        public Builder(Context context, OnDateSetListener onDateSetListener, int year, int month) {
            this.context = context;
            this.onDateSetListener = onDateSetListener;
            this.year = year;
            this.month = month;
        }

        public Builder setActivatedMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setActivatedYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            this.onMonthChangedListener = listener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            this.onYearChangedListener = listener;
            return this;
        }

        public MonthPickerDialog build() {
            final NumberPicker monthPicker = new NumberPicker(context);
            monthPicker.setTag("month"); // tags let a test find the wheels (findViewWithTag)
            monthPicker.setMinValue(minMonth);
            monthPicker.setMaxValue(maxMonth);
            monthPicker.setDisplayedValues(Arrays.copyOfRange(
                    new DateFormatSymbols().getShortMonths(), minMonth, maxMonth + 1));
            monthPicker.setValue(Math.max(minMonth, Math.min(maxMonth, month)));
            monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (onMonthChangedListener != null) onMonthChangedListener.onMonthChanged(newVal);
            });

            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setTag("year");
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(maxYear);
            yearPicker.setValue(Math.max(minYear, Math.min(maxYear, year)));
            yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (onYearChangedListener != null) onYearChangedListener.onYearChanged(newVal);
            });

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            layout.addView(monthPicker);
            layout.addView(yearPicker);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}
