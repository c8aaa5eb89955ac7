/*
 * Sends the init call with only the shared fields that send adds, and has data parsed as
 * InitResult.
 */
package com.welrator.sdk.api.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.response.InitResult;
import com.welrator.sdk.core.help.callback.ApiCallback;

/**
 * Asks the backend how this game is set up.
 */
public class InitRequest extends BaseRequest {

    public InitRequest(Context context) {
        super(context, "init");
    }

    public void request(ApiCallback apiCallback) {
        send(new JsonObject(), InitResult.class, apiCallback);
    }
}
