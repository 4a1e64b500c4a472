/*
 * Stores the signed-in session in one private SharedPreferences file and hands out a single shared
 * instance per process. Each save writes one key with apply(), so the disk write happens in the
 * background while later reads through the same instance see the new value at once. The user bean
 * is kept under its own key as Gson JSON and is also cached in memory. Sign-in calls setUser, and
 * later readers get that same object back from getUser. On sign-out, clearPref wipes both the file
 * and the cache.
 */
package com.example.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.backend.util.StringConstant;
import com.example.core.model.UserDetailsBean;
import com.google.gson.Gson;

/**
 * The signed-in session, kept in SharedPreferences: the token, the agency's subdomain, name, e-mail
 * and tenant id, and the candidate's details.
 */
public class UserPreference {
    private static final String PREF_NAME = "user_preference";
    private static final String USER = "user";
    private static UserPreference sInstance;
    private final SharedPreferences mPreferences;

    /**
     * The application context is taken so the singleton never holds an Activity; it keeps
     * whichever application was current on the first call.
     */
    private UserPreference(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances with
     * separate user caches.
     */
    public static synchronized UserPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserPreference(context);
        }
        return sInstance;
    }

    public void saveToken(String token) {
        mPreferences.edit().putString(StringConstant.ACCESS_TOKEN, token).apply();
    }

    public String getToken() {
        return mPreferences.getString(StringConstant.ACCESS_TOKEN, "");
    }

    public void saveSubdomain(String subdomain) {
        mPreferences.edit().putString(StringConstant.SUBDOMAIN, subdomain).apply();
    }

    public String getSubdoamin() {
        return mPreferences.getString(StringConstant.SUBDOMAIN, "");
    }

    public void saveTenantId(int tenantId) {
        mPreferences.edit().putInt(StringConstant.TENANT_ID, tenantId).apply();
    }

    /**
     * Returns 0 when no tenant was ever saved, and again after clearPref.
     */
    public int getTenantId() {
        return mPreferences.getInt(StringConstant.TENANT_ID, 0);
    }

    public void saveAgencyName(String agencyName) {
        mPreferences.edit().putString(StringConstant.AGENCY_NAME, agencyName).apply();
    }

    public void saveAgencyEmail(String agencyEmail) {
        mPreferences.edit().putString(StringConstant.AGENCY_EMAIL, agencyEmail).apply();
    }

    public String getAgencyEmail() {
        return mPreferences.getString(StringConstant.AGENCY_EMAIL, "");
    }

    public void saveIsLoggedIn(boolean isLoggedIn) {
        mPreferences.edit().putBoolean(StringConstant.IS_LOGGEDIN, isLoggedIn).apply();
    }

    public boolean isUserLoggedIn() {
        return mPreferences.getBoolean(StringConstant.IS_LOGGEDIN, false);
    }

    public boolean getUserIsLoggedIn() {
        return isUserLoggedIn();
    }

    /** The user is kept in memory too, so changes made to the returned bean stay for this run. */
    private UserDetailsBean mUser;

    public void setUser(UserDetailsBean user) {
        mUser = user;
        mPreferences.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public UserDetailsBean getUser() {
        if (mUser == null) {
            // With nothing stored, "{}" parses to a bean with no fields filled from JSON, so
            // callers get an object rather than null before sign-in.
            mUser = new Gson().fromJson(mPreferences.getString(USER, "{}"), UserDetailsBean.class);
        }
        return mUser;
    }

    public void saveSavedCurrentTime(boolean isSaved) {
        mPreferences.edit().putBoolean(StringConstant.Is_Saved_update, isSaved).apply();
    }

    public void saveCurrentDateTimeForUpdate(String dateTime) {
        mPreferences.edit().putString(StringConstant.APP_UPDATE, dateTime).apply();
    }

    /** Whether an optional update, once skipped, is offered again after a while. */
    public boolean getSavedCurrentTime() {
        return mPreferences.getBoolean(StringConstant.Is_Saved_update, false);
    }

    /** When an optional update was last skipped ("yyyy-MM-dd HH:mm:ss"), or "". */
    public String getCurrentDateTimeForUpdate() {
        return mPreferences.getString(StringConstant.APP_UPDATE, "");
    }

    public void clearPref() {
        // The cache is dropped first so a later getUser reads the cleared file instead of
        // returning the old user.
        mUser = null;
        mPreferences.edit().clear().apply();
    }
}
