/*
 * Bottom sheet that lists jobs fetched from the server and lets the user pick several of them.
 * onCreateView builds the list with an empty SelectPositionRecyAdapter and starts getJobDetails,
 * whose response fills the adapter. The adapter reports each change of selection to
 * onPopupMultipleCandidateSelect, which stores it in mJobList. When a positionListener is present,
 * from onAttach or setListener, Done hands it that list and closes the sheet that onCreateDialog
 * created.
 */
package com.example.core.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.JobDetails;
import com.example.backend.net.HttpImpl;
import com.example.core.R;
import com.example.core.adapter.SelectPositionRecyAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.preference.UserPreference;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.UserManagerUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class SelectDialoguePositionFragment extends BottomSheetDialogFragment implements SelectPositionRecyAdapter.OnStandardPopupMultipleItemSelect {

    private RecyclerView mRecyclerview;

    private TextView mTitle;

    private TextView mTxtDone;

    private TextView mTxtCancel;

    private ProgressBar mProgressBar;

    /**
     * Set in onCreateDialog and used by the Done and Cancel handlers. A DialogFragment creates its
     * dialog before onCreateView, so this is set by the time any click arrives.
     */
    private BottomSheetDialog bottomSheetDialog;

    private SelectPositionRecyAdapter mDialogueAdapter;

    private positionListener listener;

    /**
     * Current selection; it starts empty and each adapter callback replaces it wholesale rather
     * than merging into it.
     */
    ArrayList<JobDetails> mJobList= new ArrayList<>();

    public static SelectDialoguePositionFragment getInstance() {
        return new SelectDialoguePositionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_dialogue_position, container, false);

        mTxtDone = view.findViewById(R.id.txtDone);

        mTxtCancel = view.findViewById(R.id.txtCancel);


        mRecyclerview = view.findViewById(R.id.recyclerView);

        mTitle = view.findViewById(R.id.txtTitlePopupWindow);

        mProgressBar = view.findViewById(R.id.progresBar);

        mProgressBar.setVisibility(View.VISIBLE);

        // A non-null list is handed to the listener before the sheet closes; a null list closes
        // the sheet directly.
        mTxtDone.setOnClickListener(view1 -> {
            if (mJobList != null){


                if (listener != null){
                    listener.setPreferredPositionList(mJobList);
                    bottomSheetDialog.dismiss();
                }
            }else {
                bottomSheetDialog.dismiss();
            }

        });

        mTxtCancel.setOnClickListener(view1 -> bottomSheetDialog.dismiss());

        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Starts with no rows; getJobDetails later fills it through updateData.
        mDialogueAdapter = new SelectPositionRecyAdapter(getActivity(), new ArrayList<>());

        mRecyclerview.setAdapter(mDialogueAdapter);

        // Registering this fragment routes selection changes to onPopupMultipleCandidateSelect.
        mDialogueAdapter.setOnStandardPopupMultipleItemSelect(this);

        getJobDetails();

        return view;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // On show, the sheet container is found by the Material design_bottom_sheet id and passed
        // to BottomSheetBehavior.from.
        bottomSheetDialog.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet);

        });

        // Touches outside the sheet leave it open.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        return bottomSheetDialog;

    }

    /**
     * Method to receive the selected jobs.
     */
    @Override
    public void onPopupMultipleCandidateSelect(ArrayList<JobDetails> jobList) {
        mJobList = jobList;
    }

    /**
     * Method to get all the jobs.
     */
    private void getJobDetails() {

        mProgressBar.setVisibility(View.VISIBLE);

        // Reads success.data as a JSON array. Gson's tree is converted to org.json through its
        // string form so UserManagerUtil can parse it.
        HttpImpl.getInstance().getJobDetails(new Repository<JsonObject>() {
            @Override
            public void onNext(JsonObject object) {
                mProgressBar.setVisibility(View.GONE);

                JsonObject successObj = object.getAsJsonObject("success");

                try {
                    JSONObject successJsonObj = new JSONObject(successObj.toString());

                    JSONArray jsonArray = successJsonObj.getJSONArray("data");


                    // An empty array shows the no-jobs alert and leaves the list empty; otherwise
                    // the parsed jobs replace the adapter's data. A JSONException is only printed,
                    // so the list also stays empty then.
                    if (jsonArray.length() == 0) {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.NO_JOBS_FOUND);
                    } else {

                        ArrayList<JobDetails> jobList = UserManagerUtil.funParseJobDetails(jsonArray);

                        mDialogueAdapter.updateData(jobList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The spinner is hidden in onNext, onError and onComplete alike, so it disappears
                // whichever way the request ends.
                mProgressBar.setVisibility(View.GONE);

                // A 500 shows the generic message. Other HTTP codes are parsed from the JSON body
                // and classified by ErrorMessageManager: 1 gives ACCOUNT_DELETED_MESSAGE, 2 gives
                // the session time-out alert, and anything else gives the server's message.
                // Non-HTTP errors get the generic message.
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {

                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);

                    } else {
                        try {
                            String errorResponse = ((HttpException) e).response().errorBody().string();

                            JSONObject jsonObject = new JSONObject(errorResponse);

                            JSONObject error = jsonObject.getJSONObject("error");

                            String message = error.optString("message");

                            int errorTag  = ErrorMessageManager.funMessageType(jsonObject);

                            if (errorTag == 1){
                                AlertDialogue.showAlertTimeOut(getActivity(),"", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            }else if (errorTag == 2){
                                AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            }else {
                                AlertDialogue.showAlertDialogue(getActivity(), "", message );
                            }

                        } catch (JSONException jsonException) {
                            AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException ioException) {
                            // An unreadable body is only printed, and no alert is shown.
                            ioException.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }
        }, UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    /**
     * Receiver for the final selection, called from the Done handler.
     */
    public interface positionListener{
        void setPreferredPositionList(ArrayList<JobDetails> mList);
    }

    /**
     * Sets the receiver directly. onAttach, which runs when the sheet attaches, replaces it
     * whenever the host context implements positionListener.
     */
    public void setListener(positionListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A context that does not implement positionListener raises ClassCastException, which
            // is ignored, so any listener set through setListener stays in place.
            listener = (positionListener) context;
        }catch (ClassCastException e){

        }

    }
}
