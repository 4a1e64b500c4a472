/*
 * Groups four distinct int codes as constants; NONE is 0, which matches the default value of an
 * int field.
 */
package com.example.backend.model;

/**
 * Edit states of one availability cell (DataBean.state_E/L/N/U).
 */
public class ShiftModel {

    public static final int NONE = 0;
    public static final int SELECTED = 1;
    public static final int ADDED = 2;
    public static final int DELETED = 3;
}
