/*
 * Holds one day of the availability editor: the date and day text, one text value for each slot
 * (early, late, night, unavailable), and three separate pieces of state per slot. These are a
 * current selection flag, a flag recording what the server reported, and a public state_* int
 * holding a ShiftModel code. Nothing in this class keeps the three in step; the code that edits
 * one must update the others itself.
 */
package com.example.backend.model;

/**
 * One day row of the availability editor.
 */
public class DataBean {

    /**
     * All text starts as "", so reading a field before it is set never yields null unless a setter
     * stored null.
     */
    private String date = "";
    private String day = "";
    private String early = "";
    private String late = "";
    private String night = "";
    private String unavailable = "";

    /**
     * Selection flags start false and are independent of the FromServer flags and the state_*
     * values; setting one changes nothing else.
     */
    private boolean earlySelected;
    private boolean lateSelected;
    private boolean nightSelected;
    private boolean unavailableSelected;

    /**
     * Kept apart from the plain selection flags, so both the server's value and the current choice
     * can be read after the user toggles a slot.
     */
    private boolean earlySelectedFromServer;
    private boolean lateSelectedFromServer;
    private boolean nightSelectedFromServer;
    private boolean unavailableSelectedFromServer;

    /**
     * Public and mutable, unlike the other fields. Each starts as ShiftModel.NONE and is meant to
     * hold one of the four ShiftModel codes, but nothing checks the value, so any int is accepted.
     */
    public int state_E = ShiftModel.NONE;
    public int state_L = ShiftModel.NONE;
    public int state_N = ShiftModel.NONE;
    public int state_U = ShiftModel.NONE;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getUnavailable() {
        return unavailable;
    }

    public void setUnavailable(String unavailable) {
        this.unavailable = unavailable;
    }

    public boolean isEarlySelected() {
        return earlySelected;
    }

    public void setEarlySelected(boolean earlySelected) {
        this.earlySelected = earlySelected;
    }

    public boolean isLateSelected() {
        return lateSelected;
    }

    public void setLateSelected(boolean lateSelected) {
        this.lateSelected = lateSelected;
    }

    public boolean isNightSelected() {
        return nightSelected;
    }

    public void setNightSelected(boolean nightSelected) {
        this.nightSelected = nightSelected;
    }

    public boolean isUnavailableSelected() {
        return unavailableSelected;
    }

    public void setUnavailableSelected(boolean unavailableSelected) {
        this.unavailableSelected = unavailableSelected;
    }

    public boolean isEarlySelectedFromServer() {
        return earlySelectedFromServer;
    }

    public void setEarlySelectedFromServer(boolean earlySelectedFromServer) {
        this.earlySelectedFromServer = earlySelectedFromServer;
    }

    public boolean isLateSelectedFromServer() {
        return lateSelectedFromServer;
    }

    public void setLateSelectedFromServer(boolean lateSelectedFromServer) {
        this.lateSelectedFromServer = lateSelectedFromServer;
    }

    public boolean isNightSelectedFromServer() {
        return nightSelectedFromServer;
    }

    public void setNightSelectedFromServer(boolean nightSelectedFromServer) {
        this.nightSelectedFromServer = nightSelectedFromServer;
    }

    public boolean isUnavailableSelectedFromServer() {
        return unavailableSelectedFromServer;
    }

    public void setUnavailableSelectedFromServer(boolean unavailableSelectedFromServer) {
        this.unavailableSelectedFromServer = unavailableSelectedFromServer;
    }
}
