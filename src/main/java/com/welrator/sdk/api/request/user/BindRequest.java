/*
 * Sends uid, token and a login type to user/bind and has data parsed as BindData.
 */
package com.welrator.sdk.api.request.user;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.BindData;

/**
 * Binds a login type (3 Facebook, 4 Google) to the logged-in account.
 */
public class BindRequest extends BaseRequest {

    public BindRequest(Context context) {
        super(context, "user/bind");
    }

    public void request(String uid, String token, int type, ApiCallback apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        // type is sent as the int the caller passes. Nothing here limits it to 3 or 4.
        params.addProperty("type", type);
        send(params, BindData.class, apiCallback);
    }
}
