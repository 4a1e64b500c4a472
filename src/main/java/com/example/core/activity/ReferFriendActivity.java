/*
 * Collects a referral (full name, email, phone number with country code and preferred position)
 * and hands it to an email app as plain text addressed to the agency email stored in
 * UserPreference. The position comes either from a free-text field or from a selection dialog,
 * depending on the application's isSelectPositionDropDown flag. The dialog reports back through
 * setPreferredPositionList, which joins the selected job names into preferred_position. Both send
 * controls copy the form into the four String fields before validation, and
 * sendUserDetailsToAgency reads those fields, so the copy must happen first.
 */
package com.example.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.example.backend.model.JobDetails;
import com.example.core.R;
import com.example.core.fragment.SelectDialoguePositionFragment;
import com.example.core.intentutil.IntentUtil;
import com.example.core.preference.UserPreference;
import com.google.android.material.textfield.TextInputEditText;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class ReferFriendActivity extends AppCompatActivity implements SelectDialoguePositionFragment.positionListener {
    /**
     * In dropdown mode only getShiftDetailsList writes this, so it stays "" until a selection is
     * made and the empty-field check blocks sending.
     */
    private String preferred_position = "";
    private String fullname = "";
    private String email = "";
    private String phonenumber = "";
    // UI variables
    private TextInputEditText mEtFullName, mEtEmailAddress;
    private CountryCodePicker mCCPicker;
    private AppCompatEditText mEtPhoneNumber, mEtPosition;
    private AppCompatButton mBtnSendAsEmail;
    private AppCompatTextView mTxtSelectPosition;
    private FrameLayout mFramBack;
    private LinearLayout mLlSendAsEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initializeUIS();
    }

    private void initializeUIS() {
        mEtFullName = findViewById(R.id.etFullName);
        mEtEmailAddress = findViewById(R.id.etEmailAddress);
        mCCPicker = findViewById(R.id.cCPicker);
        mEtPhoneNumber = findViewById(R.id.etPhoneNumber);
        mTxtSelectPosition = findViewById(R.id.txtSelectPosition);
        mBtnSendAsEmail = findViewById(R.id.btnSendEmail);
        mFramBack = findViewById(R.id.framBack);
        mLlSendAsEmail = findViewById(R.id.llSendAsEmail);
        mEtPosition = findViewById(R.id.etPosition);
        mTxtSelectPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.showSelectPositionDialog(getSupportFragmentManager());
            }
        });
        CoreApplication coreApplication = (CoreApplication) getApplication();
        // The flag picks which of the two position views is shown; both click handlers re-read it
        // so they take the position from the same source.
        if(coreApplication.assemblerInterface.isSelectPositionDropDown()){
            mTxtSelectPosition.setVisibility(View.VISIBLE);
        }else{
            mEtPosition.setVisibility(View.VISIBLE);
        }
        mBtnSendAsEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are re-read on every click, so edits made after a failed attempt are
                // picked up.
                fullname = mEtFullName.getText().toString();
                email = mEtEmailAddress.getText().toString();
                phonenumber = mEtPhoneNumber.getText().toString();
                // In dropdown mode preferred_position keeps the value from the last dialog
                // callback instead of reading a field.
                if(!coreApplication.assemblerInterface.isSelectPositionDropDown()){
                    preferred_position = mEtPosition.getText().toString();
                }
                // The emptiness check runs before the email check, so a blank email gets "Please
                // enter all the fields" rather than the invalid-email message. isEmpty does not
                // trim, so a field holding only spaces passes.
                if (fullname.isEmpty() || email.isEmpty() || phonenumber.isEmpty() || preferred_position.isEmpty()) {
                    Toasty.error(ReferFriendActivity.this, "Please enter all the fields", Toast.LENGTH_SHORT, true).show();
                } else if (!checkEmail()) {

                } else {
                    sendUserDetailsToAgency();
                }
            }
        });
        // Same steps as the button handler above; a change to validation must be made in both.
        mLlSendAsEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullname = mEtFullName.getText().toString();
                email = mEtEmailAddress.getText().toString();
                phonenumber = mEtPhoneNumber.getText().toString();
                if(!coreApplication.assemblerInterface.isSelectPositionDropDown()){
                    preferred_position = mEtPosition.getText().toString();
                }
                if (fullname.isEmpty() || email.isEmpty() || phonenumber.isEmpty() || preferred_position.isEmpty()) {
                    Toasty.error(ReferFriendActivity.this, "Please enter all the fields", Toast.LENGTH_SHORT, true).show();
                } else if (!checkEmail()) {

                } else {
                    sendUserDetailsToAgency();
                }
            }
        });

        SelectDialoguePositionFragment selectDialoguePositionFragment = new SelectDialoguePositionFragment();
        selectDialoguePositionFragment.setListener(this);
        mFramBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

    }


    /**
     * The builder is rebuilt from all items selected so far on each pass, so the value after the
     * last pass lists every selected name. Example: A selected, B not, C selected gives "A, C".
     * With no item selected it becomes "", and with an empty list it is left unchanged.
     */
    public void getShiftDetailsList(ArrayList<JobDetails> jobDetailsArrayList) {
        ArrayList<String> selectedJobTitle = new ArrayList<>();
        for (JobDetails jobDetails : jobDetailsArrayList) {
            if (jobDetails.isSelected()) {
                selectedJobTitle.add(jobDetails.getName());
            }
            StringBuilder builder = new StringBuilder();
            for (String jobTitle : selectedJobTitle) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(jobTitle);
            }
            preferred_position = builder.toString();
            // When nothing is selected the label keeps its old text but preferred_position is "",
            // so sending is refused.
            if (preferred_position.length() != 0) {
                mTxtSelectPosition.setText(preferred_position);
            }

        }
    }

    public void sendUserDetailsToAgency() {
        StringBuilder text = new StringBuilder();
        String fullNameText = "Full Name : " + fullname;
        String emailText = "Email : " + email;
        // The plus sign is added here before the picker's code, e.g. code "91" and number
        // "9876543210" give "Phone number : +91 9876543210".
        String phoneNumberText = "Phone number : +" + mCCPicker.getSelectedCountryCode() + " " + phonenumber;
        String preferredPositionText = "Preferred Position : " + preferred_position;
        // The body is four lines joined with "\n": name, email, phone, position.
        text.append(fullNameText).append("\n").append(emailText).append("\n").append(phoneNumberText).append("\n").append(preferredPositionText);
        String textToSend = text.toString();
        String emailAddress = UserPreference.getInstance(this).getAgencyEmail();
        String[] address = {emailAddress};
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        // The intent is limited to the Gmail package; if it cannot resolve, resolveActivity
        // returns null and the toast below shows instead of the chooser.
        intent.setPackage("com.google.android.gm");
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_TEXT, textToSend);
        intent.putExtra(Intent.EXTRA_SUBJECT, "User details");
        // RESULT_OK is set before the chooser opens, so the caller gets OK when this screen
        // finishes whether or not a mail was sent.
        setResult(RESULT_OK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Choose an Email client :"), 1);
        } else {
            Toast.makeText(this, "Gmail App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the error toast itself when validation fails and returns false so the caller just
     * stops.
     */
    private boolean checkEmail() {
        boolean result = true;
        // Matches email with regex
        if (!isValidEmail(email)) {
            result = false;
            Toasty.error(this, "Please enter your valid email id", Toast.LENGTH_SHORT, true).show();
        }
        return result;
    }

    public static boolean isValidEmail(CharSequence email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Entry point for the position dialog's selection.
     */
    @Override
    public void setPreferredPositionList(ArrayList<JobDetails> jobDetailsArrayList) {
        getShiftDetailsList(jobDetailsArrayList);
    }

    /**
     * Returns RESULT_OK with an empty Intent before closing.
     */
    public void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();

    }
}
