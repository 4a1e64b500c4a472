/*
 * Fifth sign-up screen: uses the same scheme as step 4, with five numbered buttons and Previous
 * passing fixed step indexes to the host through setIndex5, and it also shows a completion
 * percentage. There is no Next button here. The listener comes from the onAttach cast or from
 * setListener, and clicks are ignored while it is null.
 */
package com.example.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.core.R;

public class SignupStep5Fragment extends Fragment {
    private indexListener5 listener;
    private Button mBtnFirst,mBtnSecond,mBtnThird,mBtnFourth,mBtnFifth,mBtnPrevious;
    private ProgressBar mProgressbar;
    private TextView mTxtPercent;
    /**
     * Fixed at 30 by the shown code, so the bar shows 30 out of 100 and the label reads "30%
     * Completed".
     */
    int percent = 30;
    public static SignupStep5Fragment getInstance(Bundle args){
        SignupStep5Fragment fragment = new SignupStep5Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_step5,container,false);
        initializeUIs(view);
        return view;
    }

    public void initializeUIs(View view){
        mBtnFirst = view.findViewById(R.id.btnFirst);
        mBtnSecond = view.findViewById(R.id.btnSecond);
        mBtnThird = view.findViewById(R.id.btnThird);
        mBtnFourth = view.findViewById(R.id.btnFourth);
        mBtnFifth = view.findViewById(R.id.btnFifth);
        mProgressbar = view.findViewById(R.id.progressbar);
        mTxtPercent = view.findViewById(R.id.txtPercent);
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

        // The maximum is set before the progress so that the value is read on a 0 to 100 scale.
        mProgressbar.setMax(100);
        mProgressbar.setProgress(percent);
        mTxtPercent.setText(percent+"% Completed");
    }
    private void firstBtnOnclick(){
        if (listener!=null){
            listener.setIndex5(0);
        }
    }

    private void secondBtnOnclick(){
        if (listener!=null){
            listener.setIndex5(1);
        }
    }

    private void thirdBtnOnclick(){
        if (listener!=null){
            listener.setIndex5(2);
        }
    }

    private void fourthBtnOnclick(){
        if (listener!=null){
            listener.setIndex5(3);
        }
    }

    private void fifthBtnOnclick(){
        if (listener!=null){
            listener.setIndex5(4);
        }
    }

    /**
     * Sends 3, the fourth step, so Previous behaves like the fourth button.
     */
    private void  previousBtnOnclick(){
        if (listener!=null){
            listener.setIndex5(3);
        }
    }

    /**
     * A later successful cast in onAttach replaces a listener set here.
     */
    public void setListener(indexListener5 listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement indexListener5 makes the cast throw; the trace is
            // printed and the listener is left unchanged.
            listener = ( SignupStep5Fragment.indexListener5) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface indexListener5{
        void setIndex5(int index5);
    }
}
