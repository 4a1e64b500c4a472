/*
 * Fourth sign-up screen: inflates its layout, wires five numbered step buttons plus Next and
 * Previous so each click passes a fixed step index to the host through setIndex4, and lets the
 * date text open a date picker. The listener comes from onAttach, by casting the host context, or
 * from setListener; while it is null every button click is ignored. The picker opens on the date
 * captured in initializeUIs, and the picked date is built as a day/month/year string and passed
 * through DateUtil before being shown in the date text.
 */
package com.example.core.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.core.R;
import com.example.core.utils.DateUtil;

import java.util.Calendar;

/**
 * Fourth sign-up step. Buttons report a step index to the host through indexListener4. Indexes
 * are 0-based, so index 3 is this step.
 */
public class SignupStep4Fragment extends Fragment {
    /**
     * Null until onAttach or setListener supplies one, which is why every click handler checks it
     * before calling setIndex4.
     */
    private indexListener4 listener;
    private Button mBtnFirst,mBtnSecond,mBtnThird,mBtnFourth,mBtnFifth,mBtnNext,mBtnPrevious;
    /**
     * Seeded once with today's date in initializeUIs and never updated by onDateSet, so the picker
     * reopens on today rather than on the last picked date.
     */
    private int from_year, from_month, from_day;
    private TextView mTxtDate;
    /**
     * The bundle is only attached with setArguments; nothing in this class reads it back.
     */
    public static SignupStep4Fragment getInstance(Bundle args){
        SignupStep4Fragment fragment = new SignupStep4Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_signup_step4,container,false);
        initializeUIs(view);
        return view;
    }

    /**
     * Assumes the layout defines every id looked up here; a missing id returns null and the
     * following setOnClickListener call throws.
     */
    public void initializeUIs(View view){
        mBtnFirst = view.findViewById(R.id.btnFirst);
        mBtnSecond = view.findViewById(R.id.btnSecond);
        mBtnThird = view.findViewById(R.id.btnThird);
        mBtnFourth = view.findViewById(R.id.btnFourth);
        mBtnFifth = view.findViewById(R.id.btnFifth);
        mTxtDate = view.findViewById(R.id.txtDate);
        mBtnNext = view.findViewById(R.id.btnNext);
        mBtnPrevious = view.findViewById(R.id.btnPrevious);

        mBtnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstBtnOnclick();
            }
        });
        mBtnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondBtnOnclick();
            }
        });
        mBtnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdBtnOnclick();
            }
        });
        mBtnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourthBtnOnclick();
            }
        });
        mBtnFifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fifthBtnOnclick();
            }
        });
        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               previousBtnOnclick();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextBtnOnclick();
            }
        });
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTxtOnclick();
            }
        });

        //for now date
        final Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based (January is 0), which is the form DatePickerDialog expects,
        // so no adjustment is made here.
        from_year = cal.get(Calendar.YEAR);
        from_month = cal.get(Calendar.MONTH);
        from_day = cal.get(Calendar.DAY_OF_MONTH);
    }
    private void firstBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(0);
        }
    }

    private void secondBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(1);
        }
    }

    private void thirdBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(2);
        }
    }

    private void fourthBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(3);
        }
    }

    private void fifthBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(4);
        }
    }

    /**
     * Next sends 4, the fifth step, so it behaves like the fifth button.
     */
    private void  nextBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(4);
        }
    }

    /**
     * Previous sends 2, the third step, so it behaves like the third button.
     */
    private void  previousBtnOnclick(){
        if (listener!=null){
            listener.setIndex4(2);
        }
    }

    private void  dateTxtOnclick(){
         showDatePicker(0);
    }

    /**
     * Only type 0 opens a dialog; other values do nothing, and nothing happens while the fragment
     * has no activity.
     */
    private void  showDatePicker(int type){
        if (getActivity()!=null){
            if (type == 0){
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), from_date_listener, from_year, from_month, from_day);
                dialog.show();
            }
        }
    }

    /**
     * Replaces whatever listener onAttach set; if it is called before attach, a successful cast in
     * onAttach overwrites it.
     */
    public void setListener(indexListener4 listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement indexListener4 the cast throws, the trace is printed
            // and the listener stays as it was.
            listener = ( indexListener4) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    DatePickerDialog.OnDateSetListener from_date_listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker month is 0-based, so 1 is added, and no zero padding is applied: day 5
            // with month index 0 gives "5/1/" followed by the year.
            String dob = String.valueOf(day) + "/" + String.valueOf(month+1) + "/" + String.valueOf(year);
            mTxtDate.setText(DateUtil.returenDateFormat_ddmmyyyy(dob));
        }
    };
    public interface indexListener4{
        void setIndex4(int index4);
    }
}
