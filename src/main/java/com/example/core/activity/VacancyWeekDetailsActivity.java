/*
 * Shows the details of one shift to a candidate, either an open vacancy or a shift already
 * assigned to them, chosen by the integer type extra (1 means open). onCreate inflates the layout,
 * and initializeUIs binds the views, reads the intent extras and, when online, starts one of two
 * detail requests. Each successful request parses the response's data object into a
 * ChildVacancyModel and passes it to updateUI, which fills the text views, requests the map and
 * decides what the action button does. The button then either posts an application for the vacancy
 * or opens the daily timesheet for the assigned shift. All three requests map server errors to
 * dialogs in the same way, and the coordinates saved by updateUI are read later by onMapReady.
 */
package com.example.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.ChildVacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.preference.UserPreference;
import com.example.core.socketiochatmanager.SocketManager;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.VacancyManagerUtil;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * The activity is also the map callback, because initializeMap passes this to getMapAsync, so
 * onMapReady runs here once the map fragment is ready.
 */
public class VacancyWeekDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private AppCompatButton mBtnApplySignature;
    private AppCompatTextView mTxtJobName, mTxtDate, mTxtTime, mTxtBreakTime, mTxtHourlyRate, mTxtBusinessUnitName,
            mTxtAddressLine, mTxtShiftType, mTxtVacancyApplied, mTxtEmpty, mTxtHR, mTxtNotes;
    private LinearLayout mLlMap;
    private ProgressBar mProgressbar;
    /**
     * Opened only after an application succeeds, and disconnected by the Close button of the
     * success dialog.
     */
    Socket mSocket;
    /**
     * Set only in applyForVacancy. The two detail loaders declare local variables with the same
     * names, which hide this field and token inside those methods.
     */
    private int candidate_id;
    private String token;
    /**
     * Vacancy id from the intent, defaulting to 0, and sent with every server request this screen
     * makes.
     */
    int vacancy_id;
    private GoogleMap mGoogleMap;
    private boolean isNotification;

    // Data coming from Server
    Double latitude_fromServer = 0.0, longitude_fromServer = 0.0;
    /**
     * Both this field and date receive on_date in updateUI. Only date is formatted for display and
     * passed to the timesheet screen.
     */
    String date_fromServer = "";
    private String jobName_fromServer = "";
    private String time_fromServer = "";


    /**
     * Break length in minutes, shown with a suffix, so 30 becomes "30 minutes".
     */
    private int breakTime_fromServer = 0;
    private String hourlyRate_fromServer = "";
    private String businessUnitName_fromServer = "";
    private String addressLine_fromServer = "";
    private String businessUnitEmail_fromServer = "";
    private String phoneNumber_fromServer = "";
    private String shiftType_fromServer = "";
    /**
     * Status after its first letter is capitalised. updateUI compares it with Applied, Invoiced,
     * Approved, Pending and Covered.
     */
    private String assigned_status = "";
    /**
     * Id of the assigned shift record, passed together with date to the timesheet screen.
     */
    private String assigned_vacancy_id = "";
    private int type = 0;
    private int notification_id = 0;
    private String date = "";
    private String notes = "";
    /**
     * Value of the screen_open_type extra, forwarded unchanged when the timesheet screen is
     * opened.
     */
    private int screen_type = 0;
    /**
     * Chooses between the edit-signature and get-signature button captions for assigned shifts.
     */
    private boolean is_timesheet_assigned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeUIs, because every findViewById call there looks
        // up views in it.
        setContentView(R.layout.activity_schedule_shift_details);
        initializeUIs();

    }

    /**
     * Views are bound before any request starts, because the request callbacks use mProgressbar
     * and updateUI writes to the text views. Extras are read before the fetch branch, since type
     * decides which endpoint is called.
     */
    public void initializeUIs() {

        FrameLayout frameBack = findViewById(R.id.frameBack);
        mBtnApplySignature = findViewById(R.id.btnApplySignature);
        mTxtJobName = findViewById(R.id.txtJobName);
        mTxtDate = findViewById(R.id.txtDate);
        mTxtTime = findViewById(R.id.txtTime);
        mTxtBreakTime = findViewById(R.id.txtBreakTime);
        mTxtHourlyRate = findViewById(R.id.txtHourlyRate);
        mTxtBusinessUnitName = findViewById(R.id.txtBusinessUnitName);
        mTxtAddressLine = findViewById(R.id.txtAdressLine);
        mProgressbar = findViewById(R.id.progressBarApplyVacancy);
        mTxtShiftType = findViewById(R.id.txtShiftType);
        mTxtVacancyApplied = findViewById(R.id.txtVacancyApplied);
        mTxtEmpty = findViewById(R.id.txtEmpty);
        mLlMap = findViewById(R.id.llMap);
        mTxtHR = findViewById(R.id.mTxtHR);
        mTxtNotes = findViewById(R.id.txtNotes);

        // Data coming from Intent
        type = getIntent().getIntExtra(StringConstant.TYPE, 0);
        notification_id = getIntent().getIntExtra("notification_id", 0);
        vacancy_id = getIntent().getIntExtra("vacancy_id", 0);
        isNotification = getIntent().getBooleanExtra("isNotification",false);
        screen_type=getIntent().getIntExtra("screen_open_type",0);

        frameBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFrameOnclick();
            }
        });

        // When offline, only the internet dialog is shown. No request is made, and the views keep
        // their layout defaults, but the action button is still wired below.
        if (NetUtils.isConnected(this)) {
            if (type == 1) {
                getVacancyDetailsById();
            } else {
                getAssignedVacancyDetailsById();
            }

        } else {
            AlertDialogue.showInternetAlertDialogue(this);
        }


        // The listener reads the date, assigned_vacancy_id and type fields when it is clicked, so
        // it uses the values written by updateUI. If no load has finished yet, date and the id are
        // still empty strings.
        mBtnApplySignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySignatureBtnOnclick(date, assigned_vacancy_id, type);
            }
        });

    }
    /**
     * Copies the parsed model into fields and then into the views. It also sets the map
     * visibility, requests the map and configures the action button and status badge for the
     * current type. Both detail loaders call it from onNext, after the progress bar is hidden.
     */
    private void updateUI(ChildVacancyModel childVacancyModel) {
        date_fromServer = childVacancyModel.getOn_date();
        jobName_fromServer = childVacancyModel.getJob_name();
        // Start and end times are converted separately and joined with " - ". If the helper
        // returns 09:00 and 17:00, the view shows "09:00 - 17:00".
        time_fromServer = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getStart_time()) + " - " + DateUtil.convertDateIntoTimeOnly(childVacancyModel.getEnd_time());
        breakTime_fromServer = childVacancyModel.getBreak_time();
        hourlyRate_fromServer = childVacancyModel.getHourly_rate();
        businessUnitName_fromServer = childVacancyModel.getBuisines_unit_name();
        addressLine_fromServer = childVacancyModel.getAddress_line();
        businessUnitEmail_fromServer = childVacancyModel.getBusinessUnitEmail();
        phoneNumber_fromServer = childVacancyModel.getFormatted_number();
        shiftType_fromServer = childVacancyModel.getShift_type();
        // Capitalises only the first letter so the comparisons below match, e.g.
        // "applied" becomes "Applied". An empty status stays empty.
        assigned_status = childVacancyModel.getAssigned_shift_status().isEmpty() ? "" : childVacancyModel.getAssigned_shift_status().substring(0, 1).toUpperCase() + childVacancyModel.getAssigned_shift_status().substring(1);
        // This id and date are the two values the action button hands to the timesheet screen for
        // an assigned shift.
        assigned_vacancy_id = childVacancyModel.getAssigned_vacancy_id();
        is_timesheet_assigned = childVacancyModel.isIs_timesheet_assigned();
        date = childVacancyModel.getOn_date();
        notes = childVacancyModel.getNotes();


        // A coordinate is parsed only when it is neither empty nor the literal text "null".
        // Otherwise the map block is hidden, and the field keeps its previous value, which is 0.0
        // on the first load.
        if (!childVacancyModel.getLatitude().equals("null") && !childVacancyModel.getLatitude().equals("")) {
            latitude_fromServer = Double.valueOf(childVacancyModel.getLatitude());
        } else {

            mLlMap.setVisibility(View.GONE);
        }

        if (!childVacancyModel.getLongitude().equals("null") && !childVacancyModel.getLongitude().equals("")) {
            longitude_fromServer = Double.valueOf(childVacancyModel.getLongitude());
        } else {
            mLlMap.setVisibility(View.GONE);
        }


        // Missing notes, or the text "null", are shown as a dashed placeholder instead of blank
        // space.
        if (notes.isEmpty() || notes.equals("null")) {
           mTxtNotes.setText("_ _ _");
        } else {
            mTxtNotes.setText("" + notes);
        }
        mTxtJobName.setText("" + jobName_fromServer);
        // The raw on_date value is reformatted by DateUtil for display. The unformatted value
        // stays in date for the timesheet screen.
        mTxtDate.setText("" + DateUtil.returnDateFormat_ddEEEEyyyy(date));
        mTxtTime.setText("" + time_fromServer);
        mTxtBreakTime.setText(breakTime_fromServer + " minutes");
        mTxtShiftType.setText("" + shiftType_fromServer);
        // An app-wide flag controls whether the rate and its label are visible. The rate text
        // below is set either way.
        if (((CoreApplication) getApplication()).assemblerInterface.isHourlyRateShow()) {
            mTxtHourlyRate.setVisibility(View.VISIBLE);
            mTxtHR.setVisibility(View.VISIBLE);

        } else {
            mTxtHourlyRate.setVisibility(View.GONE);
            mTxtHR.setVisibility(View.GONE);
        }

        // An empty rate, or the text "null" the parser keeps for a missing one, shows "NA".
        if (!hourlyRate_fromServer.isEmpty() && !hourlyRate_fromServer.equals("null")) {
            mTxtHourlyRate.setText("" + hourlyRate_fromServer);
        } else {
            mTxtHourlyRate.setText("NA");
        }

        mTxtBusinessUnitName.setText("" + businessUnitName_fromServer);
        mTxtAddressLine.setText("" + addressLine_fromServer);
        // The map is requested once the coordinates above are known, so its marker lands on them.
        initializeMap();
        // For an open vacancy the button reads Apply, and the status decides whether the button
        // stays visible and which badge is shown.
        if (type == 1) {

            mBtnApplySignature.setText(StringConstant.APPLY);

            if (assigned_status.equals("Applied")) {

                mBtnApplySignature.setVisibility(View.GONE);
                mTxtVacancyApplied.setText("" + assigned_status);
                mTxtVacancyApplied.setBackground(ContextCompat.getDrawable(this, R.drawable.applied_shift_bg));

            } else if ((assigned_status.equals("Invoiced")) || (assigned_status.equals("Approved")) || (assigned_status.equals("Pending"))) {

                // Invoiced, Approved and Pending all show the same "Assigned" badge and hide the
                // button, so the candidate cannot apply again.
                mBtnApplySignature.setVisibility(View.GONE);
                mTxtVacancyApplied.setText("Assigned");
                mTxtVacancyApplied.setBackground(ContextCompat.getDrawable(this, R.drawable.applied_shift_bg));


            } else if (assigned_status.equals("Covered")) {

                mBtnApplySignature.setVisibility(View.GONE);
                mTxtVacancyApplied.setText("" + assigned_status);
                mTxtVacancyApplied.setBackground(ContextCompat.getDrawable(this, R.drawable.applied_shift_bg));

            } else {
                // Any other status, including the empty string, counts as not yet taken: the badge
                // reads Available and the Apply button is shown.
                mTxtVacancyApplied.setText(StringConstant.AVAILABLE);
                mBtnApplySignature.setVisibility(View.VISIBLE);
            }
        } else {

            // For an assigned shift the button leads to the timesheet, and its caption depends on
            // whether a timesheet already exists. The status badge and the empty view are hidden.
            if (is_timesheet_assigned) {
                mBtnApplySignature.setText(StringConstant.EDITGETSIGNATURE);
            } else {
                mBtnApplySignature.setText(StringConstant.GETSIGNATURE);
            }
            mTxtVacancyApplied.setVisibility(View.GONE);
            mTxtEmpty.setVisibility(View.GONE);
        }

    }




    /**
     * Loads an open vacancy. The progress bar is shown first and hidden in onComplete, onError and
     * onNext, so every outcome clears it.
     */
    private void getVacancyDetailsById() {

        mProgressbar.setVisibility(View.VISIBLE);
        // Local values hide the fields of the same names, and applyForVacancy fills those fields
        // separately.
        int candidate_id = UserPreference.getInstance(VacancyWeekDetailsActivity.this).getUser().getCandidate_id();

        // The stored token is prefixed with the bearer constant to form the authorization value.
        String token = StringConstant.BEARER + UserPreference.getInstance(VacancyWeekDetailsActivity.this).getToken();
        // After the callback, the arguments are the token, the candidate id, the subdomain and the
        // vacancy id. applyForVacancy passes the same values in a different order.
        HttpImpl.getInstance().getVacancyDetailById(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressbar.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable e) {
                mProgressbar.setVisibility(View.GONE);
                // Only HTTP errors carry a body worth parsing. Any other throwable, such as a
                // network failure, shows the generic message.
                if (e instanceof HttpException) {

                    HttpException error = (HttpException) e;
                    // A status of 500 skips body parsing and shows the generic message directly.
                    if (error.code() == 500) {
                        AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this,"",StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        String jsonString;
                        String message;
                        try {
                            // If reading the error body throws an IOException, the stack trace is
                            // printed and no dialog is shown.
                            jsonString = error.response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // getJSONObject throws when the body has no error object, which lands
                            // in the JSONException branch. optString returns an empty string when
                            // the message is absent.
                            message = jsonObject.getJSONObject("error").optString("message");
                            // Type 1 shows the account-deleted timeout alert and type 2 the
                            // session-expired one. Any other value shows the server's own message.
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(VacancyWeekDetailsActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(VacancyWeekDetailsActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this, "", message);
                            }
                        } catch (JSONException e1) {
                            // When the error body is not valid JSON, the generic message is
                            // shown; the progress bar has already been hidden above.
                            AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                }

            }

            @Override
            public void onNext(JsonObject response) {

                mProgressbar.setVisibility(View.GONE);
                // The model is built from the data object inside the success wrapper.
                // optJSONObject returns null when data is missing, and that null is passed on to
                // the parser.
                JsonObject successObject = response.getAsJsonObject("success");
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(successObject.toString());

                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    // The open-vacancy parser also gets the user's employment type id; the
                    // assigned-shift parser below does not.
                    ChildVacancyModel childVacancyModel = VacancyManagerUtil.funcVacancyDetails(dataObject,UserPreference.getInstance(VacancyWeekDetailsActivity.this).getUser().getEmployment_type_id());
                    updateUI(childVacancyModel);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, candidate_id, UserPreference.getInstance(this).getSubdoamin(), vacancy_id);
    }

    /**
     * Loads an assigned shift. It mirrors getVacancyDetailsById, except for the parser it uses and
     * the dialog shown for a plain server message.
     */
    private void getAssignedVacancyDetailsById() {

        mProgressbar.setVisibility(View.VISIBLE);
        int candidate_id = UserPreference.getInstance(VacancyWeekDetailsActivity.this).getUser().getCandidate_id();

        String token = StringConstant.BEARER + UserPreference.getInstance(VacancyWeekDetailsActivity.this).getToken();
        HttpImpl.getInstance().getAssignedDetailById(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressbar.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable e) {
                mProgressbar.setVisibility(View.GONE);
                if (e instanceof HttpException) {

                    HttpException error = (HttpException) e;
                    if (error.code() == 500) {
                        AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this,"",StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        String jsonString;
                        String message;
                        try {
                            jsonString = error.response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            message = jsonObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(VacancyWeekDetailsActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(VacancyWeekDetailsActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                // Unlike the other two handlers, this uses the local dialog, which
                                // closes the screen when OK is pressed.
                                showAlertDialogue(VacancyWeekDetailsActivity.this,"",message);
                            }

                        } catch (JSONException e1) {
                            AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this,"",StringConstant.SOMETHING_WENT_WRONG);

                }
            }

            @Override
            public void onNext(JsonObject response) {

                mProgressbar.setVisibility(View.GONE);
                JsonObject successObject = response.getAsJsonObject("success");
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(successObject.toString());

                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    // This parser takes only the data object, with no employment type id.
                    ChildVacancyModel childVacancyModel = VacancyManagerUtil.funAssignedDetailsById(dataObject);
                    updateUI(childVacancyModel);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, candidate_id, UserPreference.getInstance(this).getSubdoamin(), vacancy_id);
    }

    /**
     * Modal alert with a single OK button that also finishes the activity. Nothing is shown when
     * the context is null.
     */
    private void showAlertDialogue(Context context,String title,String message){
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    VacancyWeekDetailsActivity.this.finish();
                }
            });
            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        }
    }


    /**
     * Leaves the screen through IntentUtil. The back button and the Close button of the success
     * dialog both use this.
     */
    private void backFrameOnclick() {
        IntentUtil.finishActivity(VacancyWeekDetailsActivity.this);
    }

    /**
     * Reads date, assigned_vacancy_id and type from its parameters, which the click listener fills
     * from the fields of the same names.
     */
    private void applySignatureBtnOnclick(String date, String assigned_vacancy_id, int type) {
        // Only type 1 (an open vacancy) applies. Every other value, including the default 0, is an
        // assigned shift, loaded as one, and opens the timesheet.
        if (type != 1) {
            IntentUtil.openDailyTimesheetScreen(this,date,assigned_vacancy_id,screen_type);
        } else {
            if (NetUtils.isConnected(this)) {
               applyForVacancy();
            } else {
                AlertDialogue.showInternetAlertDialogue(this);
            }
        }
    }

    /**
     * Posts the candidate's application for vacancy_id. On success it opens a socket for
     * notifications and shows a modal dialog built from the server's status and message.
     */
    private void applyForVacancy() {

        mProgressbar.setVisibility(View.VISIBLE);

        // The candidate_id and token fields are refreshed only for a logged-in user. Otherwise
        // they keep whatever they held before.
        if (UserPreference.getInstance(VacancyWeekDetailsActivity.this).isUserLoggedIn()) {
            candidate_id = UserPreference.getInstance(VacancyWeekDetailsActivity.this).getUser().getCandidate_id();
            token = StringConstant.BEARER + UserPreference.getInstance(VacancyWeekDetailsActivity.this).getToken();
        }
        // After the callback, the arguments are the token, the vacancy id, the candidate id and
        // the subdomain, which is a different order from the detail requests.
        HttpImpl.getInstance().appplyForVacancy(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                mProgressbar.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable e) {
                mProgressbar.setVisibility(View.GONE);
                if (e instanceof HttpException) {

                    HttpException error = (HttpException) e;
                    if (error.code() == 500) {
                        AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this,"",StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        String jsonString;
                        String message;
                        try {
                            jsonString = error.response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            message = jsonObject.getJSONObject("error").optString("message");
                            int messageType = ErrorMessageManager.funMessageType(jsonObject);
                            if (messageType == 1) {
                                AlertDialogue.showAlertTimeOut(VacancyWeekDetailsActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (messageType == 2) {
                                AlertDialogue.showAlertTimeOut(VacancyWeekDetailsActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this, "", message);
                            }

                        } catch (JSONException e1) {
                            AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(VacancyWeekDetailsActivity.this,"",StringConstant.SOMETHING_WENT_WRONG);

                }
            }

            @Override
            public void onNext(JsonObject response) {
                JsonObject successObject = response.getAsJsonObject("success");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(String.valueOf(successObject));
                    // The socket is opened and given its notify handler only after the server
                    // accepts the application. mSocket keeps it so the dialog's Close button can
                    // disconnect it.
                    mSocket = SocketManager.initSocketConnection(VacancyWeekDetailsActivity.this);
                    SocketManager.addNotifyHandler(VacancyWeekDetailsActivity.this, mSocket);

                    // The response status becomes the dialog title and the message its body, with
                    // a single button labelled Close.
                    showAlertOnSuccess(jsonObject.optString("status"), jsonObject.optString("message"), "Close");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The progress bar is hidden here after the dialog is shown, and again in
                // onComplete.
                mProgressbar.setVisibility(View.GONE);
            }
        }, token, vacancy_id, candidate_id, UserPreference.getInstance(this).getSubdoamin());
    }


    /**
     * Builds a dialog with only a positive button labelled with cancel. Pressing it disconnects
     * mSocket and then leaves the screen.
     */
    public void showAlertOnSuccess(String title, String text, String cancel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        // Setting Dialog Message
        builder.setMessage(text);

        builder.setPositiveButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The socket is disconnected before the screen is left.
                SocketManager.funDisconnectSocket(mSocket);
                backFrameOnclick();
            }
        });

        builder.create().setCanceledOnTouchOutside(false);
        // Only Close ends the dialog, so the socket is always disconnected.
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * Runs once the fragment's map is ready, and reads the coordinate fields that updateUI set
     * before it called initializeMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        CoreApplication myApplication  = (CoreApplication) getApplication();
        this.mGoogleMap = googleMap;
        LatLng vacancyLocationLatLng = new LatLng(latitude_fromServer, longitude_fromServer);
        // The marker is titled with the app name taken from the application's assembler interface.
        this.mGoogleMap.addMarker(new MarkerOptions().position(vacancyLocationLatLng).title(myApplication.assemblerInterface.appname()));
        // The camera animates to the same point at zoom level 12.
        this.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude_fromServer, longitude_fromServer), 12));
    }

    /**
     * Looks up the map fragment declared in the layout with id map and asks it for its map.
     * onMapReady runs later, when the map is ready.
     */
    public void initializeMap() {
        SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mSupportMapFragment.getMapAsync(this);
    }
}
