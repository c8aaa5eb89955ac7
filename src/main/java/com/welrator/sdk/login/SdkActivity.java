/*
 * Reads the bind type from the starting intent. Zero runs a login request, and any other value
 * runs a bind request for the account that LoginManager holds. Every outcome of either request,
 * success or failure, ends in finishWith. finishWith turns the result object into JSON with Gson,
 * logs it, returns it under SdkData.EXTRA_DATA with RESULT_OK and closes the activity. A login
 * whose succ is 1 also stores a new User in LoginManager, which later binds read for their account
 * id and token.
 */
package com.welrator.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.welrator.sdk.api.request.user.BindRequest;
import com.welrator.sdk.api.request.user.LoginRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.BindData;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.util.LogUtil;

/**
 * Runs one login or bind with the backend, then answers its caller with RESULT_OK and the
 * outcome, failures included, for SdkData to read.
 */
public class SdkActivity extends Activity {
    public static final String EXTRA_BIND_TYPE = "bind_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields the default 0, so an intent with no bind type is handled as a
        // login.
        final int bindType = getIntent().getIntExtra(EXTRA_BIND_TYPE, 0);
        if (bindType == 0) {
            login();
            return;
        }
        // Without a logged-in user the backend refuses the bind, and that refusal is answered.
        User user = LoginManager.getInstance().getUser();
        new BindRequest(this).request(user == null ? null : user.getAccountId(), user == null ? null : user.getToken(), bindType, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                finishWith(obj);
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                // The error message is wrapped in a BindData with 0 and the requested type, so the
                // caller gets a result of the same class as a bind success.
                finishWith(new BindData(0, errorObject.getMessage(), bindType));
            }
        });
    }

    private void login() {
        new LoginRequest(this).request(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                LoginData loginData = (LoginData) obj;
                // Only a reply with succ 1 replaces the stored user; any other reply is still
                // passed on unchanged.
                if (loginData.getSucc() == 1) {
                    LoginManager.getInstance().setUser(new User(loginData.getUid(), loginData.getUidToken()));
                }
                finishWith(loginData);
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                finishWith(new LoginData(0, errorObject.getMessage()));
            }
        });
    }

    private void finishWith(Object data) {
        // Gson takes the JSON keys from the fields of whichever result class is passed; RESULT_OK
        // is set even for failures, leaving the outcome to the JSON.
        String json = new Gson().toJson(data);
        LogUtil.info("SdkActivity", json);
        setResult(RESULT_OK, new Intent().putExtra(SdkData.EXTRA_DATA, json));
        finish();
    }
}
