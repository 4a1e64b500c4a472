/*
 * Shows the details of one assigned shift. The intent carries the shift as JSON for
 * ChildVacancyModel, but only its assigned_vacancy_id is used, to fetch full details through
 * HttpImpl.getAssignedDetailById with the bearer token, candidate id and subdomain. On success the
 * "success.data" object is converted by VacancyManagerUtil, and updateUI fills the text views and
 * shows or hides the hourly rate by an application-wide setting. When both coordinates are
 * present, updateUI stores them and requests the map, and onMapReady then places the marker. HTTP
 * errors are mapped to dialogs, one of which closes the screen on OK.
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class DashboardClockInDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Set in updateUI before getMapAsync is called, and read in onMapReady.
     */
    private LatLng mBusinessUnitLatLng;
    AppCompatTextView mTxtNotes, mTxtPosition, mTxtDate, mTxtAddressLine, mTxtTime, mTxtHourlyRate, mTxtBreak, mTxtShiftType, mTxtName, mTxtBusinessUnitName, mTxtCandidate, mTxtHR;
    ProgressBar mProgresBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_clock_in_details);
        initializeUIs();
    }

    public void initializeUIs() {
        FrameLayout frameBack = findViewById(R.id.frameBackClock);
        mTxtPosition = findViewById(R.id.txtPosition);
        mTxtDate = findViewById(R.id.txtDate);
        mTxtTime = findViewById(R.id.txtTime);
        mTxtHourlyRate = findViewById(R.id.txtHourlyRate);
        mTxtBreak = findViewById(R.id.txtBreakTime);
        mTxtShiftType = findViewById(R.id.txtShiftType);

        mTxtName = findViewById(R.id.txtName);
        mTxtBusinessUnitName = findViewById(R.id.txtBusinessUnitName);
        mTxtAddressLine = findViewById(R.id.txtAddressLine);
        mTxtCandidate = findViewById(R.id.txtCandidate);
        mTxtHR = findViewById(R.id.txtHR);
        mTxtNotes = findViewById(R.id.txtNotes);
        mProgresBar = findViewById(R.id.progresBar);

        String assigned_shift_details = getIntent().getStringExtra("assigned_shift_details");
        GsonBuilder builder = new GsonBuilder();
        // Pretty printing affects only Gson's output, not this parse.
        Gson gson = builder.setPrettyPrinting().create();
        ChildVacancyModel assigned_vacancy_details = gson.fromJson(assigned_shift_details, ChildVacancyModel.class);

        frameBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFrameOnclick();
            }
        });
        if (NetUtils.isConnected(this)) {
            // Integer.parseInt needs the id string to be a decimal integer; any other value throws
            // NumberFormatException.
            getAssignedVacancyDetailsById(Integer.parseInt(assigned_vacancy_details.getAssigned_vacancy_id()));
        } else {
            //error or no internet dialogue
            AlertDialogue.showInternetAlertDialogue(this);
        }
    }

    private void updateUI(ChildVacancyModel model) {
        // Both the rate and its label follow the flag from CoreApplication's assemblerInterface.
        boolean show_hourly_rate = ((CoreApplication) getApplication()).assemblerInterface.isHourlyRateShow();
        if (show_hourly_rate) {
            mTxtHourlyRate.setVisibility(View.VISIBLE);
            mTxtHR.setVisibility(View.VISIBLE);
        } else {
            mTxtHourlyRate.setVisibility(View.GONE);
            mTxtHR.setVisibility(View.GONE);
        }
        String job_name = model.getJob_name();
        String buisines_unit_name = model.getBuisines_unit_name();
        String address_line = model.getAddress_line();
        String shift_type = model.getShift_type();
        String on_date = DateUtil.returnDateFormat_ddEEEEyyyy(model.getOn_date());
        String start_time = DateUtil.convertDateIntoTimeOnly(model.getStart_time());
        String end_time = DateUtil.convertDateIntoTimeOnly(model.getEnd_time());
        int break_time = model.getBreak_time();
        String hourly_rate = model.getHourly_rate();
        // Joined as "start - end" after DateUtil reduces each timestamp to a time.
        String timeRange = start_time + " - " + end_time;
        String informationNote = model.getNotes();

        mTxtCandidate.setText("Hi " + UserPreference.getInstance(this).getUser().getName());
        // An empty note or the literal text "null" shows the placeholder "_ _ _".
        if (informationNote.isEmpty() || informationNote.equals("null")) {
            mTxtNotes.setText("_ _ _");
        } else {
            mTxtNotes.setText(informationNote + "");
        }
        mTxtTime.setText(timeRange + "");
        mTxtDate.setText(on_date + "");
        mTxtPosition.setText(job_name + "");
        mTxtHourlyRate.setText(hourly_rate + "");
        // Shown with a unit, so a break of 30 reads "30 minutes".
        mTxtBreak.setText(break_time + " " + "minutes");
        mTxtBusinessUnitName.setText(buisines_unit_name + "");
        // The badge is the first two characters of the unit name, for example "Harbour" gives
        // "Ha", or all of a shorter name.
        mTxtName.setText(buisines_unit_name.substring(0, Math.min(2, buisines_unit_name.length())) + "");

        mTxtAddressLine.setText(address_line + "");
        mTxtShiftType.setText(shift_type + "");

        // The map gets a marker at the business unit once its coordinates are known.
        if (!model.getLatitude().isEmpty() && !model.getLatitude().equals("null")
                && !model.getLongitude().isEmpty() && !model.getLongitude().equals("null")) {
            // Both values must parse as doubles, for example "51.5" gives 51.5; with either
            // coordinate empty or "null" the map is never requested and gets no marker.
            mBusinessUnitLatLng = new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude()));
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker takes its title from the business unit name already shown on screen, and the
        // camera zooms to level 12 on it.
        googleMap.addMarker(new MarkerOptions().position(mBusinessUnitLatLng).title(mTxtBusinessUnitName.getText().toString()));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mBusinessUnitLatLng, 12));
    }

    private void getAssignedVacancyDetailsById(int assigned_vacancy_id) {
        // Hidden again in onComplete, onError and onNext.
        mProgresBar.setVisibility(View.VISIBLE);
        int id = UserPreference.getInstance(this).getUser().getCandidate_id();
        String token = StringConstant.BEARER + UserPreference.getInstance(this).getToken();
        HttpImpl.getInstance().getAssignedDetailById(new Repository<JsonObject>() {

            @Override
            public void onComplete() {
                mProgresBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable errors) {
                mProgresBar.setVisibility(View.GONE);
                if (errors instanceof HttpException) {
                    // Status 500 gets the generic message, and every other HTTP code has its error
                    // body parsed.
                    if (((HttpException) errors).code() == 500) {
                        AlertDialogue.showAlertDialogue(DashboardClockInDetailsActivity.this, "",
                                StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String errorBody = ((HttpException) errors)
                                    .response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            // getJSONObject throws when "error" is missing, which leads to the
                            // generic dialog in the JSONException handler.
                            String msg = jsonObject.getJSONObject("error").optString("message");
                            // Type 1 shows the account-deleted timeout alert, type 2 the session
                            // timeout, and any other value shows the server's message in a dialog
                            // that closes this screen.
                            int msgType = ErrorMessageManager.funMessageType(jsonObject);
                            if (msgType == 1) {
                                AlertDialogue.showAlertTimeOut(DashboardClockInDetailsActivity.this, "",
                                        StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (msgType == 2) {
                                AlertDialogue.showAlertTimeOut(DashboardClockInDetailsActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                showAlertDialogue(DashboardClockInDetailsActivity.this,
                                        "", msg);
                            }
                        } catch (JSONException jsonException) {
                            AlertDialogue.showAlertDialogue(DashboardClockInDetailsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } catch (IOException e1) {
                            // A failed body read is only printed and shows no dialog.
                            e1.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(DashboardClockInDetailsActivity.this, "",
                            StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            @Override
            public void onNext(JsonObject data) {
                mProgresBar.setVisibility(View.GONE);
                // The Gson object is converted to org.json through its string form, and the shift
                // is expected under success.data.
                JsonObject success = data.getAsJsonObject("success");
                try {
                    JSONObject jsonObject = new JSONObject(success.toString());
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    ChildVacancyModel item = VacancyManagerUtil.funAssignedDetailsById(jsonObjectData);
                    updateUI(item);
                } catch (JSONException e) {
                    // A parse failure is only printed, and the views keep their layout defaults.
                    e.printStackTrace();
                }
            }
        }, token, id, UserPreference.getInstance(this).getSubdoamin(), assigned_vacancy_id);
    }

    /**
     * Does nothing for a null context. Pressing OK dismisses the dialog and finishes this
     * activity.
     */
    private void showAlertDialogue(final Context context, String title, String message) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void backFrameOnclick() {
        finishActivity();
    }

    public void finishActivity() {
        // The caller receives RESULT_OK with an empty intent.
        setResult(AppCompatActivity.RESULT_OK, new Intent());
        finish();
    }
}
