/*
 * Sends only the order's sequenceId to order/finish. Subclasses reuse it with their own path
 * through the protected constructor.
 */
package com.welrator.sdk.api.request.payment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;

/**
 * Marks a verified order finished, which delivers it in the game.
 */
public class FinishOrderRequest extends BaseRequest {

    public FinishOrderRequest(Context context) {
        this(context, "order/finish");
    }

    protected FinishOrderRequest(Context context, String path) {
        super(context, path);
    }

    public void request(String sequenceId, ApiCallback apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("sequenceId", sequenceId);
        // With Object.class, Gson maps data to plain maps, lists or primitives instead of a model
        // class.
        send(params, Object.class, apiCallback);
    }
}
