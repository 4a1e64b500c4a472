/*
 * Collects the first signup step's personal details, lets the user pick a nurse type from an
 * inline list, and turns its step buttons into index requests for a host. onCreateView inflates
 * the layout, and initializeUIs binds the views, fills the list adapter and wires every click. The
 * five step buttons send indices 0 to 4 and Next sends 1, all through the indexListener taken from
 * the attaching activity or set by setListener. Tapping the dropdown area shows the list, and the
 * adapter calls back setJobTitle, which hides the list again and shows the chosen title.
 */
package com.example.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.NurseTypeAdapter;
import com.example.core.model.SelectJob;

import java.util.ArrayList;

/**
 * Implements the adapter's selectJobListener so that a row tap in NurseTypeAdapter reaches
 * setJobTitle on this fragment.
 */
public class SignupStep1Fragment extends Fragment implements NurseTypeAdapter.selectJobListener{

    PopupWindow popupWindow;
    private EditText mEtFirstName,mEtLastName,mEtEmail,mEtPhone,mEtAddressLine1,mEtAddressLine2,mEtCity,mEtPostalCode,mEtNurseType,mEtPinNumber;
    private Button mBtnFirst,mBtnSecond,mBtnThird,mBtnFourth,mBtnFifth,mBtnNext;
    private FrameLayout mFrameBack;
    private TextView mTxtNurseTypeDropdown;
    private ConstraintLayout mConsDropDown;
    private RecyclerView mRecyclerViewNurseType;
    NurseTypeAdapter mAdapter;
    /**
     * Receives step indices. It stays null when the host does not implement indexListener and
     * setListener was never called, and then every button click does nothing.
     */
    private indexListener listener;

    /**
     * Attaches the bundle through setArguments, which the framework keeps when it recreates the
     * fragment. The framework uses the public no-argument constructor for that recreation.
     */
    public static SignupStep1Fragment getInstance(Bundle bundle) {
        SignupStep1Fragment fragment = new SignupStep1Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Host-side callback, where i is the zero-based step the user asked to go to.
     */
    public interface indexListener {
        public void setIndex(int i);
    }

    public SignupStep1Fragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity implements indexListener, it becomes the listener and replaces any
        // value from setListener. If not, the cast fails, the exception is ignored, and a value
        // set earlier by setListener survives.
        try {
            listener = (indexListener) context;
        } catch (ClassCastException e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_step1, container, false);
        // Runs each time the view is created, so every field is rebound to the newest view.
        initializeUIs(view);
        return view;
    }

    public void initializeUIs(View view){
        mFrameBack = view.findViewById(R.id.framBack);
        mEtFirstName = view.findViewById(R.id.etFirstName);
        mEtLastName = view.findViewById(R.id.etLastName);
        mEtEmail = view.findViewById(R.id.etEmail);
        mEtPhone = view.findViewById(R.id.etPhone);
        mEtAddressLine1 = view.findViewById(R.id.etAddressLine1);
        mEtAddressLine2 = view.findViewById(R.id.etAddressLine2);
        mEtCity = view.findViewById(R.id.etCity);
        mEtPostalCode = view.findViewById(R.id.etPostalCode);
        mEtNurseType = view.findViewById(R.id.etNurseType);
        mEtPinNumber = view.findViewById(R.id.etPinNumber);
        mTxtNurseTypeDropdown = view.findViewById(R.id.txtNurseTypeDropdown);
        mConsDropDown  = view.findViewById(R.id.consDropDown);
        mRecyclerViewNurseType  = view.findViewById(R.id.recyclerViewNurseType);
        mBtnFirst  = view.findViewById(R.id.btnFirst);
        mBtnSecond  = view.findViewById(R.id.btnSecond);
        mBtnThird  = view.findViewById(R.id.btnThird);
        mBtnFourth  = view.findViewById(R.id.btnFourth);
        mBtnFifth  = view.findViewById(R.id.btnFifth);
        mBtnNext  = view.findViewById(R.id.btnNext);

        // The nurse-type choices are fixed here as three unselected entries, and the adapter shows
        // them in list order.
        SelectJob selectJob = new SelectJob("New Job1",false);
        SelectJob selectJob2 = new SelectJob("New Job2",false);
        SelectJob selectJob3 = new SelectJob("New Job3",false);
        ArrayList<SelectJob> nurseTypes = new ArrayList<SelectJob>();

        nurseTypes.add(selectJob);
        nurseTypes.add(selectJob2);
        nurseTypes.add(selectJob3);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewNurseType.setLayoutManager(layoutManager);

        mAdapter = new NurseTypeAdapter(getActivity(), nurseTypes);
        mRecyclerViewNurseType.setAdapter(mAdapter);
        // Registers this fragment on the adapter so that a row selection calls setJobTitle below.
        mAdapter.setJobListener(this);

        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.select_job_type_list_layout, null);

        popupWindow = new PopupWindow(
                popupView,
                mTxtNurseTypeDropdown.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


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
        mConsDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropDownBtnOnclick();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextBtnOnclick();
            }
        });
    }

    /**
     * Index 0 is the first step, and each following button sends the next index up to 4.
     */
    private void firstBtnOnclick() {
        if(listener!=null){
            listener.setIndex(0);
        }
    }

    private void secondBtnOnclick() {
        if(listener!=null){
            listener.setIndex(1);
        }
    }

    private void thirdBtnOnclick() {
        if(listener!=null){
            listener.setIndex(2);
        }
    }

    private void fourthBtnOnclick() {
        if(listener!=null){
            listener.setIndex(3);
        }
    }

    private void fifthBtnOnclick() {
        if(listener!=null){
            listener.setIndex(4);
        }
    }

    /**
     * Next jumps to index 1, the step after this one, and so matches what the second step button
     * sends.
     */
    private void nextBtnOnclick(){
        if(listener!=null){
            listener.setIndex(1);
        }
    }

    /**
     * Only reveals the list. Hiding it again happens in setJobTitle once a row is chosen, so
     * tapping the area twice keeps it open.
     */
    private void dropDownBtnOnclick(){
        mRecyclerViewNurseType.setVisibility(View.VISIBLE);

    }

    /**
     * Called by the adapter with the picked row's title. It hides the list and shows the title in
     * the dropdown text. Because of the string concatenation, a null title appears as the text
     * null.
     */
    @Override
    public void setJobTitle(String title) {
        mRecyclerViewNurseType.setVisibility(View.GONE);
        mTxtNurseTypeDropdown.setText(""+title);
    }

    /**
     * Lets a caller supply the listener directly. A later onAttach to an activity that implements
     * indexListener overwrites this value.
     */
    public void setListener(indexListener listener) {
        this.listener = listener;
    }
}
