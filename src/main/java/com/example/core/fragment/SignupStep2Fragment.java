/*
 * Shows the second signup step, which explains the reference-link process and lets the user share
 * that link through the system share sheet. onCreateView inflates the layout, and initializeUIs
 * binds the views, fills the three styled notes and wires the clicks. The step buttons send
 * indices 0 to 4, Previous sends 0 and Next sends 2, all through indexListener2 from the attaching
 * activity or setListener. Tapping the share-link text builds a plain-text send intent and opens a
 * chooser.
 */
package com.example.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.core.R;

public class SignupStep2Fragment extends Fragment {
    private Button mBtnFirst,mBtnSecond,mBtnThird,mBtnFourth,mBtnFifth,mBtnNext,mBtnPrevious;
    private TextView mTxtNote1,mTxtNote2,mTxtNote3,mTxtShareLink;
    /**
     * Stays null unless the host activity implements indexListener2 or setListener is called, and
     * while it is null every navigation click does nothing.
     */
    private indexListener2 listener;

    /**
     * Attaches the bundle as arguments so that the framework restores them when it recreates the
     * fragment through the empty constructor.
     */
    public static SignupStep2Fragment getInstance(Bundle bundle) {
        SignupStep2Fragment fragment = new SignupStep2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public SignupStep2Fragment() {

    }
    public interface indexListener2 {
        public void setIndex2(int i);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An implementing activity wins over a value from setListener. Otherwise the
            // ClassCastException is ignored and the listener keeps its previous value.
            listener = (indexListener2) context;
        } catch (ClassCastException e) {

        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sgnup_step2, container, false);
        initializeUIs(view);
        return view;
    }
    public void initializeUIs(View view){
        mBtnFirst  = view.findViewById(R.id.btnFirst);
        mBtnSecond  = view.findViewById(R.id.btnSecond);
        mBtnThird  = view.findViewById(R.id.btnThird);
        mBtnFourth  = view.findViewById(R.id.btnFourth);
        mBtnFifth  = view.findViewById(R.id.btnFifth);
        mTxtNote1  = view.findViewById(R.id.txtNote);
        mTxtNote2  = view.findViewById(R.id.txtNote2);
        mTxtNote3  = view.findViewById(R.id.txtNote3);
        mTxtShareLink  = view.findViewById(R.id.txtShareLink);
        mBtnNext  = view.findViewById(R.id.btnNext);
        mBtnPrevious  = view.findViewById(R.id.btnPrevious);

        // Each note is two font spans parsed by Html.fromHtml. The lead sentence is black
        // (#000000) and the explanation is grey (#8A8A8A), so editing the text means keeping both
        // font tags balanced.
        mTxtNote1.setText(Html.fromHtml("<font color=#000000>Note the link below. </font> <font color=#8A8A8A>This is the link you will send to people who can act as professional references for you: Color</font>"));
        mTxtNote2.setText(Html.fromHtml("<font color=#000000>Share the link with atleast two people. </font> <font color=#8A8A8A>We accept references from: any previous healthcare employer, a Band 6 nurse or higher, or up to one agency that you have worked with previously for a healthcare role.</font>"));
        mTxtNote3.setText(Html.fromHtml("<font color=#000000>That's it! </font> <font color=#8A8A8A>Once you’ve shared the link, we’ll take care of the rest.</font>"));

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
        mTxtShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLinkTxtOnclick();
            }
        });
    }
    /**
     * Step buttons map to fixed indices 0 to 4, the same mapping the other signup steps use.
     */
    private void firstBtnOnclick() {
        if (listener != null) {
            listener.setIndex2(0);
        }
    }

    private void secondBtnOnclick() {
        if (listener != null) {
            listener.setIndex2(1);
        }
    }

    private void thirdBtnOnclick() {
        if (listener != null) {
            listener.setIndex2(2);
        }
    }

    private void fourthBtnOnclick() {
        if (listener != null) {
            listener.setIndex2(3);
        }
    }

    private void fifthBtnOnclick() {
        if (listener != null) {
            listener.setIndex2(4);
        }
    }
    /**
     * Next targets index 2, the step after this one, and Previous targets index 0, the step
     * before, so both stay one away from this step's own index 1.
     */
    private void nextBtnOnclick(){
        if (listener != null) {
            listener.setIndex2(2);
        }
    }
    private void previousBtnOnclick(){
        if (listener != null) {
            listener.setIndex2(0);
        }
    }
    /**
     * Only delegates to shareLink, so the share can also be started from outside through the
     * public method.
     */
    private void shareLinkTxtOnclick(){
        shareLink();
    }

    public void shareLink(){
        // ACTION_SEND with type text/plain and the text in EXTRA_TEXT lets any app that accepts
        // shared text receive it.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Text I want to share.");
        sendIntent.setType("text/plain");

        // Wrapping the intent in createChooser shows the app picker every time instead of reusing
        // a default app. The second argument becomes the picker's title.
        startActivity(Intent.createChooser(sendIntent, "Title of the dialog the system will open"));
    }

    /**
     * Sets the listener directly. A later onAttach to an implementing activity replaces it.
     */
    public void setListener(indexListener2 listener) {
        this.listener = listener;
    }
}
