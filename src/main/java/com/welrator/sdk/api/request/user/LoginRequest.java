package com.welrator.sdk.api.request.user;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.LoginData;

/**
 * Logs this device in: the backend answers with its account and a new token.
 */
public class LoginRequest extends BaseRequest {

    public LoginRequest(Context context) {
        super(context, "user/login");
    }

    public void request(ApiCallback apiCallback) {
        send(new JsonObject(), LoginData.class, apiCallback);
    }
}
