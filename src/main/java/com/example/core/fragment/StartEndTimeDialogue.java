/*
 * Dialog that shows a TimePickerDialog preset from a time string and reports the chosen hour and
 * minute to a callback, together with the start/end type it was created with. The callback is set
 * by getInstance or setStartEndTimeListener, and it is replaced when a child fragment implementing
 * the interface is attached.
 */
package com.example.core.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class StartEndTimeDialogue extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public onStartEndTimeSelectlistener listener;
    private int start_end_type;
    public static StartEndTimeDialogue getInstance(int start_end_type, String time, StartEndTimeDialogue.onStartEndTimeSelectlistener callback) {
        StartEndTimeDialogue startEndTimeDialogue = new StartEndTimeDialogue();
        startEndTimeDialogue.listener=callback;
        Bundle arguments = new Bundle();
        arguments.putInt("start_end_time_type", start_end_type);
        arguments.putString("time", time);
        startEndTimeDialogue.setArguments(arguments);
        return startEndTimeDialogue;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        start_end_type=getArguments().getInt("start_end_time_type");
        // The time string must hold a space-separated second token shaped like "HH:mm": "x 14:30"
        // gives 14 and 30. With no space, indexing the split result throws, and non-numeric parts
        // make parseInt throw.
        String[] date_array = getArguments().getString("time").split(" ");
        String[] time_array = date_array[1].split(":");
        int hours=Integer.parseInt(time_array[0]);
        int minutes=Integer.parseInt(time_array[1]);
       // The picker uses the device's 12-hour or 24-hour setting.
       return new TimePickerDialog(getActivity(), this, hours, minutes, DateFormat.is24HourFormat(getActivity()));
    }

    public void setStartEndTimeListener(StartEndTimeDialogue.onStartEndTimeSelectlistener callback) {
        this.listener = callback;
    }



    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Both branches make the same call and pass the type through unchanged; listener must
        // already be set, or the call throws.
        if(start_end_type==1){
            listener.onSelectedStartEndTime(hour,minute,start_end_type);
        }else{
            listener.onSelectedStartEndTime(hour,minute,start_end_type);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A child fragment that does not implement the interface makes the cast fail, the
        // exception is swallowed and the current callback is kept.
        try {
            listener = (onStartEndTimeSelectlistener) fragment;
        } catch (ClassCastException e) {
        }
    }

    public interface onStartEndTimeSelectlistener {
        void onSelectedStartEndTime(int hour,int minute,int start_end);
    }
}
