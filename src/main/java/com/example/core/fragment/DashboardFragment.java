/*
 * Drives the signed-in candidate's home screen. It loads today's assigned shifts and, when the app
 * enables it, the bookings awaiting confirmation, then shows a greeting, the shift time, a grid of
 * navigation tiles and the clock buttons. Clock-in runs as a chain: location permission check,
 * last or fresh location fix, server range check, confirmation dialog, then the clock-in request.
 * The assigned-vacancy load fills shared fields (vacancy, assigned vacancy, business unit and
 * clocking IDs, and clocking status) that the later clock-in, break, resume and clock-out requests
 * read, so those buttons act on the last loaded shift. The host activity must implement
 * OnNotificationUnreadCountListener.
 */
package com.example.core.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.ChildVacancyModel;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.activity.CoreApplication;
import com.example.core.adapter.ConfirmBookingAdapter;
import com.example.core.adapter.DashboardColumnAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.ClockOutModel;
import com.example.core.preference.UserPreference;
import com.example.core.socketiochatmanager.SocketManager;
import com.example.core.utils.DateUtil;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.VacancyManagerUtil;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Listens to three sources. Tile taps from DashboardColumnAdapter arrive in setTilePosition,
 * confirm taps from ConfirmBookingAdapter arrive in setAssignedVacancyId, and pull-to-refresh
 * arrives in onRefresh.
 */
