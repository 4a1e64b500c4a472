/*
 * When the device is online and a user is logged in, each creation of this activity or a subclass
 * registers the device's Firebase messaging token with the backend through
 * HttpImpl.pushNotification. The call sends the bearer token, the Firebase token, the candidate id
 * as a string and the stored subdomain. A successful response is only logged. For an HTTP error
 * other than status 500, the body is read and parsed as JSON, and read or parse failures are
 * caught inside the callback.
 */
package com.example.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.constant.StringConstant;
import com.example.core.preference.UserPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class BaseActivity extends AppCompatActivity {
    /**
     * Refers to this activity once onCreate has run; onBackPressed finishes through it.
     */
    private Activity context;
    private String fcm_token;
    String token;
    int candidate_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Read once per creation and sent exactly as returned.
        fcm_token = FirebaseInstanceId.getInstance().getToken();

        // Offline creations skip registration, and nothing in this class tries again later.
        if (NetUtils.isConnected(this)) {
            postPushNotification();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        context.finish();
    }


    private void postPushNotification() {
        if (UserPreference.getInstance(this).isUserLoggedIn()) {
            // Header value is StringConstant.BEARER followed by the token held in UserPreference.
            token = StringConstant.BEARER + UserPreference.getInstance(context).getToken();
            // Sent as text through String.valueOf, so a candidate id of 42 goes out as "42".
            candidate_id = UserPreference.getInstance(context).getUser().getCandidate_id();
            HttpImpl.getInstance().pushNotification(new Repository<JsonObject>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    if (e instanceof HttpException) {
                        int status_code = ((HttpException) e).code();
                        // The error body is read only for non-500 codes.
                        if (status_code != 500) {
                            try {
                                String errorBody = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorBody);
                            } catch (JSONException jsonException) {
                                jsonException.getMessage();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onNext(JsonObject data) {
                    // The response JSON is logged at info level under the tag "type".
                    Log.i("type", "" + data);
                }
            }, token, fcm_token, String.valueOf(candidate_id), UserPreference.getInstance(this).getSubdoamin());
        }
    }
}
