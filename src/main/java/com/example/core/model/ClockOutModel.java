/*
 * Holds one clock event as two strings. It can cross screens either as a Parcel or, inside an
 * ArrayList extra, through Java serialization.
 */
package com.example.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One clocking log entry (log_status "1" in, "2" break, "3" resumed, "4" out). It is passed to the
 * shift log screen in an Intent, so it is both Parcelable and Serializable.
 */
public class ClockOutModel implements Parcelable, Serializable {

    private String log_status = "";
    private String clocking_time = "";

    public ClockOutModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: status first, then time.
     * Reordering either side would swap the two values.
     */
    protected ClockOutModel(Parcel in) {
        log_status = in.readString();
        clocking_time = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel. A Parcelable
     * class without it fails at unmarshalling time.
     */
    public static final Creator<ClockOutModel> CREATOR = new Creator<ClockOutModel>() {
        @Override
        public ClockOutModel createFromParcel(Parcel in) {
            return new ClockOutModel(in);
        }

        @Override
        public ClockOutModel[] newArray(int size) {
            return new ClockOutModel[size];
        }
    };

    public String getLog_status() {
        return log_status;
    }

    public void setLog_status(String log_status) {
        this.log_status = log_status;
    }

    public String getClocking_time() {
        return clocking_time;
    }

    public void setClocking_time(String clocking_time) {
        this.clocking_time = clocking_time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(log_status);
        dest.writeString(clocking_time);
    }
}
