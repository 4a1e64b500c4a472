/*
 * Shows a list of jobs fetched from the backend and opens the sign-up screen once a job is chosen.
 * Tapping the select-job text reveals the list and, if the device is online, requests job details
 * for the assembler's subdomain. A successful response is parsed from success.data into JobDetails
 * and pushed into the adapter. The adapter calls setJobTitle back on a selection. HTTP and parse
 * failures are turned into alert dialogs, with the progress bar hidden in each callback.
 */
package com.example.core.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.JobDetails;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.SelectJobRecyclerAdapter;
import com.example.core.assembler.Assembler;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.UserManagerUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class SelectJobActivity extends AppCompatActivity implements SelectJobRecyclerAdapter.selectJobListener {
    /*==========  UI variable  ==========*/
    private TextView mTxtSelectJob;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlHome;
    private ProgressBar mProgressBar;

    /*==========  Variables  ==========*/
    SelectJobRecyclerAdapter mJobAdapter;
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_job);
        overridePendingTransition(R.anim.right_anim, R.anim.left_anim);
        mTxtSelectJob = findViewById(R.id.txtSelectJob);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLlHome = findViewById(R.id.llHome);
        mProgressBar = findViewById(R.id.progressbarSelectJob);
        // Hidden until a fetch starts in getJobDetails.
        mProgressBar.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list and is filled only by updateJobList after a
        // successful fetch.
        mJobAdapter = new SelectJobRecyclerAdapter(SelectJobActivity.this, new ArrayList<JobDetails>());
        mRecyclerView.setAdapter(mJobAdapter);
        mJobAdapter.setJobListener(this);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.select_job_type_list_layout, null);
        popupWindow = new PopupWindow(view, mTxtSelectJob.getMeasuredWidth(), ActionBar.LayoutParams.WRAP_CONTENT);

        mTxtSelectJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectJobTxtOnclick();
            }
        });
        mLlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLinearOnclick();
            }
        });
    }

    /**
     * @Discription :To get all the jobdetails.
     */
    private void getJobDetails() {
        // Each of onComplete, onError and onNext hides the bar again, so whichever callback
        // arrives ends the spinner.
        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().getJobDetails(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // Anything that is not an HttpException, such as a network failure without a
                // response, gets the generic message.
                if (e instanceof HttpException) {
                    // A 500 shows the generic message without reading the error body.
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(SelectJobActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            // The error body is expected as {"error":{"message":...}}. A missing
                            // "error" object throws JSONException and the generic message shows. A
                            // missing "message" gives an empty string.
                            String jsonString = ((HttpException) e).response().errorBody().string();
                            JSONObject errorJSON = new JSONObject(jsonString);
                            JSONObject errorObj = errorJSON.getJSONObject("error");
                            String message = errorObj.optString("message");
                            // funMessageType reads the whole error JSON. Type 1 shows the
                            // timeout-style alert with the account-deleted text, type 2 the
                            // session time-out alert, and any other value shows the server's
                            // message.
                            int typeOfMessage = ErrorMessageManager.funMessageType(errorJSON);
                            if (typeOfMessage == 1) {
                                AlertDialogue.showAlertTimeOut(SelectJobActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (typeOfMessage == 2) {
                                AlertDialogue.showAlertTimeOut(SelectJobActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(SelectJobActivity.this, "", message);
                            }
                        } catch (JSONException error) {
                            AlertDialogue.showAlertDialogue(SelectJobActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException e1) {
                            // A failure reading the body is only logged, so no dialog appears in
                            // that case.
                            e1.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(SelectJobActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject response) {
                mProgressBar.setVisibility(View.GONE);
                // Expects {"success":{"data":[...]}}; the Gson object is turned into org.json via
                // toString. A missing "data" array throws JSONException, which is logged and
                // leaves the list unchanged.
                JsonObject success = response.getAsJsonObject("success");
                try {
                    JSONObject data = new JSONObject(success.toString());
                    JSONArray jArray = data.getJSONArray("data");
                    // An empty array shows NO_JOBS_FOUND and leaves the adapter's previous list in
                    // place.
                    if (jArray.length() == 0) {
                        AlertDialogue.showAlertDialogue(SelectJobActivity.this, "", StringConstant.NO_JOBS_FOUND);
                    } else {
                        ArrayList<JobDetails> jobDetailsArrayList = UserManagerUtil.funParseJobDetails(jArray);
                        mJobAdapter.updateJobList(jobDetailsArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, Assembler.appAssembler.subdomain());
    }

    /**
     * @Discription :To show the job list and load the job details.
     */
    private void selectJobTxtOnclick() {
        // The list is made visible before the connectivity check, so offline it shows whatever it
        // held before along with the internet alert.
        mRecyclerView.setVisibility(View.VISIBLE);
        if (NetUtils.isConnected(SelectJobActivity.this)) {
            // Every tap starts a new request; nothing is cached.
            getJobDetails();
        } else {
            AlertDialogue.showInternetAlertDialogue(this);
        }
    }

    /**
     * @Discription :To handle the home linear for on click.
     */
    private void homeLinearOnclick() {
        finishActivity();
    }


    @Override
    public void setJobTitle(JobDetails job) {
        // A selected job opens sign-up, hides the list and sets the same adapter again. An
        // unselected one only hides the list.
        if (job.isSelected()) {
            IntentUtil.openSignupScreen(this);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.setAdapter(mJobAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void finishActivity() {
        // Returns RESULT_OK with an empty Intent before closing.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
