/*
 * Sends one uid to user/bindCheck and has data parsed as UserBindCheckData.
 * WelraTorSdk.userBindCheck turns this into a typed callback.
 */
package com.welrator.sdk.api.request.user;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.UserBindCheckData;

/**
 * Asks which login types an account has bound.
 */
public class UserBindCheckRequest extends BaseRequest {

    public UserBindCheckRequest(Context context) {
        super(context, "user/bindCheck");
    }

    public void request(String uid, ApiCallback apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("uid", uid);
        // onSuccess receives UserBindCheckData as Object, so callers must cast.
        send(params, UserBindCheckData.class, apiCallback);
    }
}
