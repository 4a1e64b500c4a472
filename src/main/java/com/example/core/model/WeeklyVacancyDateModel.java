/*
 * Plain holder pairing a Date with a selected flag; the flag starts false, and setDate stores the
 * reference it is given without checking it.
 */
package com.example.core.model;

import java.util.Date;

/**
 * One day of the weekly calendar strip.
 */
public class WeeklyVacancyDateModel {

    private Date date;
    private boolean selected;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
