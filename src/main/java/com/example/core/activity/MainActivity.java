/*
 * Signs a user in by email and password against a subdomain that is fixed, chosen from a branch
 * list, or chosen through an agency list. Flags on CoreApplication's assemblerInterface pick one
 * of three modes in initializeUIs. Agency and branch picks come back from the shared dropdown
 * adapter through setTitle and updateUI, which set mSubDomainLogin, mSubDomainForBranchList and
 * mAgencyName. loginBtnOnclickNewAPI reads those fields. Only one popupWindow exists at a time:
 * each dropdown replaces it, and onPause drops it. A successful login stores the session in
 * UserPreference and moves to the tab screen.
 */
package com.example.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.HistoryDropDownRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.HistoryDropDownModel;
import com.example.core.model.UserDetailsBean;
import com.example.core.preference.UserPreference;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.StatusBarUtil;
import com.example.core.utils.UserManagerUtil;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class MainActivity extends AppCompatActivity implements HistoryDropDownRecyclerAdapter.selectListener {

    private TextInputEditText mEtUsername, mEtPassword;
    /**
     * userName is refreshed by the agency-list click and again by login. It is also the query sent
     * for the agency list.
     */
    private String userName = "", userPassword = "";
    private AppCompatTextView mTxtBanchList, mTxtAgencyList;
    private RecyclerView mRecyclerViewDropDown;
    /**
     * Each dropdown replaces this window. dismissPopupWindow sets it to null, and the list
     * callbacks check for null before showing it.
     */
    private PopupWindow popupWindow;
    private ProgressBar mProgressBar;
    private LinearLayout mLLBranchList;
    private TextInputLayout mTxtPasswordInputLayout;
    /**
     * The subdomain sent with login. It stays "" until fixed-subdomain mode or a pick sets it.
     */
    private String mSubDomainLogin = "";
    /**
     * Stored with the session at login; stays "" unless an agency was picked on this screen.
     */
    private String mAgencyName = "";
    /**
     * The subdomain whose branches are fetched. Branch mode fixes it, and picking an agency that
     * has branches overwrites it.
     */
    private String mSubDomainForBranchList = "";
    /**
     * The branch and agency lists share one adapter instance. Each fetch reloads it with its own
     * type tag.
     */
    HistoryDropDownRecyclerAdapter mAdapter;

    /**
     * setContentView must run before initializeUIs, because initializeUIs looks up the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.statusBarSetup(this);
        // Keeps the soft keyboard closed when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        overridePendingTransition(R.anim.right_anim, R.anim.left_anim);
        initializeUIs();
    }

    public void initializeUIs() {
        mEtUsername = findViewById(R.id.etUsername);
        mEtPassword = findViewById(R.id.etUserPassword);
        AppCompatTextView forgotPasswordText = findViewById(R.id.txtForgotPassoword);
        AppCompatTextView signupText = findViewById(R.id.txtSignup);
        MaterialButton buttonLogin = findViewById(R.id.btnLogin);
        LinearLayout signLayout = findViewById(R.id.llLayoutSignup);
        mProgressBar = findViewById(R.id.progressbar);
        mTxtBanchList = findViewById(R.id.txtBranchList);
        mLLBranchList = findViewById(R.id.llBranchList);
        mTxtAgencyList = findViewById(R.id.txtAgencyList);
        LinearLayout llAgencyList = findViewById(R.id.llAgencyList);
        mTxtPasswordInputLayout = findViewById(R.id.txtPasswordInputLayout);
        CoreApplication assemblerApplication = (CoreApplication) this.getApplication();
        // Single-app mode is checked first, so it wins if both flags are set. The password and
        // branch rows stay hidden until an agency is picked.
        if (assemblerApplication.assemblerInterface.isSingleAppShow()) {
            llAgencyList.setVisibility(View.VISIBLE);
            mTxtPasswordInputLayout.setVisibility(View.GONE);
            mLLBranchList.setVisibility(View.GONE);
        } else if (assemblerApplication.assemblerInterface.isMultipleBranchShow()) {
            llAgencyList.setVisibility(View.GONE);
            mTxtPasswordInputLayout.setVisibility(View.VISIBLE);
            mLLBranchList.setVisibility(View.VISIBLE);
            mSubDomainForBranchList = assemblerApplication.assemblerInterface.subdomain();
        } else {
            // Fixed-subdomain mode logs straight into the configured subdomain, with no list
            // shown.
            mSubDomainLogin = assemblerApplication.assemblerInterface.subdomain();
            mLLBranchList.setVisibility(View.GONE);
            llAgencyList.setVisibility(View.GONE);
            mTxtPasswordInputLayout.setVisibility(View.VISIBLE);
        }

        mTxtBanchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(MainActivity.this)) {
                    showBranchList();
                } else {
                    AlertDialogue.showInternetAlertDialogue(MainActivity.this);
                }
            }
        });

        mTxtAgencyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike login, spaces are not stripped here. The raw field text becomes the
                // agency query.
                userName = mEtUsername.getText().toString();
                if (!userName.isEmpty()) {
                    if (NetUtils.isConnected(MainActivity.this)) {
                        showAgencyList();
                    } else {
                        AlertDialogue.showInternetAlertDialogue(MainActivity.this);
                    }
                } else {
                    Toasty.error(MainActivity.this, "Please enter email id", Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupTxtOnclick();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBtnOnclickNewAPI();
            }
        });

        if (assemblerApplication.assemblerInterface.supprotsRegistration()) {
            signLayout.setVisibility(View.GONE);
        } else {
            signLayout.setVisibility(View.GONE);
        }

        // A stored logged-in flag skips the form. finish() does not stop the rest of this method
        // from running.
        if (UserPreference.getInstance(this).getUserIsLoggedIn()) {
            IntentUtil.openTabScreen(MainActivity.this);
            finish();
        }

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openWebView(MainActivity.this, StringConstant.FORGOT_PASSWORD_URL_LINK, 1);
            }
        });

        // Hidden at start; each request shows it and its callbacks hide it.
        mProgressBar.setVisibility(View.GONE);
        // One adapter serves both dropdowns. updateUI treats type 2 as an agency pick, and 2 is
        // also the tag given to updateData for agencies.
        mAdapter = new HistoryDropDownRecyclerAdapter(this, new ArrayList<>());
    }

    /**
     * Builds a fresh popup as wide as the branch field, then requests the branch list for
     * mSubDomainForBranchList. On success the list goes into the shared adapter with tag 1 and
     * opens under the field. The popup is created before the request so that onNext has something
     * to show.
     */
    private void showBranchList() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.gender_list_layout, null);
        mRecyclerViewDropDown = popupView.findViewById(R.id.recyclerViewGender);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewDropDown.setLayoutManager(mLayoutManager);
        // create the popup window
        int width = mTxtBanchList.getWidth();
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The field's measured width, read from a click once layout has run, so the popup lines up
        // with the field.
        popupWindow = new PopupWindow(popupView, width, height);

        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().getBranchList(new Repository<JsonObject>() {

            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            // A 500 shows the generic message without reading the body. Other HTTP errors read the
            // JSON body's error.message, and ErrorMessageManager.funMessageType classifies it: 1
            // shows the account-deleted timeout alert, 2 the session timeout, and anything else
            // the server message. A body that is not JSON or has no "error" object ends in a
            // caught JSONException and no alert.
            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(MainActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            String message = jsonObject.getJSONObject("error").optString("message");
                            int error_code = ErrorMessageManager.funMessageType(jsonObject);
                            if (error_code == 1) {
                                AlertDialogue.showAlertTimeOut(MainActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (error_code == 2) {
                                AlertDialogue.showAlertTimeOut(MainActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(MainActivity.this, "", message);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.getMessage();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(MainActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                }
            }

            // Expects {"success":{"data":[...]}}. The Gson object is re-serialised into org.json
            // so it can be read as an array.
            @Override
            public void onNext(JsonObject jsonObject) {
                mProgressBar.setVisibility(View.GONE);
                JsonObject success = jsonObject.getAsJsonObject("success");
                try {
                    JSONObject data = new JSONObject(success.toString());
                    JSONArray jsonArray = data.getJSONArray("data");
                    // An empty list leaves the popup unshown and the field unchanged, and so does
                    // a screen left meanwhile (onPause dropped the popup).
                    if (jsonArray.length() != 0 && popupWindow != null) {
                        ArrayList<HistoryDropDownModel> branches = new ArrayList<>();

                        branches.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            HistoryDropDownModel model = new HistoryDropDownModel();
                            // optString yields "" for a missing key, so a branch without "slug"
                            // would set an empty login subdomain.
                            model.setTitle(item.optString("name"));
                            model.setSubdomain(item.optString("slug"));
                            branches.add(model);
                        }
                        // Tag 1 marks branches. updateUI treats any type other than 2 as a branch
                        // pick.
                        mAdapter.updateData(branches, 1);
                        mRecyclerViewDropDown.setAdapter(mAdapter);
                        popupWindow.showAsDropDown(mTxtBanchList, 0, 0, Gravity.BOTTOM);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mSubDomainForBranchList);

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        // Picks from either list reach setTitle through this listener.
        mAdapter.setSelectListener(this);

    }

    /**
     * Works like showBranchList, but queries by the email typed into the username field. Each row
     * carries "subdomain" and "isBranchExist" instead of "slug".
     */
    private void showAgencyList() {
        mProgressBar.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.gender_list_layout, null);
        mRecyclerViewDropDown = popupView.findViewById(R.id.recyclerViewGender);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewDropDown.setLayoutManager(mLayoutManager);
        // create the popup window
        int width = mTxtAgencyList.getWidth();
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupView, width, height);

        HttpImpl.getInstance().getAgencyList(new Repository<JsonObject>() {

            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                if (e instanceof HttpException) {
                    if (((HttpException) e).code() == 500) {
                        AlertDialogue.showAlertDialogue(MainActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    } else {
                        try {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            String message = jsonObject.getJSONObject("error").optString("message");
                            int error_code = ErrorMessageManager.funMessageType(jsonObject);
                            if (error_code == 1) {
                                AlertDialogue.showAlertTimeOut(MainActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                            } else if (error_code == 2) {
                                AlertDialogue.showAlertTimeOut(MainActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                            } else {
                                AlertDialogue.showAlertDialogue(MainActivity.this, "", message);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.getMessage();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    AlertDialogue.showAlertDialogue(MainActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                }

            }

            @Override
            public void onNext(JsonObject jsonObject) {
                mProgressBar.setVisibility(View.GONE);
                JsonObject success = jsonObject.getAsJsonObject("success");
                try {
                    JSONObject data = new JSONObject(success.toString());
                    JSONArray jsonArray = data.getJSONArray("data");
                    if (jsonArray.length() != 0 && popupWindow != null) {
                        ArrayList<HistoryDropDownModel> agencies = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            HistoryDropDownModel model = new HistoryDropDownModel();
                            model.setTitle(item.optString("name"));
                            model.setSubdomain(item.optString("subdomain"));
                            // optBoolean gives false when the key is absent. Such an agency is
                            // then treated as having no branches, and its subdomain becomes the
                            // login subdomain.
                            model.setBranchExist(item.optBoolean("isBranchExist"));
                            agencies.add(model);
                        }
                        // Tag 2 is what updateUI reads as an agency pick.
                        mAdapter.updateData(agencies, 2);
                        mRecyclerViewDropDown.setAdapter(mAdapter);
                        popupWindow.showAsDropDown(mTxtAgencyList, 0, 0, Gravity.BOTTOM);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, userName);

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        mAdapter.setSelectListener(this);

    }

    private void signupTxtOnclick() {
        IntentUtil.openSelectJobScreen(this);
    }

    private void loginBtnOnclickNewAPI() {
        userName = mEtUsername.getText().toString().replace(" ", "");
        userPassword = mEtPassword.getText().toString();

        JsonObject requestbody = new JsonObject();
        requestbody.addProperty("email", userName);
        requestbody.addProperty("password", userPassword);

        if (userName.isEmpty() || userPassword.isEmpty()) {
            Toasty.error(this, "Please enter all the fields", Toast.LENGTH_SHORT, true).show();
        } else {
            if (checkEmail()) {
                if (NetUtils.isConnected(this)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    HttpImpl.getInstance().getLoginNewApi(new Repository<JsonObject>() {
                        @Override
                        public void onComplete() {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike the list fetches, login has no special case for 500 and no
                            // funMessageType check. A body that cannot be parsed shows the generic
                            // message.
                            mProgressBar.setVisibility(View.GONE);
                            if (e instanceof HttpException) {
                                try {
                                    String errorBody = ((HttpException) e).response().errorBody().string();
                                    JSONObject jsonObject = new JSONObject(errorBody);
                                    String message = jsonObject.getJSONObject("error").optString("message");
                                    AlertDialogue.showAlertDialogue(MainActivity.this, "", message);
                                } catch (JSONException jsonException) {
                                    AlertDialogue.showAlertDialogue(MainActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                AlertDialogue.showAlertDialogue(MainActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                            }
                        }

                        @Override
                        public void onNext(JsonObject jsonObject) {
                            mProgressBar.setVisibility(View.GONE);
                            // Every session field comes from the "success" object. Missing keys
                            // save "" through optString or 0 through optInt. The tab screen opens
                            // only after all the values are stored. A JSONException leaves the
                            // user on this screen with no alert.
                            JsonObject success = jsonObject.getAsJsonObject("success");
                            JSONObject data = null;
                            try {
                                data = new JSONObject(success.toString());
                                String subdomain = data.optString("subdomain");
                                String agencyEmail = data.optString("agency_email");
                                String token = data.optString("token");
                                int tenant_id = data.optInt("tenant_id");
                                UserDetailsBean userDetailsBean = UserManagerUtil.parseUserDetails(data);
                                UserPreference.getInstance(MainActivity.this).setUser(userDetailsBean);
                                UserPreference.getInstance(MainActivity.this).saveIsLoggedIn(true);
                                UserPreference.getInstance(MainActivity.this).saveSubdomain(subdomain);
                                UserPreference.getInstance(MainActivity.this).saveAgencyEmail(agencyEmail);
                                UserPreference.getInstance(MainActivity.this).saveToken(token);
                                // Saves the agency picked here, or "" in modes without an agency
                                // list.
                                UserPreference.getInstance(MainActivity.this).saveAgencyName(mAgencyName);
                                UserPreference.getInstance(MainActivity.this).saveTenantId(tenant_id);
                                IntentUtil.openTabScreen(MainActivity.this);
                                MainActivity.this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, userName, userPassword, mSubDomainLogin);
                } else {
                    AlertDialogue.showInternetAlertDialogue(MainActivity.this);
                }
            } else {
                Toasty.error(this, "Please accept keep me login ", Toast.LENGTH_SHORT, true).show();

            }
        }
    }

    /**
     * Shows its own error toast and returns false when userName fails isValidEmail.
     */
    private boolean checkEmail() {
        if (!isValidEmail(userName)) {
            Toasty.error(MainActivity.this, "Please enter your valid email id", Toast.LENGTH_SHORT, true).show();
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Setting the field to null makes repeat calls harmless. It also makes a list response that
     * arrives after a dismiss skip showing the popup.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Leaving the screen closes any open dropdown. A later list response then finds popupWindow
     * null and shows nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissPopupWindow();
    }

    /**
     * Callback from the adapter when a row is picked. The position is ignored, and the rest goes
     * to updateUI.
     */
    @Override
    public void setTitle(String title, int position, String subdomain, int type, boolean isBranchExist) {
        updateUI(type, title, subdomain, isBranchExist);
    }

    /**
     * An agency pick (type 2) with branches shows the branch list and fetches branches for
     * that subdomain; the login subdomain then comes from the branch pick. An agency without
     * branches becomes the login subdomain directly. A branch pick always sets the login
     * subdomain. In fixed-subdomain mode picks change nothing.
     */
    private void updateUI(int type, String title, String subDomain, boolean isBranchExist) {
        // The list is closed first, so a pick always dismisses the dropdown it came from.
        dismissPopupWindow();
        CoreApplication assemblerApplication = (CoreApplication) this.getApplication();
        if (assemblerApplication.assemblerInterface.isSingleAppShow()) {
            if (type == 2) {
                if (isBranchExist) {
                    mTxtPasswordInputLayout.setVisibility(View.VISIBLE);
                    mLLBranchList.setVisibility(View.VISIBLE);
                    // mSubDomainLogin keeps any earlier value here. If agency A without branches
                    // was picked, login is "a". Picking agency B with branches afterwards leaves
                    // login at "a" until a branch of B is picked.
                    mSubDomainForBranchList = subDomain;
                } else {
                    mTxtPasswordInputLayout.setVisibility(View.VISIBLE);
                    mLLBranchList.setVisibility(View.GONE);
                    mSubDomainLogin = subDomain;
                }
                mTxtAgencyList.setText("" + title);
                // Kept for saveAgencyName at login. A later branch pick does not change it.
                mAgencyName = title;
            } else {
                // A branch pick in agency mode keeps the branch row visible and shows the branch
                // name in its field.
                mTxtPasswordInputLayout.setVisibility(View.VISIBLE);
                mTxtBanchList.setText("" + title);
                mLLBranchList.setVisibility(View.VISIBLE);
                mSubDomainLogin = subDomain;
            }
        } else {
            // In branch mode every pick is handled as a branch, whatever its type tag. With
            // neither flag set, picks are ignored.
            if (assemblerApplication.assemblerInterface.isMultipleBranchShow()) {
                mTxtPasswordInputLayout.setVisibility(View.VISIBLE);
                mTxtBanchList.setText("" + title);
                mLLBranchList.setVisibility(View.VISIBLE);
                mSubDomainLogin = subDomain;
            }
        }
    }
}
