/*
 * Shows the account screen: the logged-in user's name, job title and profile picture above a menu
 * of labels. getLayoutRes names the layout for the base class, and onViewCreated calls
 * initializeUIs, which fills the header, builds the menu and registers this fragment as the
 * adapter's listener so taps arrive at setIndex. setIndex routes each label to a screen or, for
 * LogOut, to a confirmation dialog that calls the logout service. The profile picture is fetched
 * by a background task when the views are set up and again on every onResume.
 */
package com.example.core.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.activity.CoreApplication;
import com.example.core.adapter.ProfileRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.preference.UserPreference;
import com.example.core.utils.CalanderUtil;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class MoreFragment extends BaseFragment implements ProfileRecyclerAdapter.selectListListener {

    /**
     * Holds the first day returned by CalanderUtil for the current week; it is set at the end of
     * initializeUIs and stays empty until then. It is used as both bounds of the Signed Timesheet
     * range.
     */
    private String startDate = "";

    /**
     * These two views are looked up in initializeUIs and used by profileImage and DownloadImage,
     * so loading the picture depends on that lookup having run first.
     */
    private CircleImageView mCircularProfileImage;

    private ProgressBar mProgressBar;

    public static MoreFragment getInstance(Bundle bundle) {
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_more;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeUIs(view);
    }

    /**
     * Method to initialize views.
     */
    public void initializeUIs(View view) {

        RecyclerView recyclerViewProfile = view.findViewById(R.id.recyclerViewProfile);

        TextView txtCandidateName = view.findViewById(R.id.txtCandidateName);

        mCircularProfileImage = view.findViewById(R.id.circularProfileImage);

        TextView txtDesignation = view.findViewById(R.id.txtDesignation);

        mProgressBar = view.findViewById(R.id.progressBarMore);

        // Called only after mCircularProfileImage and mProgressBar are found; calling it earlier
        // would touch views that are still null.
        profileImage();

        // Name and job title are filled only when the preference store reports a login; otherwise
        // the two text views keep whatever the layout gives them.
        boolean isLoggedIn =  UserPreference.getInstance(getActivity()).isUserLoggedIn();

        if (isLoggedIn) {
            String name = UserPreference.getInstance(getActivity()).getUser().getName();
            String jobTitle = UserPreference.getInstance(getActivity()).getUser().getJobName();

            // Concatenating with an empty string turns a null value into the text "null" rather
            // than passing null to setText.
            txtCandidateName.setText(""+name);
            txtDesignation.setText(""+jobTitle);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());


        // The application class decides whether Documents appears, so the menu has five labels
        // with it and four without it.
        boolean isDocumentShow = ((CoreApplication)getActivity().getApplicationContext()).assemblerInterface.isDocumentShow();

        // These strings are the exact keys setIndex compares against, so renaming a label here
        // needs the same change there.
        ArrayList<String> arrayList = new ArrayList<>();

        arrayList.add("Profile");

        if (isDocumentShow){
            arrayList.add("Documents");
        }
        arrayList.add("Signed Timesheet");

        arrayList.add("Refer a friend");

        arrayList.add("LogOut");


        recyclerViewProfile.setLayoutManager(layoutManager);

        ProfileRecyclerAdapter profileRecyclerAdapter = new ProfileRecyclerAdapter(getActivity(), arrayList);

        recyclerViewProfile.setAdapter(profileRecyclerAdapter);

        profileRecyclerAdapter.setProfileListener(this);

        // Asks CalanderUtil for the days of the week that contains today's date, passing 1, and
        // keeps element zero as the start date.
        String arrayWeekDates[] = CalanderUtil.getSelectedWeekDays(DateUtil.funCurrentDate(),1);

        startDate = arrayWeekDates[0];
    }

    /**
     * Receives the tapped label and checks it against each known string with separate equals
     * calls; a label that matches none does nothing. LogOut opens the confirmation dialog only
     * when NetUtils reports a connection, and otherwise shows the no-internet dialog.
     */
    @Override
    public void setIndex(String label) {

        if (label.equals("Profile")) {
            IntentUtil.openProfileScreen(getActivity());
        }
        if (label.equals("Inbox")) {
            IntentUtil.openInboxTabScreen(getActivity());
        }

        if (label.equals("Documents")) {
            IntentUtil.openDocumentScreen(getActivity());
        }
        if (label.equals("Signed Timesheet")) {
            // The same start date is passed as both the beginning and the end of the range.
            IntentUtil.openDetailsTimesheetScreen(getActivity(), startDate, startDate, 1);
        }
        if (label.equals("Refer a friend")) {
            IntentUtil.openReferFriendScreen(getActivity());
        }

        if (label.equals("LogOut")) {
            if (NetUtils.isConnected(getActivity())){
                showAlert();
            }else {
                AlertDialogue.showInternetAlertDialogue(getActivity());
            }
        }

    }

    /**
     * Reloads the picture each time the screen returns, so a changed picture shows up. Together
     * with the call in initializeUIs, the first display starts two downloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        profileImage();
    }

    /**
     * The stored path is compared with the literal text "null"; that value gets the bundled
     * drawable as background, and the spinner is hidden. Any other value is handed to
     * DownloadImage as a URL.
     */
    private void profileImage(){
        String imagePath =  UserPreference.getInstance(getActivity()).getUser().getProfile_img();
        if (!imagePath.equals("null")){
            new DownloadImage().execute(imagePath);
        }else {
            mCircularProfileImage.setBackground(getResources().getDrawable(R.drawable.profile_img));
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Inner, non-static task that writes straight into the fragment's views; the lint warning
     * about it holding the outer fragment is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the download starts; onPostExecute hides it again
            // whether or not a bitmap arrived.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is read, since profileImage passes a single path.
            String imageURL = urls[0];

            Bitmap bitmap = null;
            // try-with-resources closes the stream on every path. If decodeStream returns null for
            // undecodable data, the compress call throws, the catch absorbs it, and null reaches
            // onPostExecute.
            try (InputStream input = new java.net.URL(imageURL).openStream()) {
                // Download Image from URL
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);

                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bout);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            //set imageView resource; a failed download shows the default picture
            if (result != null) mCircularProfileImage.setImageBitmap(result);
            else mCircularProfileImage.setBackgroundResource(R.drawable.profile_img);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     *  Method to open alert for logout.
     */
    private void showAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Logout");
        alertDialog.setMessage("Are you sure you want to Logout?");
        alertDialog.setIcon(R.drawable.ic_logout);
        // Confirming sends the logout request with the user id, candidate id and subdomain read
        // from UserPreference. Local preferences are cleared only in onNext, so an error leaves
        // the stored login in place.
        alertDialog.setPositiveButton("OK", (dialog, which) -> {
            HttpImpl.getInstance().getLogout(new Repository() {
                @Override
                public void onNext(Object object) {
                    // Preferences are cleared before the login screen opens, and then the hosting
                    // activity is finished so back does not lead into the signed-out screen.
                    UserPreference.getInstance(getActivity()).clearPref();
                    IntentUtil.openLoginScreen(getActivity());
                    getActivity().finish();
                }

                @Override
                public void onError(Throwable e) {

                    // Errors split three ways: an HTTP 500 shows the exception's status message,
                    // other HTTP codes are read from the JSON error body, and any other throwable
                    // gets the generic message.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 500) {

                            AlertDialogue.showAlertDialogue(getActivity(), "", ((HttpException) e).message());

                        } else {
                            try {
                                String errorResponse = ((HttpException) e).response().errorBody().string();

                                JSONObject jsonObject = new JSONObject(errorResponse);

                                JSONObject error = jsonObject.getJSONObject("error");

                                String message = error.optString("message");

                                // ErrorMessageManager classifies the whole body: 1 shows
                                // ACCOUNT_DELETED_MESSAGE, 2 shows the session time-out alert, and
                                // any other value shows the server's own message text.
                                int errorTag  = ErrorMessageManager.funMessageType(jsonObject);

                                if (errorTag == 1){
                                    AlertDialogue.showAlertTimeOut(getActivity(),"", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                }else if (errorTag == 2){
                                    AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                }else {
                                    AlertDialogue.showAlertDialogue(getActivity(), "", message );
                                }

                            } catch (JSONException jsonException) {
                                // A body that is not JSON, or that lacks an "error" object, ends
                                // here with the generic message.
                                AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                            } catch (IOException ioException) {
                                // A failure while reading the error body is only printed, so no
                                // dialog appears in that case.
                                ioException.printStackTrace();
                            }
                        }
                    } else {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                    }

                }

                @Override
                public void onComplete() {

                }
            },String.valueOf(UserPreference.getInstance(getActivity()).getUser().getUser_id()),String.valueOf(UserPreference.getInstance(getActivity()).getUser().getCandidate_id()), UserPreference.getInstance(getActivity()).getSubdoamin());
        });

        // Cancel just closes the dialog; no request is sent.
        alertDialog.setNegativeButton("Cancel",
                (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }
}