public class DashboardFragment extends BaseFragment implements DashboardColumnAdapter.getDashboardListener, ConfirmBookingAdapter.getConfirmBookingListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Clock controls whose visibility updateUI switches by clocking status. mLLBreakResumeOut is
     * shown for statuses "1" to "3" and hidden for "4". Break, resume and clock-out are switched
     * one by one.
     */
    private LinearLayout mLLTime, mLLBreak, mLLResume, mLLClockOut,mLLBreakResumeOut;
    private ConstraintLayout mLLClockIn;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerviewColumn, mRvConfirmBooking;
    private TextView mTxtYourNextTime,mTxtNoShiftScheduled,mTxtStartEndTimeDashboard,mTxtGoodMorning;
    /**
     * After funSetCurrentDate, start_date and end_date both hold today's date. assigned_vacancy_id
     * and start_end_time come from the last shift of the latest load, and start_end_time is handed
     * to the shift log screen after clock-out. current_login_status has no initial value and stays
     * null until a load or a clock request sets it; updateUI reads it.
     */
    private String start_date = "", end_date = "", assigned_vacancy_id = "", current_login_status,start_end_time = "";
    private ConfirmBookingAdapter mConfirmBookingAdapter;
    /**
     * Copied from the last shift of the latest load. vacancy_id goes out with clock-in and
     * business_unit_id with the range check. The clock-in and break/resume responses also replace
     * clocking_id, and break, resume and clock-out send it.
     */
    private int vacancy_id, business_unit_id, clocking_id;
    /**
     * Null until the first successful load, then replaced by a new list on every load. While it is
     * null or empty, the shift row ignores taps.
     */
    private ArrayList<ChildVacancyModel> mAssignedVacancyList;
    private AppCompatTextView mTxtPleaseConfirm;
    private SwipeRefreshLayout mSwipeOnRefresh;
    /**
     * Request code sent with the location permission request; onRequestPermissionsResult acts only
     * on results that carry this value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Created on demand in getLastLocation and replaced by a new client in requestNewLocationData.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set from the last known location or from the fresh fix just before getLocationRange sends
     * them. Both are 0.0 until the first fix.
     */
    private double latitude,longitude;
    private LocationRequest mLocationRequest;
    /**
     * Opened when a booking confirmation succeeds. Disconnected when the user taps OK on the
     * success dialog.
     */
    private Socket mSocket;

    /**
     * The host activity, cast in onAttach. It receives the unread notification count after each
     * load and the update prompts from funShowAppUpdateDialogue.
     */
    OnNotificationUnreadCountListener mCallback;
    private DashboardColumnAdapter mColumnAdapter;
    /**
     * Counts from the latest assigned-vacancy response, starting at 0. showDashboardComponent
     * passes them to a new tile adapter, so the first grid built in initializeUIs shows zeros
     * until the load returns.
     */
    private int mVacancyCount = 0,mAssignedVacancyCount = 0;
    /**
     * unread_notifications_count is forwarded to the host after each load. force_update keeps the
     * update type of the last version response and is what funShowAppUpdateDialogue receives.
     */
    private int unread_notifications_count = 0, force_update = 0;

    /**
     * Listener for receiving notification count callback
     */
    public interface OnNotificationUnreadCountListener {
        /**
         * Called with the unread_notifications_count of each successful assigned-vacancy response.
         */
        public void onUnreadNotificationCount(int count);
        /**
         * Called with the server version parsed as a double, the feature text and the raw update
         * type. It runs only when funShowAppUpdateDialogue finds the server version higher and its
         * timing rules let the call through.
         */
        public void onForceUpdate(double appVersion, String feature,int updateType);
    }

    /**
     * Builds the fragment and attaches the given arguments; nothing in this class reads them back.
     */
    public static DashboardFragment getInstance(Bundle bundle) {
        DashboardFragment dashboardFragment = new DashboardFragment();
        dashboardFragment.setArguments(bundle);
        return dashboardFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups, listeners and the first data load happen here. They are redone
        // whenever the fragment's view is recreated.
        initializeUIs(view);
    }

    /**
     * Views are looked up first, because the load started by funSetCurrentDate changes the
     * progress bar and greeting at once and the shift views from its callbacks. Then the buttons
     * are wired, the tile grid is built with the current counts, and the update check starts if
     * the device is online.
     */
    public void initializeUIs(View view) {
        LinearLayout llShift = view.findViewById(R.id.llShift);
        mProgressBar = view.findViewById(R.id.progressBarDashboard);
        mLLTime = view.findViewById(R.id.llTime);
        mTxtYourNextTime = view.findViewById(R.id.txtYourNextTime);
        mTxtNoShiftScheduled = view.findViewById(R.id.txtNoShiftScheduled);
        mTxtStartEndTimeDashboard = view.findViewById(R.id.txtStartEndTimeDashboard);
        mTxtGoodMorning = view.findViewById(R.id.txtGoodMorning);

        mRecyclerviewColumn = view.findViewById(R.id.recyclerViewColumn);

        mLLBreakResumeOut = view.findViewById(R.id.llBreakResumeOut);
        mLLBreak = view.findViewById(R.id.llBreak);
        mLLResume = view.findViewById(R.id.llResume);
        mLLClockOut = view.findViewById(R.id.llClockOut);
        mLLClockIn = view.findViewById(R.id.constClockIn);
        mRvConfirmBooking = view.findViewById(R.id.rvConfirmBooking);
        mTxtPleaseConfirm = view.findViewById(R.id.txtPleaseConfirm);
        mSwipeOnRefresh = view.findViewById(R.id.swipeOnRefresh);
        mSwipeOnRefresh.setOnRefreshListener(this);
        mRvConfirmBooking.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list; getConfirmBooking later pushes rows through updateData.
        // Registering the listener routes a row's confirm action to setAssignedVacancyId.
        mConfirmBookingAdapter = new ConfirmBookingAdapter(getActivity(), new ArrayList<>());
        mRvConfirmBooking.setAdapter(mConfirmBookingAdapter);
        mConfirmBookingAdapter.notifyDataSetChanged();
        mConfirmBookingAdapter.setAssignedVacancyListListener(this);

        llShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first load, or on a day with no shifts, do nothing. Otherwise
                // the clock-in detail screen opens for the last shift of the sorted list, the same
                // one whose IDs the clock buttons use.
                if (mAssignedVacancyList != null && mAssignedVacancyList.size()!= 0){
                    clockInLinearOnclick();
                }
            }
        });

        // Starts loading today's shifts and the confirm list. This has to come after the progress
        // bar, greeting and shift views above are found, because getAssignedVacancy changes them
        // right away and again from its callbacks.
        funSetCurrentDate();

        /**
         * Handle on clock in
         */
        mLLClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First step of clock-in. The location chain ends in getLocationRange, and only an
                // in-range answer leads on to the confirmation dialog and the clock-in request.
                getLastLocation();
            }
        });

        /**
         * Handle on clock break
         */
        mLLBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends type "2" with the current clocking_id. The status in the server's reply
                // then drives updateUI, where status "2" shows Resume and hides Break.
                getBreakResume("2");
            }
        });

        /**
         * Handle on clock resume
         */
        mLLResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends type "3". A reply status of "3" brings Break back and hides Resume, the
                // same layout as status "1".
                getBreakResume("3");
            }
        });

        /**
         * Handle on clock out
         */

        mLLClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 makes the dialog's OK button call getClockOutResponse. Cancel sends
                // nothing, so the shift stays clocked in.
                showAlertDialogue(getActivity(),"",StringConstant.CLOCKOUT_ALERT_MESSAGE,2);
            }
        });

        // Builds the tile grid with the counts known now, which are zero on first display.
        // getAssignedVacancy rebuilds it once the real counts arrive.
        showDashboardComponent();

        // The update check runs once, when the dashboard loads.
        if (NetUtils.isConnected(getActivity())) {
            getAppUpdatedVersion();
        }
    }

    /**
     * Decides whether to tell the host about a newer version. It reads the installed versionName
     * and the server version as doubles, compares them, then applies the update type and a 48-hour
     * gap since the saved skip time. Nothing is displayed here; the host's onForceUpdate does the
     * prompting.
     */
    private void funShowAppUpdateDialogue(String feature, String version,int updateType) {

        try {
            // If the package lookup throws NameNotFoundException, the catch at the end drops the
            // whole check.
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            String currentVersionName = info.versionName;

            // When this saved flag is true, updates other than type 1 are reported only once 48
            // hours have passed since the saved skip time. When it is false, they are reported on
            // every check.
            boolean isEveryDay = UserPreference.getInstance(getActivity()).getSavedCurrentTime();

            Date skipDate = null, currentDate;

            // An empty saved time leaves skipDate null. An unparsable one also leaves it null,
            // after printing the stack trace.
            if (!UserPreference.getInstance(getActivity()).getCurrentDateTimeForUpdate().isEmpty()){

                try {
                    skipDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(UserPreference.getInstance(getActivity()).getCurrentDateTimeForUpdate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The current time comes from DateUtil as text and is parsed with the same pattern as
            // the saved skip time, so the two Date values can be subtracted.
            String currentDateTime = DateUtil.returnCurrentDate();
            try {
                currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                currentDate = null;
            }

            // difference stays 0 when there is no saved skip time, which gives 0 hours below. So
            // with the flag set and no saved time, no update is reported.
            long difference = 0;

            if (skipDate!= null){
                difference = currentDate.getTime() - skipDate.getTime();
            }

            // Whole hours, rounded down by way of minutes. Example: a skip saved 2 days and 30
            // minutes ago gives 2910 minutes, and 2910/60 = 48 passes the 48-hour rule. 47 hours
            // 59 minutes gives 2879/60 = 47 and fails.
            long hoursSinceSkip = ((TimeUnit.MILLISECONDS.toMinutes(difference))/60);

            Log.i("ver",""+version+" "+currentVersionName);
            double installedVersion, serverVersion;

            // A versionName that is not a plain decimal number, such as one with two dots, throws
            // NumberFormatException and falls back to 0.00. The server value below is handled the
            // same way.
            try {
                installedVersion = new Double(currentVersionName);
            } catch (NumberFormatException e) {
                installedVersion = 0.00;
            }
            try {
                serverVersion = new Double(version);
            } catch (NumberFormatException e) {
                serverVersion = 0.00;
            }

            // Only a strictly higher server number goes further. Example: server "2.1" against
            // installed "2.0" passes. Equal values stop here, and so does an unparsable server
            // value read as 0.00.
            if (serverVersion > installedVersion) {
                // Update type 1 ignores the saved flag and the 48-hour rule, so it is reported on
                // every check that finds a higher version.
                if (updateType == 1){
                    if (mCallback != null) {
                        mCallback.onForceUpdate(serverVersion, feature,updateType);
                    }
                }
                else {
                    if (isEveryDay){
                        if (hoursSinceSkip >= 48){
                            if (mCallback != null) {
                                mCallback.onForceUpdate(serverVersion, feature,updateType);
                            }
                        }

                    }else {
                        if (mCallback != null) {
                            mCallback.onForceUpdate(serverVersion, feature,updateType);
                        }
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for the current app version, sending the bearer token, the platform constant
     * and the saved subdomain. A response with success.data goes on to funShowAppUpdateDialogue; a
     * response without data does nothing.
     */
    private void getAppUpdatedVersion() {
        String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        HttpImpl.getInstance().getAppVersion(new Repository<JsonObject>() {
                                                 @Override
                                                 public void onError(Throwable e) {
                                                     // Error handling used by every request in this
                                                     // class. HTTP 500 shows the generic message. Any
                                                     // other HTTP error with a body is parsed for
                                                     // error.message and sorted by ErrorMessageManager:
                                                     // types 1 and 2 get the time-out style alerts,
                                                     // anything else shows the server's own message. An
                                                     // HTTP error with no body shows nothing. A non-HTTP
                                                     // failure shows the generic message.
                                                     if (e instanceof HttpException) {
                                                         if (((HttpException) e).response().errorBody() != null) {
                                                             if (((HttpException) e).code() == 500) {
                                                                 AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                             } else {
                                                                 try {
                                                                     // Reading the body can throw IOException. A body
                                                                     // that is not JSON, or that has no "error" object,
                                                                     // throws JSONException. Both cases end in the
                                                                     // catches below with no dialog.
                                                                     String errorBody = ((HttpException) e).response().errorBody().string();
                                                                     JSONObject jsonObject = new JSONObject(errorBody);
                                                                     JSONObject error = jsonObject.getJSONObject("error");
                                                                     String message;
                                                                     message = error.optString("message");
                                                                     int typeMessage = 0;
                                                                     // The message type is judged from the whole error
                                                                     // body, not only the nested "error" object.
                                                                     typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                     if (typeMessage == 1) {
                                                                         AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                     } else if (typeMessage == 2) {
                                                                         AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                     } else {
                                                                         AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                     }
                                                                 } catch (JSONException parseException) {
                                                                     parseException.getMessage();
                                                                 } catch (IOException e1) {
                                                                     e1.printStackTrace();
                                                                 }
                                                             }
                                                         }
                                                     } else {
                                                         AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                     }
                                                 }

                                                 @Override
                                                 public void onComplete() {
                                                 }

                                                 @Override
                                                 public void onNext(JsonObject jsonObject) {
                                                     // The payload sits under "success". It is converted
                                                     // from Gson to org.json so that optJSONObject
                                                     // returns null for a missing "data" key instead of
                                                     // throwing.
                                                     JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                     try {
                                                         JSONObject jsonObjectData = new JSONObject(jsonObjectSuccess.toString());
                                                         JSONObject jsonObjectDataNew = jsonObjectData.optJSONObject("data");
                                                         if (jsonObjectDataNew!= null){
                                                             String version = jsonObjectDataNew.optString("version");
                                                             String feature = jsonObjectDataNew.optString("feature");
                                                             // Stored in the field and passed on. optInt gives 0
                                                             // when the key is missing, which is not the type-1
                                                             // path.
                                                             force_update = jsonObjectDataNew.optInt("force_update");
                                                             funShowAppUpdateDialogue(feature,version, force_update);
                                                         }
                                                     } catch (JSONException jsonException) {
                                                         jsonException.printStackTrace();
                                                     }
                                                 }
                                             }
                , upToken, StringConstant.PLATFORM, UserPreference.getInstance(getActivity()).getSubdoamin());
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same single-day range that onResume loads.
        funSetCurrentDate();
        // The spinner is switched off by getAssignedVacancy's onNext and onError.
        // getConfirmBooking never clears it. With no request (offline or signed out) it stops here.
        mSwipeOnRefresh.setRefreshing(NetUtils.isConnected(getActivity()) && UserPreference.getInstance(getActivity()).isUserLoggedIn());
    }

    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the Activity overload of onAttach. The cast fails at once with a ClassCastException
        // when the host does not implement OnNotificationUnreadCountListener.
        try {
            mCallback = (OnNotificationUnreadCountListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * alert dialoge for check gps connection
     */
    public void showAlertDialogue() {
        // A GPS prompt with only an OK button, which opens the system location settings before
        // dismissing.
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setMessage("GPS Network is not enabled");
        alertBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialogInterface.dismiss();
                    }
                });
        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    //To show and hide the component of the dashboard screen
    private void showDashboardComponent() {
        //The documents tile is only added when the app enables it
        boolean isShowDocument = ((CoreApplication) getActivity().getApplicationContext()).assemblerInterface.isDocumentShow();
        ArrayList<String> items = new ArrayList<>();
        items.add("Vacancies");
        items.add("Bookings");
        items.add("Availability");
        items.add("Timesheet");
        items.add("Refer a friend");
        // Tile order defines the positions passed back to setTilePosition: Vacancies 0 through Refer a
        // friend 4, then Documents 5 only when enabled. Reordering this list changes which screen
        // each tile opens.
        if (isShowDocument) {
            items.add("Documents");
        }
        // Three columns. Five tiles fill a row of three and a row of two; with Documents, the six
        // tiles fill two full rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        mRecyclerviewColumn.setLayoutManager(gridLayoutManager);
        // A new adapter is made on every call because the counts go in through its constructor;
        // this is how refreshed counts reach the tiles. The listener must be set again on each new
        // adapter.
        mColumnAdapter = new DashboardColumnAdapter(getActivity(), items, mVacancyCount,mAssignedVacancyCount);
        mRecyclerviewColumn.setAdapter(mColumnAdapter);
        mColumnAdapter.setDashboardListener(this);
    }

    /**
     * Maps current_login_status to the clock controls. Empty or "null" shows Clock In and leaves
     * the other controls as they were. "1" and "3" show Break and Clock Out. "2" shows Resume and
     * Clock Out. "4" hides Clock In and the break/resume/out row. Any other value changes nothing.
     * The status must be non-null before this runs.
     */
    private void updateUI() {
        // optString turns a JSON null into the text "null", which is treated the same as an empty
        // status.
        if (current_login_status.isEmpty() || current_login_status.equals("null")) {
            mLLClockIn.setVisibility(View.VISIBLE);
        } else if (current_login_status.equals("1")) {
            mLLBreakResumeOut.setVisibility(View.VISIBLE);
            mLLClockIn.setVisibility(View.GONE);
            mLLBreak.setVisibility(View.VISIBLE);
            mLLClockOut.setVisibility(View.VISIBLE);
            mLLResume.setVisibility(View.GONE);
            mTxtYourNextTime.setText(StringConstant.YOUR_SHIFT_IS_IN_PROGRESS);
        } else if (current_login_status.equals("2")) {
            mLLBreakResumeOut.setVisibility(View.VISIBLE);
            mLLClockIn.setVisibility(View.GONE);
            mLLBreak.setVisibility(View.GONE);
            mLLClockOut.setVisibility(View.VISIBLE);
            mLLResume.setVisibility(View.VISIBLE);
            mTxtYourNextTime.setText(StringConstant.YOU_ARE_ON_BREAK);
        } else if (current_login_status.equals("3")) {
            mLLBreakResumeOut.setVisibility(View.VISIBLE);
            mLLClockIn.setVisibility(View.GONE);
            mLLBreak.setVisibility(View.VISIBLE);
            mLLClockOut.setVisibility(View.VISIBLE);
            mLLResume.setVisibility(View.GONE);
            mTxtYourNextTime.setText(StringConstant.YOUR_SHIFT_IS_IN_PROGRESS);
        } else if (current_login_status.equals("4")) {
            mLLBreakResumeOut.setVisibility(View.GONE);
            mLLClockIn.setVisibility(View.GONE);
            mTxtYourNextTime.setText(StringConstant.YOUR_SHIFT_IS_COMPLETED);
        }
    }

    /**
     * get location range from the server
     */
    private void getLocationRange() {
        // Sends the latest coordinates and the business unit of the last loaded shift. Only a
        // response with in_range true opens the clock-in confirmation. false or a missing flag
        // ends the chain without any message.
        String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        HttpImpl.getInstance().getLocationInRange(new Repository<JsonObject>() {
                                                      @Override
                                                      public void onError(Throwable e) {
                                                          if (e instanceof HttpException) {
                                                              if (((HttpException) e).response().errorBody() != null) {
                                                                  if (((HttpException) e).code() == 500) {
                                                                      AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                                  } else {
                                                                      try {
                                                                          String errorBody = ((HttpException) e).response().errorBody().string();
                                                                          JSONObject jsonObject = new JSONObject(errorBody);
                                                                          JSONObject error = jsonObject.getJSONObject("error");
                                                                          String message;
                                                                          message = error.optString("message");
                                                                          int typeMessage = 0;
                                                                          typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                          if (typeMessage == 1) {
                                                                              AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                          } else if (typeMessage == 2) {
                                                                              AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                          } else {
                                                                              AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                          }
                                                                      } catch (JSONException parseException) {
                                                                          parseException.getMessage();
                                                                      } catch (IOException e1) {
                                                                          e1.printStackTrace();
                                                                      }
                                                                  }
                                                              }
                                                          } else {
                                                              AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                          }
                                                      }

                                                      @Override
                                                      public void onComplete() {
                                                      }

                                                      @Override
                                                      public void onNext(JsonObject jsonObject) {
                                                          JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                          try {
                                                              JSONObject jsonObjectData = new JSONObject(jsonObjectSuccess.toString());
                                                              if (jsonObjectData.optBoolean("in_range")) {
                                                                  // Type 1 ties the dialog's OK button to
                                                                  // getClockInResponse, the last step of the clock-in
                                                                  // chain.
                                                                  showAlertDialogue(getActivity(), "", StringConstant.CLOCKIN_ALERT_MESSAGE, 1);
                                                                  Log.i("latlong",""+latitude+longitude);

                                                              }
                                                          } catch (JSONException jsonException) {
                                                              jsonException.printStackTrace();
                                                          }
                                                      }
                                                  }
                , upToken, UserPreference.getInstance(getActivity()).getSubdoamin(),latitude,longitude, String.valueOf(business_unit_id));
    }

    /**
     * utils simple alert dialoge
     */
    public void showAlertDialogue(Context context, String title, String message, final int type) {
        // Builds an OK/Cancel dialog. For type 1, OK sends the clock-in request; for type 2, the
        // clock-out request; for any other type, OK only closes the dialog. Cancel only dismisses.
        AlertDialog alertDialogue;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (type == 1) {
                            getClockInResponse();
                        }
                        if (type == 2) {
                            getClockOutResponse();
                        }

                        dialogInterface.dismiss();
                    }
                });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { // removing the alert box if pressed Cancel
                dialog.dismiss();
            }
        });
        alertDialogue = alertBuilder.create();
        alertDialogue.setCanceledOnTouchOutside(false);
        alertBuilder.setCancelable(false);

        alertBuilder.show();
    }

    /**
     * Clocks in against the last loaded shift. It sends the candidate ID with the vacancy_id and
     * assigned_vacancy_id captured in getAssignedVacancy; these are still 0 and empty if no shift
     * has loaded.
     */
    private void getClockInResponse() {
        String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        int candidateID = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        HttpImpl.getInstance().getShiftClockIn(new Repository<JsonObject>() {
                                                   @Override
                                                   public void onError(Throwable e) {
                                                       if (e instanceof HttpException) {
                                                           if (((HttpException) e).response().errorBody() != null) {
                                                               if (((HttpException) e).code() == 500) {
                                                                   AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                               } else {
                                                                   try {
                                                                       String errorBody = ((HttpException) e).response().errorBody().string();
                                                                       JSONObject jsonObject = new JSONObject(errorBody);
                                                                       JSONObject error = jsonObject.getJSONObject("error");
                                                                       String message;
                                                                       message = error.optString("message");
                                                                       int typeMessage = 0;
                                                                       typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                       if (typeMessage == 1) {
                                                                           AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                       } else if (typeMessage == 2) {
                                                                           AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                       } else {
                                                                           AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                       }
                                                                   } catch (JSONException parseException) {
                                                                       parseException.getMessage();
                                                                   } catch (IOException e1) {
                                                                       e1.printStackTrace();
                                                                   }
                                                               }
                                                           }
                                                       } else {
                                                           AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                       }
                                                   }

                                                   @Override
                                                   public void onComplete() {
                                                   }

                                                   @Override
                                                   public void onNext(JsonObject jsonObject) {
                                                       JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                       try {
                                                           JSONObject jsonObjectData = new JSONObject(jsonObjectSuccess.toString());
                                                           JSONObject jsonObjectDataNew = jsonObjectData.optJSONObject("data");
                                                           // The new clocking_id is what break, resume and
                                                           // clock-out send next.
                                                           clocking_id = jsonObjectDataNew.optInt("clocking_id");
                                                           // The status is set locally to "1" instead of being
                                                           // read from the response, and the controls are
                                                           // updated without a reload.
                                                           current_login_status = "1";
                                                           updateUI();
                                                       } catch (JSONException jsonException) {
                                                           jsonException.printStackTrace();
                                                       }
                                                   }
                                               }
                , upToken, UserPreference.getInstance(getActivity()).getSubdoamin(),String.valueOf(candidateID) ,String.valueOf(vacancy_id), assigned_vacancy_id );
    }

    /**
     * type is "2" from the Break button or "3" from Resume. The request carries the stored
     * clocking_id, so a clock-in or a load must have set it first.
     */
    private void getBreakResume(String type) {
        String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        HttpImpl.getInstance().getShiftBreakResume(new Repository<JsonObject>() {
                                                       @Override
                                                       public void onError(Throwable e) {
                                                           if (e instanceof HttpException) {
                                                               if (((HttpException) e).response().errorBody() != null) {
                                                                   if (((HttpException) e).code() == 500) {
                                                                       AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                                   } else {
                                                                       try {
                                                                           String errorBody = ((HttpException) e).response().errorBody().string();
                                                                           JSONObject jsonObject = new JSONObject(errorBody);
                                                                           JSONObject error = jsonObject.getJSONObject("error");
                                                                           String message;
                                                                           message = error.optString("message");
                                                                           int typeMessage = 0;
                                                                           typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                           if (typeMessage == 1) {
                                                                               AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                           } else if (typeMessage == 2) {
                                                                               AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                           } else {
                                                                               AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                           }
                                                                       } catch (JSONException parseException) {
                                                                           parseException.getMessage();
                                                                       } catch (IOException e1) {
                                                                           e1.printStackTrace();
                                                                       }
                                                                   }
                                                               }
                                                           } else {
                                                               AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                           }
                                                       }

                                                       @Override
                                                       public void onComplete() {
                                                       }

                                                       @Override
                                                       public void onNext(JsonObject jsonObject) {
                                                           JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                           try {
                                                               JSONObject jsonObjectData = new JSONObject(jsonObjectSuccess.toString());
                                                               JSONObject jsonObjectDataNew = jsonObjectData.optJSONObject("data");
                                                               clocking_id = jsonObjectDataNew.optInt("clocking_id");
                                                               // Unlike clock-in, the status here comes from the
                                                               // server's current_log_status, so updateUI shows
                                                               // whatever state the server reports.
                                                               current_login_status = jsonObjectDataNew.optString("current_log_status");
                                                               updateUI();
                                                           } catch (JSONException jsonException) {
                                                               jsonException.printStackTrace();
                                                           }
                                                       }
                                                   }
                , upToken, UserPreference.getInstance(getActivity()).getSubdoamin(), clocking_id, type);
    }

    /**
     * Clocks out the shift identified by clocking_id. The response's logs and totals, plus the
     * stored start_end_time, go to the shift log screen. The status and buttons here are not
     * changed; onResume reloads them when the user comes back.
     */
    private void getClockOutResponse() {
        String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        int candidateID = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
        HttpImpl.getInstance().getShiftClockOut(new Repository<JsonObject>() {
                                                    @Override
                                                    public void onError(Throwable e) {
                                                        if (e instanceof HttpException) {
                                                            if (((HttpException) e).response().errorBody() != null) {
                                                                if (((HttpException) e).code() == 500) {
                                                                    AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                                } else {
                                                                    try {
                                                                        String errorBody = ((HttpException) e).response().errorBody().string();
                                                                        JSONObject jsonObject = new JSONObject(errorBody);
                                                                        JSONObject error = jsonObject.getJSONObject("error");
                                                                        String message;
                                                                        message = error.optString("message");
                                                                        int typeMessage = 0;
                                                                        typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                        if (typeMessage == 1) {
                                                                            AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                        } else if (typeMessage == 2) {
                                                                            AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                        } else {
                                                                            AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                        }
                                                                    } catch (JSONException parseException) {
                                                                        parseException.getMessage();
                                                                    } catch (IOException e1) {
                                                                        e1.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                        }
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                    }

                                                    @Override
                                                    public void onNext(JsonObject jsonObject) {
                                                        JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                        try {
                                                            JSONObject jsonObjectData = new JSONObject(jsonObjectSuccess.toString());
                                                            JSONObject jsonObjectDataNew = jsonObjectData.optJSONObject("data");
                                                            String message = jsonObjectDataNew.optString("message");
                                                            String total_break = jsonObjectDataNew.optString("total_break");
                                                            String total_working = jsonObjectDataNew.optString("total_working");
                                                            JSONArray jsonArrayLogs = jsonObjectDataNew.optJSONArray("logs");
                                                            ArrayList<ClockOutModel> logsList = new ArrayList<>();
                                                            // Each log entry keeps its status and time text in
                                                            // the order the server sent them. The "logs" array
                                                            // must be present, because length() is called on it
                                                            // directly.
                                                            for (int i = 0; i < jsonArrayLogs.length(); i++) {
                                                                JSONObject jsonObjectLog = jsonArrayLogs.optJSONObject(i);
                                                                String log_status = jsonObjectLog.optString("log_status");
                                                                String clocking_time = jsonObjectLog.optString("clocking_time");
                                                                ClockOutModel clockOutModel = new ClockOutModel();
                                                                clockOutModel.setLog_status(log_status);
                                                                clockOutModel.setClocking_time(clocking_time);
                                                                logsList.add(clockOutModel);
                                                            }
                                                            IntentUtil.openShiftLogDetailsScreen(getActivity(), start_end_time, logsList,total_working,total_break);
                                                        } catch (JSONException jsonException) {
                                                            jsonException.printStackTrace();
                                                        }
                                                    }
                                                }
                , upToken, UserPreference.getInstance(getActivity()).getSubdoamin(), clocking_id, String.valueOf(candidateID));
    }

    /**
     * get last location from the fused provider
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // Continues only when both location permissions are granted. Otherwise checkPermissions
        // has already asked, and onRequestPermissionsResult restarts this method once fine
        // location is granted. A stored last location is used directly; when there is none, one
        // fresh fix is requested.
        if (checkPermissions()) {
            if (mFusedLocationClient == null) {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            }
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            Location location = task.getResult();
                            if (location == null) {
                                requestNewLocationData();
                            } else {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                getLocationRange();
                            }
                        }
                    });
        }
    }

    /**
     * callback for updating the location
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        // The callback was registered on the looper of the thread that called
        // requestNewLocationData. When that call comes from the task's completion listener, that
        // is the main thread, so the field writes and the range request start there.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Stores the coordinates of the fresh fix and goes on to the range check with them.
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            getLocationRange();

        }
    };

    /**
     *  request for new location data
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // High accuracy, zero intervals and setNumUpdates(1) make the provider deliver a single
        // fix and then end the request, so getLocationRange runs once per fresh-fix request.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // Replaces the client stored by getLastLocation with a new instance, and the callback is
        // registered on this one.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                Looper.myLooper());
    }

    /**
     * Coarse and fine location must both be granted. If either is missing, the permission dialog
     * is raised and false is returned, so clock-in pauses until the answer arrives.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        requestLocationPermission();
        return false;
    }

    private void requestLocationPermission() {
        // Ask for the location permissions. The host activity passes the answer back to
        // onRequestPermissionsResult below, which goes on with the clock-in once granted.
        // Background location is not asked with them: Android 11+ ignores such a combined request.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is fine location, the first entry of the
        // request. If fine is granted but coarse is not, getLastLocation calls checkPermissions
        // again, which asks once more.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLastLocation();
        }
    }

    @Override
    public void onResume() {
        // Reloads today's data every time the fragment resumes. That includes first display right
        // after initializeUIs, and coming back from the shift log screen after clock-out.
        super.onResume();
        funSetCurrentDate();
    }

    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Start and end are both today, so every load covers a single day. This method is the only
     * caller of loadData in this class.
     */
    private void funSetCurrentDate() {
        //get current date from the calendar
        start_date = DateUtil.getCurrentDay();
        end_date = DateUtil.getCurrentDay();
        loadData();
    }

    //Network call for API
    private void loadData() {
        // Offline, nothing is requested and the internet alert is shown instead. Online, the
        // assigned-vacancy load always runs, and the confirm list loads only when the app enables
        // shift confirmation. Both calls still check the login state themselves.
        if (NetUtils.isConnected(getActivity())) {
            //To load the assigned vacancy of the candidate
            getAssignedVacancy(start_date, end_date);
            boolean isShowConfirmation = ((CoreApplication) getActivity().getApplicationContext()).assemblerInterface.isConfirmShift();
            if (isShowConfirmation) {
                getConfirmBooking(end_date);
            }
        } else {
            AlertDialogue.showInternetAlertDialogue(getActivity());
        }
    }

    /**
     * get assigned vacancies against provided date range
     *
     * @param start_date will be start date
     * @param end_date   will be end date
     */
    private void getAssignedVacancy(String start_date, String end_date) {
        //To check the user session
        if (UserPreference.getInstance(getActivity()).isUserLoggedIn()) {
            // Runs only for a signed-in user; signed out, not even the greeting is set. It sets
            // the greeting, shows the progress bar and requests the day's assigned shifts. The
            // response sets the counts, tiles, shift text, shared IDs and clock controls.
            int candidateID = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();

            String userName = UserPreference.getInstance(getActivity()).getUser().getName();

            // currentTime (now, with today's date) is what the shift start and end are compared against below.
            Date currentTime = new Date();
            // The greeting is chosen from the current time of day and followed by the user's name.
            mTxtGoodMorning.setText(DateUtil.funGetCurrentTimeMessage(DateUtil.funCurrentTime()) + " " + userName);

            String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();

            // The progress bar is shared with getConfirmBooking, and whichever request ends first
            // hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            HttpImpl.getInstance().assignedVacancies(new Repository<JsonObject>() {
                                                         @Override
                                                         public void onError(Throwable e) {
                                                             // Failures hide the progress bar and stop the
                                                             // pull-to-refresh spinner before any alert is shown.
                                                             mProgressBar.setVisibility(View.GONE);
                                                             mSwipeOnRefresh.setRefreshing(false);
                                                             if (e instanceof HttpException) {
                                                                 if (((HttpException) e).response().errorBody() != null) {
                                                                     if (((HttpException) e).code() == 500) {
                                                                         AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                                     } else {
                                                                         try {
                                                                             String errorBody = ((HttpException) e).response().errorBody().string();
                                                                             JSONObject jsonObject = new JSONObject(errorBody);
                                                                             JSONObject error = jsonObject.getJSONObject("error");
                                                                             String message;
                                                                             message = error.optString("message");
                                                                             int typeMessage = 0;
                                                                             typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                             if (typeMessage == 1) {
                                                                                 AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                             } else if (typeMessage == 2) {
                                                                                 AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                             } else {
                                                                                 AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                             }
                                                                         } catch (JSONException parseException) {
                                                                             parseException.getMessage();
                                                                         } catch (IOException e1) {
                                                                             e1.printStackTrace();
                                                                         }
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

                                                         @Override
                                                         public void onNext(JsonObject jsonObject) {
                                                             mProgressBar.setVisibility(View.GONE);
                                                             mSwipeOnRefresh.setRefreshing(false);
                                                             //to fetch the data from the API
                                                             JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                             try {
                                                                 JSONObject jsonObjectD = new JSONObject(jsonObjectSuccess.toString());
                                                                 // getJSONArray throws when "data" is missing. The
                                                                 // catch then skips everything after this point,
                                                                 // including the counts, host callback and tiles, and
                                                                 // leaves the previous shift display.
                                                                 JSONArray jsonArrayData = jsonObjectD.getJSONArray("data");
                                                                 // Missing counts read as 0 through optInt.
                                                                 mVacancyCount  = jsonObjectD.optInt("vacancy_count");
                                                                 mAssignedVacancyCount = jsonObjectD.optInt("assigned_vacancy_count");
                                                                 unread_notifications_count = jsonObjectD.optInt("unread_notifications_count");

                                                                 if (mCallback != null) {
                                                                     mCallback.onUnreadNotificationCount(unread_notifications_count);
                                                                 }

                                                                 // Rebuilt here so the counts just read reach the
                                                                 // grid.
                                                                 showDashboardComponent();
                                                                 // A new empty list replaces the old one first, so a
                                                                 // day with no data leaves no old shift for the shift
                                                                 // row to open.
                                                                 mAssignedVacancyList = new ArrayList<>();
                                                                 if (jsonArrayData.length() != 0) {
                                                                     mAssignedVacancyList = VacancyManagerUtil.funAssignedVacancyListForHistory(jsonArrayData);
                                                                     if (mAssignedVacancyList.size() != 0) {
                                                                         // Sorted with a ChildVacancyModel instance as the
                                                                         // comparator. Its order decides which shift ends up
                                                                         // last, and so which shift the clock buttons and the
                                                                         // shift row act on.
                                                                         Collections.sort(mAssignedVacancyList,new ChildVacancyModel());
                                                                         Date shiftStart = null, shiftEnd = null;
                                                                         String timeRange = "";
                                                                         // Every pass overwrites the shared fields, so after
                                                                         // the loop they hold the values of the last shift in
                                                                         // the sorted list. Example: two shifts sorted as [A,
                                                                         // B] leave B's IDs, clocking status and time range.
                                                                         for (ChildVacancyModel childVacancyModel : mAssignedVacancyList) {
                                                                             shiftStart = DateUtil.parseDateTime(childVacancyModel.getStart_time());
                                                                             shiftEnd = DateUtil.parseDateTime(childVacancyModel.getEnd_time());

                                                                             if (!shiftStart.before(currentTime) && !shiftStart.equals(currentTime)) {
                                                                                 timeRange = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getStart_time()) + "-" + DateUtil.convertDateIntoTimeOnly(childVacancyModel.getEnd_time());
                                                                             }
                                                                             else {
                                                                                 timeRange = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getStart_time()) + "-" + DateUtil.convertDateIntoTimeOnly(childVacancyModel.getEnd_time());
                                                                             }

                                                                             start_end_time = timeRange;
                                                                             business_unit_id = childVacancyModel.getBusiness_unit_id();
                                                                             vacancy_id = childVacancyModel.getVacancy_id();
                                                                             assigned_vacancy_id = childVacancyModel.getAssigned_vacancy_id();
                                                                             clocking_id = childVacancyModel.getClocking_id();
                                                                             current_login_status = childVacancyModel.getClocking_log_status();
                                                                         }
                                                                         // shiftStart and shiftEnd hold the start and end of the last
                                                                         // shift from the loop. The next-shift check runs
                                                                         // second, so it overrides the in-progress text
                                                                         // whenever the start is still ahead. For example,
                                                                         // with a 14:00–22:00 shift, at 10:00 both conditions
                                                                         // hold and NEXT_SHIFT wins. At 15:00 only the first
                                                                         // holds, so SHIFT_IS_IN_PROGRESS stays.
                                                                         if (currentTime.equals(shiftStart) || currentTime.before(shiftEnd) || currentTime.equals(shiftEnd)) {
                                                                             mTxtYourNextTime.setText("" + StringConstant.SHIFT_IS_IN_PROGRESS);
                                                                         }
                                                                         if (currentTime.before(shiftStart)){
                                                                             mTxtYourNextTime.setText("" + StringConstant.NEXT_SHIFT);
                                                                         }
                                                                         mTxtYourNextTime.setVisibility(View.VISIBLE);
                                                                         mLLTime.setVisibility(View.VISIBLE);
                                                                         mTxtNoShiftScheduled.setVisibility(View.GONE);
                                                                         // The displayed range is the last shift's start and
                                                                         // end times joined with a hyphen, the same text kept
                                                                         // in start_end_time.
                                                                         mTxtStartEndTimeDashboard.setText("" + timeRange);
                                                                         // The clock buttons and status line follow the server's clocking status.
                                                                         updateUI();
                                                                     }
                                                                     else {
                                                                         // The parsed list came back empty, so the no-shift
                                                                         // text replaces the shift block. updateUI is not
                                                                         // called, so the clock controls keep their current
                                                                         // visibility.
                                                                         mTxtYourNextTime.setVisibility(View.GONE);
                                                                         mLLTime.setVisibility(View.GONE);
                                                                         mTxtNoShiftScheduled.setVisibility(View.VISIBLE);
                                                                     }
                                                                 }
                                                                 else {
                                                                     // An empty data array gets the same display as an
                                                                     // empty parsed list.
                                                                     mTxtYourNextTime.setVisibility(View.GONE);
                                                                     mLLTime.setVisibility(View.GONE);
                                                                     mTxtNoShiftScheduled.setVisibility(View.VISIBLE);
                                                                 }
                                                             } catch (JSONException jsonException) {
                                                                 jsonException.printStackTrace();
                                                             }

                                                         }
                                                     }
                    , upToken, start_date, end_date, candidateID, UserPreference.getInstance(getActivity()).getSubdoamin());
        }
    }

    /**
     * get assigned confirm booking list
     *
     * @param end_date   will be end date
     */
    private void getConfirmBooking(String end_date) {
        //To check the user session
        if (UserPreference.getInstance(getActivity()).isUserLoggedIn()) {
            // Runs only for a signed-in user. The list is fetched for end_date, which is today's
            // date from funSetCurrentDate.
            int candidateID = UserPreference.getInstance(getActivity()).getUser().getCandidate_id();
            String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
            mProgressBar.setVisibility(View.VISIBLE);
            //Network call for bookings to confirm
            HttpImpl.getInstance().confirmBooking(new Repository<JsonObject>() {
                                                      @Override
                                                      public void onError(Throwable e) {
                                                          mProgressBar.setVisibility(View.GONE);
                                                          if (e instanceof HttpException) {
                                                              if (((HttpException) e).response().errorBody() != null) {
                                                                  if (((HttpException) e).code() == 500) {
                                                                      AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                                  } else {
                                                                      try {
                                                                          String errorBody = ((HttpException) e).response().errorBody().string();
                                                                          JSONObject jsonObject = new JSONObject(errorBody);
                                                                          JSONObject error = jsonObject.getJSONObject("error");
                                                                          String message;
                                                                          message = error.optString("message");
                                                                          int typeMessage = 0;
                                                                          typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                          if (typeMessage == 1) {
                                                                              AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                          } else if (typeMessage == 2) {
                                                                              AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                          } else {
                                                                              AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                          }
                                                                      } catch (JSONException parseException) {
                                                                          parseException.getMessage();
                                                                      } catch (IOException e1) {
                                                                          e1.printStackTrace();
                                                                      }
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

                                                      @Override
                                                      public void onNext(JsonObject jsonObject) {
                                                          mProgressBar.setVisibility(View.GONE);
                                                          //to fetch the data from the API
                                                          JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                          try {
                                                              JSONObject jsonObjectD = new JSONObject(jsonObjectSuccess.toString());
                                                              // A missing "data" array throws here; the catch
                                                              // leaves the previous rows and prompt in place.
                                                              JSONArray jsonArrayData = jsonObjectD.getJSONArray("data");
                                                              ArrayList<ChildVacancyModel> confirmBooking = new ArrayList<>();
                                                              // An empty list clears the rows and the prompt.
                                                                  confirmBooking = VacancyManagerUtil.funAssignedConfirmBooking(jsonArrayData);
                                                                  // Sorted with the same comparator as the assigned
                                                                  // shifts before being handed to the adapter.
                                                                  Collections.sort(confirmBooking, new ChildVacancyModel());
                                                                  mConfirmBookingAdapter.updateData(confirmBooking);
                                                                  // The prompt above the list is shown only while
                                                                  // there is at least one row.
                                                                  if (confirmBooking.size() != 0) {
                                                                      mTxtPleaseConfirm.setVisibility(View.VISIBLE);
                                                                  } else {
                                                                      mTxtPleaseConfirm.setVisibility(View.GONE);
                                                                  }
                                                          } catch (JSONException jsonException) {
                                                              jsonException.printStackTrace();
                                                          }

                                                      }
                                                  }
                    , upToken, end_date, candidateID, UserPreference.getInstance(getActivity()).getSubdoamin());
        }
    }

    /**
     * Serializes the last element of the sorted list with Gson and passes the JSON to the clock-in
     * detail screen. The only caller checks first that the list is non-empty.
     */
    private void clockInLinearOnclick() {
        Gson gson = new Gson();
        String json = gson.toJson(mAssignedVacancyList.get(mAssignedVacancyList.size() - 1));
        /**
         * Open Dashboard Clock In screen
         */
        IntentUtil.openDashboardClockInScreen(getActivity(), json);
    }

    @Override
    public void setTilePosition(int position) {
        // position is the tile's position in showDashboardComponent's list. Values outside 0–5
        // do nothing.
        if (position == 0) {
            /**
             * open vacancy screen
             */
            IntentUtil.openVacancyActivity(getActivity());
        }
        if (position == 1) {
            /**
             * open assigned vacancy screen
             */
            IntentUtil.openAssignedActivity(getActivity());
        }
        if (position == 2) {
            /**
             * open availability screen
             */
            IntentUtil.openAvailabilityActivity(getActivity());
        }
        if (position == 3) {
            // The timesheet opens with today as both the start and the end date.
            String startDate = DateUtil.funCurrentDateOnly();
            /**
             * open timesheet screen
             */
            IntentUtil.openDetailsTimesheetScreen(getActivity(), startDate, startDate, 1);
        }
        if (position == 4) {
            /**
             * open refer screen
             */
            IntentUtil.openReferFriendScreen(getActivity());
        }
        if (position == 5) {
            /**
             * open document screen
             */
            IntentUtil.openDocumentScreen(getActivity());
        }
    }

    @Override
    public void setAssignedVacancyId(int assignedVacancyId) {
        // Called by ConfirmBookingAdapter with the assigned vacancy ID of the tapped row.
        confirmAssignedBooking(assignedVacancyId);
    }

    /**
     * Confirm assigned booking
     *
     * @param assignedBookingId assigned vacancy id from the list
     */
    private void confirmAssignedBooking(int assignedBookingId) {
        // Confirms one booking for the signed-in candidate. On success it opens a socket with the
        // notify handler, shows the server's status and message, and reloads the confirm list when
        // confirmation is enabled. Failures go through the same error handling as the other
        // requests and leave the list as it was.
        String candidate_id = String.valueOf(UserPreference.getInstance(getActivity()).getUser().getCandidate_id());
        String upToken = StringConstant.BEARER + UserPreference.getInstance(getActivity()).getToken();
        HttpImpl.getInstance().confirmAssignedBooking(new Repository<JsonObject>() {
                                                          @Override
                                                          public void onError(Throwable e) {

                                                              if (e instanceof HttpException) {
                                                                  if (((HttpException) e).response().errorBody() != null) {
                                                                      if (((HttpException) e).code() == 500) {
                                                                          AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                                      } else {
                                                                          try {
                                                                              String errorBody = ((HttpException) e).response().errorBody().string();
                                                                              JSONObject jsonObject = new JSONObject(errorBody);
                                                                              JSONObject error = jsonObject.getJSONObject("error");
                                                                              String message;
                                                                              message = error.optString("message");
                                                                              int typeMessage = 0;
                                                                              typeMessage = ErrorMessageManager.funMessageType(jsonObject);
                                                                              if (typeMessage == 1) {
                                                                                  AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                                                              } else if (typeMessage == 2) {
                                                                                  AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                                                              } else {
                                                                                  AlertDialogue.showAlertDialogue(getActivity(), "", message);
                                                                              }
                                                                          } catch (JSONException parseException) {
                                                                              parseException.getMessage();
                                                                          } catch (IOException e1) {
                                                                              e1.printStackTrace();
                                                                          }
                                                                      }
                                                                  }
                                                              } else {
                                                                  AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                                                              }
                                                          }

                                                          @Override
                                                          public void onComplete() {
                                                          }

                                                          @Override
                                                          public void onNext(JsonObject jsonObject) {
                                                              JsonObject jsonObjectSuccess = jsonObject.getAsJsonObject("success");
                                                              try {
                                                                  JSONObject jsonObjectD = new JSONObject(String.valueOf(jsonObjectSuccess));
                                                                  // The socket is kept in mSocket so the success
                                                                  // dialog's OK button can disconnect it.
                                                                  mSocket = SocketManager.initSocketConnection(getActivity());
                                                                  SocketManager.addNotifyHandler(getActivity(), mSocket);
                                                                  // status becomes the dialog title and message its
                                                                  // body; optString gives empty text for missing keys.
                                                                  String status = jsonObjectD.optString("status");
                                                                  String message = jsonObjectD.optString("message");

                                                                  showAlertOnSuccess(status, message);

                                                                  if (((CoreApplication) getActivity().getApplicationContext()).assemblerInterface.isConfirmShift()) {
                                                                      // end_date is still today's date from the last
                                                                      // funSetCurrentDate call.
                                                                      getConfirmBooking(end_date);
                                                                  }
                                                              } catch (JSONException jsonException) {
                                                                  jsonException.printStackTrace();
                                                              }

                                                          }
                                                      }
                , upToken, candidate_id, String.valueOf(assignedBookingId), UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    /**
     * Shows the server's confirmation result with a single OK button.
     */
    private void showAlertOnSuccess(String title, String message) {
        AlertDialog alertDialogue;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK is the only button, and tapping it disconnects the socket opened in
                        // confirmAssignedBooking.
                        SocketManager.funDisconnectSocket(mSocket);
                    }
                });
        alertDialogue = alertBuilder.create();
        alertDialogue.setCanceledOnTouchOutside(false);
        // The shown dialog is a new one from the builder: only OK closes it, and the socket with it.
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }
}
