/*
 * Shows the signed-in candidate's profile and lets them edit date of birth, gender, nationality,
 * place and photo. On creation it wires click handlers, asks for camera and storage permissions,
 * and fetches the profile, filling the views from "success.candidate_data" and showing
 * NOT_AVAILABLE for JSON nulls. Edit mode is switched by enableUpdateUI and disableUpdateUI. The
 * date dialog, gender popup, country screen and camera or gallery pickers each write into shared
 * fields (dateOfBirth, gender, nationality, file), and updateProfile later sends those fields. A
 * successful update fetches the profile again, which puts the screen back into read-only mode with
 * the server's values.
 */
package com.example.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.HistoryDropDownRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.model.HistoryDropDownModel;
import com.example.core.model.UserDetailsBean;
import com.example.core.preference.UserPreference;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.FileUtil;
import com.example.core.utils.ImageUtil;
import com.example.core.utils.UserManagerUtil;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Implements the adapter's selectListener so a tap in the gender popup arrives in setTitle.
 */
public class ProfileActivity extends AppCompatActivity implements HistoryDropDownRecyclerAdapter.selectListener {

    private LinearLayout mLlDateOfBirth;
    private FrameLayout mFramBack;
    private AppCompatTextView mTxtCandidateName;
    private AppCompatTextView mTxtEditProfile;
    private AppCompatTextView mTxtUpdateProfile;
    private AppCompatTextView mTxtGender;
    private AppCompatTextView mTxtNationality;
    private AppCompatEditText mEtAddress;
    private AppCompatImageView mImgGender;
    private AppCompatImageView mImgNationality;
    private AppCompatImageView mImgDateofBirth;
    private FrameLayout mFrameProfileImageEdit;
    private CircleImageView mImgProfile;
    private LinearLayout mLlGender;
    private LinearLayout mLlNationality;
    private LinearLayout mLlStation;
    private ProgressBar mProgressBar;
    private AppCompatTextView mTxtCancel;
    /**
     * These strings start empty and are overwritten by each profile fetch. optString turns a JSON
     * null into the literal text "null", so that text marks an unset field throughout.
     */
    String place = "";
    String dateOfBirth = "";
    String nationality = "";
    String name = "";
    String mobile_number = "";
    String gender = "";
    String profile_image = "";
    /**
     * Read from the cached user in initializeUIs rather than from the fetch, and sent with every
     * update.
     */
    String job_id="";
    /**
     * Both are re-read from UserPreference at the start of each request, so a refreshed token is
     * picked up without recreating the screen.
     */
    private int candidate_id;
    private String token;
    /**
     * The gender popup currently on screen, or null; dismissPopupWindow resets it so a later
     * dismiss does nothing.
     */
    private PopupWindow popupWindow;
    private AppCompatTextView mTxtDateOfBirth;
    /**
     * Request codes for startActivityForResult; they must stay distinct because onActivityResult
     * routes on them alone.
     */
    private int GALLERY = 1;
    private int CAMERA = 2;
    private int COUNTRY = 3;
    /**
     * The image sent by updateProfile. It stays null until a camera or gallery pick, or the
     * profile image download, saves a file.
     */
    File file = null;
    private ProgressBar mProgressBarProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Views must be bound before anything else runs, because the listeners and the fetch
        // started here write to them.
        initializeUIs();
    }

    public void initializeUIs() {
        mFramBack = findViewById(R.id.framBack);
        mTxtCandidateName = findViewById(R.id.txtCandidateName);
        TextView txtDesignation = findViewById(R.id.txtDesignation);
        mFrameProfileImageEdit = findViewById(R.id.frameProfileImageEdit);
        mTxtEditProfile = findViewById(R.id.txtEditProfile);
        mLlDateOfBirth = findViewById(R.id.llDateOfBirth);
        mTxtDateOfBirth = findViewById(R.id.txtDateOfBirth);
        mImgDateofBirth = findViewById(R.id.imgDateOfBirth);
        mLlGender = findViewById(R.id.llGender);
        mTxtGender = findViewById(R.id.txtGender);
        mImgGender = findViewById(R.id.imgGender);
        mLlNationality = findViewById(R.id.llNationality);
        mTxtNationality = findViewById(R.id.txtNationality);
        mImgNationality = findViewById(R.id.imgNationality);
        mLlStation = findViewById(R.id.llStation);
        mEtAddress = findViewById(R.id.txtStation);
        mImgProfile = findViewById(R.id.imgProfile);
        mTxtUpdateProfile = findViewById(R.id.txtUpdateProfile);
        mProgressBar = findViewById(R.id.progressBar);
        mTxtCancel = findViewById(R.id.txtCancel);
        mProgressBarProfile = findViewById(R.id.progressBarProfile);
        AppCompatImageButton btnCamera = findViewById(R.id.imgBtnCamera);

        // Keeps the keyboard closed on entry even though the address field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mFramBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFrameOnclcik();
            }
        });

        // Permissions are checked again on every tap, since they may have been revoked after the
        // check made at startup.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionIsEnable();
            }
        });

        // Asks for the three media permissions up front, so the first camera tap can usually go
        // straight to the picture dialog.
        checkPermission();

        mLlDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePcker();
            }
        });

        mTxtEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableUpdateUI();
            }
        });

        // Submits the current edits once the checks below pass.
        mTxtUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is free text, so it is read only here on submit, while the other
                // fields are stored as soon as their pickers return.
                place = mEtAddress.getText().toString();

                if (NetUtils.isConnected(ProfileActivity.this)) {
                    // The "null" checks reject fields the server sent as JSON null and the user
                    // has not set since. Place must also be non-empty and not the NOT_AVAILABLE
                    // placeholder shown for a null one. Gender is not checked here.
                    if (!dateOfBirth.equals("null") && !nationality.equals("null") && !place.equals("null")&& !place.isEmpty() && !place.equals(StringConstant.NOT_AVAILABLE)) {
                        updateProfile();
                    } else {
                        AlertDialogue.showAlertDialogue(ProfileActivity.this, "", "Please fill all the details");
                    }
                }else {
                    AlertDialogue.showInternetAlertDialogue(ProfileActivity.this);
                }
            }
        });

        mLlGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderList();
            }
        });

        // Nationality is chosen on CountryActivity, and its reply is handled in the COUNTRY branch
        // of onActivityResult.
        mLlNationality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, CountryActivity.class);
                startActivityForResult(intent, COUNTRY);
            }
        });

        // Only leaves edit mode. Values already picked stay in the fields and on screen, and
        // nothing is reloaded from the server.
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableUpdateUI();
                dismissPopupWindow();
            }
        });

        // Without a connection no fetch is made, so the views keep their layout defaults and the
        // fields stay empty.
        if (NetUtils.isConnected(ProfileActivity.this)) {
            getCandidateProfileDetails();
        }else {
            AlertDialogue.showInternetAlertDialogue(ProfileActivity.this);
        }

        // The designation comes from the cached user, not from the profile response; the "" +
        // turns the value into text for setText.
        txtDesignation.setText("" + UserPreference.getInstance(this).getUser().getJobName());
        job_id=UserPreference.getInstance(ProfileActivity.this).getUser().getJobIds();
    }

    /**
     * Opens the picture dialog only when camera, read-storage and write-storage are all granted.
     * If any one is missing it requests all three instead.
     */
    private void checkPermissionIsEnable() {
        if (ContextCompat.checkSelfPermission(
                ProfileActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.
            showPictureDialog();
        } else {
            // You can directly ask for the permission.
            requestMultiplePermissions();
        }
    }

    /**
     * Requests the three permissions when any one of them is missing, and does nothing when all
     * are granted.
     */
    private void checkPermission() {

        if (ContextCompat.checkSelfPermission(
                ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                        ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                        ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // You can directly ask for the permission.
            requestMultiplePermissions();
        }
    }

    /**
     * Clearing the reference after dismissing makes repeat calls harmless and makes showGenderList
     * build a new popup next time.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Edit mode: enables the date, gender, nationality and place rows, gives them the bordered
     * background and the picker icons, swaps Edit for Update and Cancel, and hides the back frame
     * so editing ends through Update or Cancel.
     */
    public void enableUpdateUI() {
        mTxtDateOfBirth.setEnabled(true);
        mLlDateOfBirth.setEnabled(true);
        mLlDateOfBirth.setBackground(getDrawable(R.drawable.profile_circular_bg));

        mImgDateofBirth.setVisibility(View.VISIBLE);

        mTxtGender.setEnabled(true);
        mLlGender.setEnabled(true);
        mLlGender.setBackground(getDrawable(R.drawable.profile_circular_bg));
        mImgGender.setVisibility(View.VISIBLE);
        mTxtNationality.setEnabled(true);
        mLlNationality.setEnabled(true);
        mLlNationality.setBackground(getDrawable(R.drawable.profile_circular_bg));
        mImgNationality.setVisibility(View.VISIBLE);
        mLlStation.setEnabled(true);
        mLlStation.setBackground(getDrawable(R.drawable.profile_circular_bg));
        mEtAddress.setEnabled(true);
        mTxtEditProfile.setVisibility(View.GONE);
        mTxtUpdateProfile.setVisibility(View.VISIBLE);
        mFrameProfileImageEdit.setVisibility(View.VISIBLE);
        mTxtCancel.setVisibility(View.VISIBLE);
        mFramBack.setVisibility(View.GONE);

    }

    /* Disable UI */
    public void disableUpdateUI() {
        mLlDateOfBirth.setEnabled(false);
        mImgDateofBirth.setVisibility(View.GONE);
        mLlDateOfBirth.setBackground(null);
        mTxtGender.setEnabled(false);
        mLlGender.setEnabled(false);
        mImgGender.setVisibility(View.GONE);
        mLlGender.setBackground(null);
        mTxtNationality.setEnabled(false);
        mLlNationality.setEnabled(false);
        mImgNationality.setVisibility(View.GONE);
        mLlNationality.setBackground(null);
        mLlStation.setEnabled(false);
        mEtAddress.setEnabled(false);
        mTxtEditProfile.setVisibility(View.VISIBLE);
        mTxtUpdateProfile.setVisibility(View.GONE);
        mLlStation.setBackground(null);
        mFrameProfileImageEdit.setVisibility(View.GONE);
        mTxtCancel.setVisibility(View.GONE);
        mFramBack.setVisibility(View.VISIBLE);
    }

    /* Date picker */
    private void showDateTimePcker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ProfileActivity.this, dateOfBirthListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Runs when the user confirms a date; it replaces dateOfBirth, which updateProfile sends.
     */
    DatePickerDialog.OnDateSetListener dateOfBirthListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so 5
            // March 2001 becomes "2001-3-5".
            dateOfBirth = String.valueOf(year) + "-" +
                    String.valueOf(month + 1) + "-" +
                    String.valueOf(dayOfMonth);
            mTxtDateOfBirth.setText(dateOfBirth);
        }
    };

    /**
     * Shows the three fixed gender choices in a popup as wide as the gender row, just below it. A
     * tap calls setTitle through the listener set on the adapter.
     */
    private void showGenderList() {
        ArrayList<HistoryDropDownModel> lstModel = new ArrayList<>();
        lstModel.add(new HistoryDropDownModel("Male"));
        lstModel.add(new HistoryDropDownModel("Female"));
        lstModel.add(new HistoryDropDownModel("Other"));

        HistoryDropDownRecyclerAdapter adapter;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because a PopupWindow, not a view group, hosts
        // it.
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.gender_list_layout, null);
        RecyclerView recyclerViewGender = popupView.findViewById(R.id.recyclerViewGender);
        recyclerViewGender.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));
        popupWindow = new PopupWindow(
                popupView,
                mLlGender.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        adapter = new HistoryDropDownRecyclerAdapter(this, lstModel);
        recyclerViewGender.setAdapter(adapter);
        popupWindow.showAsDropDown(mLlGender, 0, 0, Gravity.BOTTOM);
        adapter.setSelectListener(this);
        // Outside touches are set not to dismiss the popup, so it closes through setTitle, Cancel,
        // or the pause and resume handlers.
        popupWindow.setOutsideTouchable(false);
    }

    /* Resume  */
    @Override
    protected void onResume() {
        super.onResume();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /* Pause */
    @Override
    protected void onPause() {
        // Dismissing on pause keeps the popup from outliving the window it is anchored to.
        super.onPause();
        dismissPopupWindow();
    }

    /* Get profile details */
    private void getCandidateProfileDetails() {
        // The spinner is shown before the login check, and onNext, onError and onComplete each
        // hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        if (UserPreference.getInstance(this).isUserLoggedIn()) {
            candidate_id = UserPreference.getInstance(this).getUser().getCandidate_id();
            token = StringConstant.BEARER + UserPreference.getInstance(this).getToken();
            HttpImpl.getInstance().getCandidateProfile(new Repository<JsonObject>() {
                @Override
                public void onComplete() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    mProgressBar.setVisibility(View.GONE);
                    // A 500 shows the generic message. Other HTTP errors are read as
                    // {"error":{"message":...}}. ErrorMessageManager's type 1 shows the
                    // deleted-account timeout alert, type 2 the session-timeout alert, and
                    // anything else shows the server message. A body that is not valid JSON shows
                    // the generic message; one that cannot be read is only logged.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 500) {
                            AlertDialogue.showAlertDialogue(ProfileActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } else {
                            try {
                                String errorBody = ((HttpException) e).response().errorBody().string();
                                JSONObject jObjError = new JSONObject(errorBody);
                                String message = jObjError.getJSONObject("error").optString("message");

                                int message_type = ErrorMessageManager.funMessageType(jObjError);

                                if (message_type == 1) {
                                    AlertDialogue.showAlertTimeOut(ProfileActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                } else if (message_type == 2) {
                                    AlertDialogue.showAlertTimeOut(ProfileActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                } else {
                                    AlertDialogue.showAlertDialogue(ProfileActivity.this, "", message);
                                }
                            } catch (JSONException e1) {
                                AlertDialogue.showAlertDialogue(ProfileActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }
                    } else {
                        AlertDialogue.showAlertDialogue(ProfileActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    }
                }

                // Success path: caches the refreshed user, copies each candidate field into the
                // shared strings, and shows them.
                @Override
                public void onNext(JsonObject jsonObject) {
                    mProgressBar.setVisibility(View.GONE);
                    // Leaving edit mode here is what closes the editor after updateProfile's
                    // reload.
                    disableUpdateUI();
                    // The response holds {"success":{...,"candidate_data":{...}}}. The Gson object
                    // is turned into org.json by printing it and parsing the text.
                    JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                    JSONObject jObject;
                    JSONObject jObjectCandidateDetails;
                    try {
                        jObject = new JSONObject(String.valueOf(jsonObjectSuccess));
                        jObjectCandidateDetails = jObject.optJSONObject("candidate_data");
                        // The whole "success" object, not just candidate_data, is parsed into the
                        // cached user, so other screens that read UserPreference see the new data.
                        UserDetailsBean bean = UserManagerUtil.parseUserDetails(jObject);
                        UserPreference.getInstance(ProfileActivity.this).setUser(bean);
                        // optString gives "null" for a JSON null, and the checks below turn that
                        // into NOT_AVAILABLE for display while the field keeps "null".
                        name = jObjectCandidateDetails.optString("full_name");
                        place = jObjectCandidateDetails.optString("place");
                        dateOfBirth = jObjectCandidateDetails.optString("dob");
                        nationality = jObjectCandidateDetails.optString("nationality");
                        gender = jObjectCandidateDetails.optString("gender");
                        mobile_number = jObjectCandidateDetails.optString("mobile_number");
                        // Only an image value other than "null" starts a download; otherwise the
                        // image spinner is hidden here, because DownloadImage would have hidden
                        // it.
                        if (!jObjectCandidateDetails.optString("profile_img").equals("null")) {
                            profile_image = jObjectCandidateDetails.optString("profile_img");
                            // The download runs in the background and may finish after the text
                            // below is set; it then saves the image to file unless a photo was
                            // picked meanwhile.
                            new DownloadImage().execute(profile_image);
                            UserPreference.getInstance(ProfileActivity.this).getUser().setProfile_img(profile_image);
                        }else{
                            mProgressBarProfile.setVisibility(View.GONE);
                        }

                        if (!place.equals("null")) {
                            mEtAddress.setText("" + place);
                        } else {
                            mEtAddress.setText("" + StringConstant.NOT_AVAILABLE);
                        }

                        if (!dateOfBirth.equals("null")) {
                            mTxtDateOfBirth.setText("" + dateOfBirth);
                        } else {
                            mTxtDateOfBirth.setText("" + StringConstant.NOT_AVAILABLE);
                        }

                        if (!nationality.equals("null")) {
                            mTxtNationality.setText("" + nationality);
                        } else {
                            mTxtNationality.setText("" + StringConstant.NOT_AVAILABLE);
                        }

                        if (!name.equals("null")) {
                            mTxtCandidateName.setText("" + name);
                        } else {
                            mTxtCandidateName.setText("" + StringConstant.NOT_AVAILABLE);
                        }

                        // Shows the first letter in upper case, so "male" appears as "Male", while
                        // the gender field keeps the server's spelling for the next update.
                        if (!gender.equals("null")) {
                            mTxtGender.setText(gender.substring(0, 1).toUpperCase() + gender.substring(1));
                        } else {
                            mTxtGender.setText("" + StringConstant.NOT_AVAILABLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, token, candidate_id, UserPreference.getInstance(this).getSubdoamin());
        }
    }

    /* update profile */
    private void updateProfile() {
        mProgressBar.setVisibility(View.VISIBLE);
        if (UserPreference.getInstance(this).isUserLoggedIn()) {
            candidate_id = UserPreference.getInstance(this).getUser().getCandidate_id();
            token = StringConstant.BEARER + UserPreference.getInstance(this).getToken();
            HttpImpl.getInstance().updateProfile(new Repository<JsonObject>() {
                @Override
                public void onComplete() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    mProgressBar.setVisibility(View.GONE);
                    if (e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        // Unlike the fetch, a 500 here shows the exception's own message instead
                        // of the generic one.
                        if (exception.code() == 500) {
                            AlertDialogue.showAlertDialogue(ProfileActivity.this, "", exception.message());
                        } else {
                            try {
                                // Other codes are handled as in getCandidateProfileDetails: the
                                // error body's message is shown, or the account-deleted or session
                                // alert when funMessageType returns 1 or 2.
                                String errorBody = ((HttpException) e).response().errorBody().string();
                                JSONObject jObjError = new JSONObject(errorBody);
                                String message = jObjError.getJSONObject("error").optString("message");

                                int message_type = ErrorMessageManager.funMessageType(jObjError);
                                if (message_type == 1) {
                                    AlertDialogue.showAlertTimeOut(ProfileActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                } else if (message_type == 2) {
                                    AlertDialogue.showAlertTimeOut(ProfileActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                } else {
                                    AlertDialogue.showAlertDialogue(ProfileActivity.this, "", message);
                                }
                            } catch (JSONException e1) {
                                AlertDialogue.showAlertDialogue(ProfileActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }
                    } else {
                        AlertDialogue.showAlertDialogue(ProfileActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    }
                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    mProgressBar.setVisibility(View.GONE);
                    // The reload starts before the alert, so the fields and read-only mode come
                    // back from the server while the user reads the message.
                    getCandidateProfileDetails();
                    JSONObject jObject;
                    // The reply's "success" object provides the status, used as the alert title,
                    // and the message, used as its body.
                    JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                    try {
                        jObject = new JSONObject(String.valueOf(jsonObjectSuccess));
                        AlertDialogue.showAlertDialogue(ProfileActivity.this, jObject.optString("status"), jObject.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, token,job_id, String.valueOf(candidate_id), place, nationality, dateOfBirth, gender, file, UserPreference.getInstance(this).getSubdoamin());
        }
    }

    /**
     * Called by the gender adapter with the chosen row's text; the other arguments are not used
     * here.
     */
    @Override
    public void setTitle(String title, int position, String subdomain, int type, boolean isBranchExist) {
        // Shows the choice with a capital first letter, while gender stores the title exactly as
        // given ("Male", "Female" or "Other").
        mTxtGender.setText(title.substring(0, 1).toUpperCase() + title.substring(1));
        gender = title;
        dismissPopupWindow();
    }

    /* Profile photo dialogue */
    private void showPictureDialog() {
        requestMultiplePermissions();
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setItems(new String[]{"Take camera", "Choose from gallery", "Cancel"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhotoFromCamera();
                                break;
                            case 1:
                                choosePhotoFromGallary();
                                break;
                            case 3:
                                dialog.cancel();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /* Permission for camera */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(ProfileActivity.this, "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Lets the user pick an image from external media storage; the chosen content URI comes back
     * under the GALLERY code.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * With no output URI set, the camera app returns only a small bitmap in the "data" extra,
     * which the CAMERA branch reads.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Handles the gallery, camera and country results. A cancel is ignored for all three, and an
     * image result replaces file, so the next update uploads the new picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result returns here, before the request code is looked at.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // The full-size image is decoded and passed through ImageUtil before saving,
                    // under the name "profile" plus the candidate id, the same name the camera and
                    // download paths use.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    file = FileUtil.saveImages(this, ImageUtil.funcImageDimension220(bitmap), "profile", String.valueOf(UserPreference.getInstance(this).getUser().getCandidate_id()));
                    // The preview shows the picked URI directly, not the saved copy.
                    mImgProfile.setImageURI(contentURI);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfileActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // The thumbnail is shown as it is, and a copy processed by ImageUtil is saved as the
            // upload file.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            mImgProfile.setImageBitmap(bitmap);
            file = FileUtil.saveImages(this, ImageUtil.funcImageDimension220(bitmap), "profile", String.valueOf(UserPreference.getInstance(this).getUser().getCandidate_id()));
        } else if (requestCode == COUNTRY) {
            // A finished country pick returns its name in the "result" extra, and it replaces
            // nationality.
            if (resultCode == RESULT_OK) {
                nationality = data.getStringExtra("result");
                mTxtNationality.setText("" + nationality);
            }
        }
    }

    /**
     * The back frame finishes the screen through finishActivity.
     */
    private void backFrameOnclcik() {
        finishActivity();
    }

    /**
     * Always reports RESULT_OK with an empty intent, whether or not anything was changed.
     */
    public void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Fetches the current profile image off the main thread, shows it, and saves a copy as the
     * upload file. On any failure the bitmap stays null, so the image view is cleared and the
     * spinner is still hidden. A photo picked while it runs is kept, with its file and picture.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        /**
         * Set when the task is created on the main thread; onPostExecute compares it with the
         * current file to tell whether a photo was picked during the download.
         */
        private final File fileAtStart = file;

        public DownloadImage() {
        }

        /**
         * The image spinner is shown here, on the main thread, before the download begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBarProfile.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            try (InputStream in = new URL(urls[0]).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The spinner is hidden first, so it goes away even when the method returns early
            // below.
            mProgressBarProfile.setVisibility(View.GONE);
            // The copy is saved here, on the main thread where picks land, and only when no photo
            // was picked meanwhile (the pick saves to the same file).
            if (file != fileAtStart) return;
            file = FileUtil.saveImages(ProfileActivity.this, result, "profile", String.valueOf(UserPreference.getInstance(ProfileActivity.this).getUser().getCandidate_id()));
            mImgProfile.setImageBitmap(result);
        }
    }
}
