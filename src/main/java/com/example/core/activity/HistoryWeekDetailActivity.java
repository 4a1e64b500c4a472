/*
 * Shows the full details of one assigned shift. The starting Intent carries the shift as JSON
 * under "shift_details", but only its assigned vacancy id is used, to request fresh details from
 * HttpImpl when a connection is present. VacancyManagerUtil turns the response's data object into
 * a ChildVacancyModel, and updateUI writes it into the text views. Error responses are shown as
 * alerts; one path uses a local dialog whose OK button also closes the screen.
 */
package com.example.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.ChildVacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.preference.UserPreference;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.VacancyManagerUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class HistoryWeekDetailActivity extends AppCompatActivity {
    /**
     * Views filled by updateUI; initializeUI looks them up before the request starts, so they
     * exist when the response arrives.
     */
    AppCompatTextView mTxtJobName, mTxtDate, mTxtTime, mTxtBreakTime,
            mTxtHourlyRate, mTxtBusinessUnitName, mTxtAddressLine, mTxtShiftType,mTxtNotes;
    /**
     * mTxtName holds a short label taken from the business unit name; mTxtHR is shown and hidden
     * together with the hourly rate.
     */
    AppCompatTextView mTxtName, mTxtHR;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_week_detail);
        initializeUI();
    }

    public void initializeUI() {
        FrameLayout framBack = findViewById(R.id.framBack);
        mTxtJobName = findViewById(R.id.txtJobName);
        mTxtDate = findViewById(R.id.txtDateYesterday);
        mTxtTime = findViewById(R.id.txtTime);
        mTxtBreakTime = findViewById(R.id.txtBreakTime);
        mTxtHourlyRate = findViewById(R.id.txtHourlyRate);
        mTxtBusinessUnitName = findViewById(R.id.txtBusinessUnitName);
        mTxtAddressLine = findViewById(R.id.txtAdressLine);
        mTxtShiftType = findViewById(R.id.txtShiftType);
        mTxtName = findViewById(R.id.txtName);
        mTxtHR = findViewById(R.id.mTxtHR);
        mTxtNotes=findViewById(R.id.txtNotes);
        mProgressBar = findViewById(R.id.progressBar);
        // The extra must hold JSON that Gson can map to ChildVacancyModel; pretty printing affects
        // only Gson's output, not this parse.
        String successResponse = getIntent().getStringExtra("shift_details");
        ChildVacancyModel childVacancyModel = new GsonBuilder().setPrettyPrinting().create().fromJson(successResponse, ChildVacancyModel.class);
        framBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFrameOnclick();
            }
        });
        if (NetUtils.isConnected(this)) {
            // assigned_vacancy_id arrives as a string and must be a decimal integer, or parseInt
            // throws NumberFormatException.
            getAssignedVacancyDetailsById(Integer.parseInt(childVacancyModel.getAssigned_vacancy_id()));
        } else {
            AlertDialogue.showInternetAlertDialogue(this);

        }
    }

    //Update here the UI
    private void updateUI(ChildVacancyModel assignedVacancyModel) {
        // Whether the rate is visible comes from the application's assemblerInterface, not from
        // the response; the rate label follows the same setting.
        if (((CoreApplication) getApplication()).assemblerInterface.isHourlyRateShow()) {
            mTxtHourlyRate.setVisibility(View.VISIBLE);
            mTxtHR.setVisibility(View.VISIBLE);
        } else {
            mTxtHourlyRate.setVisibility(View.GONE);
            mTxtHR.setVisibility(View.GONE);

        }
        // Only the first ten characters of on_date are formatted, so the string must be at least
        // that long or substring throws.
        String strOnDate = DateUtil.returnDateFormat_ddEEEEyyyy(assignedVacancyModel.getOn_date().substring(0, 10));
        String strJobName = assignedVacancyModel.getJob_name();
        // Start and end are each reduced to a time and joined by a hyphen.
        String strTime = DateUtil.convertDateIntoTimeOnly(assignedVacancyModel.getStart_time()) + "-" + DateUtil.convertDateIntoTimeOnly(assignedVacancyModel.getEnd_time());
        int iBreakTime = assignedVacancyModel.getBreak_time();
        String strHourlyRate = assignedVacancyModel.getHourly_rate();
        String strBusinessUnitName = assignedVacancyModel.getBuisines_unit_name();
        String strAdressLine = assignedVacancyModel.getAddress_line();
        String strShiftType = assignedVacancyModel.getShift_type();
        String strNotes=assignedVacancyModel.getNotes();
        // An empty note or the literal text "null" shows a placeholder of underscores instead.
        if(strNotes.isEmpty()||strNotes.equals("null")){
            mTxtNotes.setText("_ _ _");
        }else {
            mTxtNotes.setText(""+strNotes);
        }

        //Draw on UI
        mTxtJobName.setText("" + strJobName);
        mTxtDate.setText("" + strOnDate);
        mTxtTime.setText("" + strTime);
        // Break time is shown as a count of minutes, e.g. 30 gives "30 minutes".
        mTxtBreakTime.setText(iBreakTime + " minutes");
        mTxtShiftType.setText("" + strShiftType);
        // An empty rate string, or the text "null" kept for a missing one, shows "NA".
        if (!strHourlyRate.isEmpty() && !strHourlyRate.equals("null")) {
            mTxtHourlyRate.setText("" + strHourlyRate);
        } else {
            mTxtHourlyRate.setText("NA");
        }

        mTxtBusinessUnitName.setText("" + strBusinessUnitName);
        // Uses the first two characters of the business unit name, e.g. "Acme" gives "Ac", or all
        // of a shorter name.
        mTxtName.setText("" + strBusinessUnitName.substring(0, Math.min(2, strBusinessUnitName.length())));
        mTxtAddressLine.setText("" + strAdressLine);
    }

    //Get assigned job details by id using API call
    private void getAssignedVacancyDetailsById(int assigned_vacancy_id) {
        // The progress is hidden by onComplete, onError or onNext, whichever runs.
        mProgressBar.setVisibility(View.VISIBLE);
// fetch User details from preference..
        int candidate_id = UserPreference.getInstance(this).getUser().getCandidate_id();
        String bearerToken = StringConstant.BEARER + UserPreference.getInstance(this).getToken();
        // There is no login check here, so a stored user must exist for getCandidate_id to be
        // read.
        HttpImpl.getInstance().getAssignedDetailById(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE); // hide the progress

            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE); // hide the progress
                // A 500 or any throwable that is not an HttpException shows the generic message.
                // Other HTTP codes are read as a JSON error body, and a body that cannot be read
                // is only logged.
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(HistoryWeekDetailActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String repsonseBody = ((HttpException) e).response().errorBody().string();
                            JSONObject jObjError = new JSONObject(repsonseBody);
                            String strMessage = jObjError.getJSONObject("error").optString("message");
                            int iMsgStatus = ErrorMessageManager.funMessageType(jObjError);
                            if (iMsgStatus == 1) {
                                AlertDialogue.showAlertTimeOut(HistoryWeekDetailActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (iMsgStatus == 2) {
                                AlertDialogue.showAlertTimeOut(HistoryWeekDetailActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                // A plain server message uses this class's own dialog, so pressing
                                // OK also closes the screen.
                                showAlertDialogue(HistoryWeekDetailActivity.this, "", strMessage);
                            }
                        } catch (JSONException json) {
                            AlertDialogue.showAlertDialogue(HistoryWeekDetailActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);

                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }

                    }
                } else {
                    AlertDialogue.showAlertDialogue(HistoryWeekDetailActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                }

            }

            @Override
            public void onNext(JsonObject jsonObject) {

                mProgressBar.setVisibility(View.GONE);
                JsonObject successObject = jsonObject.getAsJsonObject("success");
                try {
                    JSONObject jObj = new JSONObject(successObject.toString());
                    // optJSONObject returns null instead of throwing when data is missing or not
                    // an object; that value is passed on as is.
                    JSONObject dataObject = jObj.optJSONObject("data");
                    ChildVacancyModel childAssignedVacancyModel = VacancyManagerUtil.funAssignedDetailsById(dataObject);
                    // updateUI runs only when the success object parses; a JSONException is only
                    // logged and leaves the views as they were.
                    updateUI(childAssignedVacancyModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, bearerToken, candidate_id, UserPreference.getInstance(this).getSubdoamin(), assigned_vacancy_id);
    }

    //show Alert dialogue message
    private void showAlertDialogue(Context context, String strTitle, String strMessage) {
        // A null context shows nothing.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(strTitle);
            builder.setMessage(strMessage);
            //Setting message manually and performing action on button click
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dismissing and then finishing takes the user back to the previous screen
                    // after any server message.
                    finish();
                }
            });
            //Creating dialog box
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            // builder.show() creates a new dialog from the builder, so the setCancelable(false)
            // set just before it applies: neither back press nor an outside touch dismisses it,
            // and OK is the way out.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void backFrameOnclick() {
        finishActivity();

    }

    private void finishActivity() {
        // RESULT_OK with an empty Intent returns no data to the caller.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
