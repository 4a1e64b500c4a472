/*
 * Shows the details of one assigned vacancy in a bottom sheet that fills the screen. getInstance
 * stores a vacancy list in the arguments, onCreate reads it back, and initialize takes the first
 * entry's assigned_vacancy_id, fetches its details and appends the parsed model to the adapter.
 * onCreateDialog supplies a styled BottomSheetDialog, and onStart expands it and cancels it as
 * soon as the sheet changes state or slides.
 */
package com.example.core.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.ChildVacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.HistoryMonthlyRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.preference.UserPreference;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.VacancyManagerUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class HistoryMonthlyDetailsDialogue extends BottomSheetDialogFragment {

    private HistoryMonthlyRecyclerAdapter mMonthlyRecyclerAdapter;
    /**
     * Read from the arguments in onCreate; only the first element is used, for its id.
     */
    private ArrayList<ChildVacancyModel> mHistoryMonthlies;

    /**
     * Set in onStart from getDialog and used by the close button, so it stays null until onStart
     * has run.
     */
    private Dialog dialog;
    /**
     * Holds the dialog built by the superclass, not the one onCreateDialog returns; the sheet
     * callbacks cancel it as well.
     */
    private BottomSheetDialog bottomSheetDialog;
    private ProgressBar mProgressBar;

    /**
     * The list must be non-empty, because initialize reads element 0. The key used here has to
     * match the one onCreate reads.
     */
    public static HistoryMonthlyDetailsDialogue getInstance(ArrayList<ChildVacancyModel> list)
    {
        HistoryMonthlyDetailsDialogue myfragment = new HistoryMonthlyDetailsDialogue();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("assigned_history",list);
        myfragment.setArguments(bundle);

        return myfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getParcelableArrayList returns null when the key is absent, and initialize would
            // then fail on get(0).
            mHistoryMonthlies = getArguments().getParcelableArrayList("assigned_history");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_monthly_dialogue, container, false);
        initialize(rootView);
        return rootView;
    }

    private void initialize(View view)
    {
        AppCompatImageView imgCloseDialogue = view.findViewById(R.id.imgCloseDialogue);
        RecyclerView mRecyclerViewDetailsMonthly = view.findViewById(R.id.recyclerViewHistoryMonthly);
        mProgressBar = view.findViewById(R.id.progressBar);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewDetailsMonthly.setLayoutManager(mLayoutManager);
        // Starts with no rows; onNext appends the fetched detail.
        mMonthlyRecyclerAdapter = new HistoryMonthlyRecyclerAdapter(getActivity(), new ArrayList<ChildVacancyModel>());
        mRecyclerViewDetailsMonthly.setAdapter(mMonthlyRecyclerAdapter);

        // Integer.parseInt needs the id to be a plain decimal integer, such as "42"; any other
        // text throws NumberFormatException.
        int assigned_vacancy_id = Integer.parseInt(mHistoryMonthlies.get(0).getAssigned_vacancy_id());

        imgCloseDialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialogueImgOnclick();
            }
        });

        // When offline only the alert is shown, and the list stays empty.
        if (NetUtils.isConnected(getActivity())) {
            getAssignedVacancyDetailsById(assigned_vacancy_id);
        } else {
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }
    }

    private void getAssignedVacancyDetailsById(int assigned_vacancy_id) {
        mProgressBar.setVisibility(View.VISIBLE);
        int candidate_id = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        String token = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        HttpImpl.getInstance().getAssignedDetailById(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // Errors map the same way as in HistoryFragment: a 500 shows the generic message,
                // message types 1 and 2 show the account-deleted and session-timeout alerts, and
                // other types show error.message. A JSON failure falls back to the generic text,
                // and an IOException is only logged.
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            String msg = jsonObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(getActivity(), "", msg);
                            }
                        } catch (JSONException ee) {
                            AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                } else {
                    AlertDialogue.showAlertDialogue(getActivity(),"",StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                mProgressBar.setVisibility(View.GONE);
                JsonObject body = jsonObject.getAsJsonObject("success");
                try {
                    JSONObject successObject = new JSONObject(body.toString());
                    // optJSONObject yields null when data is missing or not an object; that value
                    // is passed on unchanged.
                    JSONObject jsonData = successObject.optJSONObject("data");
                    ChildVacancyModel assignedVacancyModel = VacancyManagerUtil.funAssignedDetailsById(jsonData);
                    ArrayList<ChildVacancyModel> list = new ArrayList<>();
                    list.add(assignedVacancyModel);
                    // Each response appends one entry to whatever the adapter already holds.
                    mMonthlyRecyclerAdapter.addEntries(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, token,candidate_id, UserPreference.getInstance(getActivity()).getSubdoamin(),assigned_vacancy_id);
    }

    private void closeDialogueImgOnclick()
    {
        // Relies on onStart having set dialog; the button cannot be tapped before the sheet is
        // shown.
        dialog.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass dialog is kept only so the callbacks can cancel it. The returned dialog
        // uses the SheetDialog style, fills the window, has no title and ignores outside touches,
        // so it becomes what getDialog returns.
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.SheetDialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFormat(PixelFormat.TRANSPARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        View v = null;
        dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material sheet container; setting its height to
            // MATCH_PARENT lets the sheet fill the screen.
            v = dialog.findViewById(R.id.design_bottom_sheet);
            v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        View view = getView();

        // The content view's parent is the sheet, whose CoordinatorLayout params carry the
        // BottomSheetBehavior. Its peek height is set to the content's measured height, and it is
        // opened fully expanded.
        View parent = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) params.getBehavior();
        bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Any state change or slide cancels both dialogs, so dragging the sheet closes it instead
        // of resizing it.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetDialog.cancel();
                dialog.cancel();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                bottomSheetDialog.cancel();
                dialog.cancel();
            }
        });
        ((View) v.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }
}
