/*
 * Sends the order's sequenceId and server id with the store purchase's order id, signature and raw
 * JSON to order/verify, and expects VerifyOrderResult. The protected constructor lets the
 * subscription variant send this body elsewhere.
 */
package com.welrator.sdk.api.request.payment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.api.response.payment.VerifyOrderResult;
import com.welrator.sdk.core.help.callback.ApiCallback;

/**
 * Has the backend check a store purchase against its order.
 */
public class VerifyOrderRequest extends BaseRequest {

    public VerifyOrderRequest(Context context) {
        this(context, "order/verify");
    }

    protected VerifyOrderRequest(Context context, String path) {
        super(context, path);
    }

    /**
     * An outer code of 0 only means the call worked. Whether the purchase matched is the code
     * inside VerifyOrderResult, which callers must check in onSuccess.
     */
    public void request(String sequenceId, int sid, String orderId, String signature, String purchaseJson, String skuJson, ApiCallback apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("sequenceId", sequenceId);
        params.addProperty("sid", sid);
        params.addProperty("orderId", orderId);
        params.addProperty("signature", signature);
        params.addProperty("purchaseJson", purchaseJson);
        params.addProperty("skuJson", skuJson);
        send(params, VerifyOrderResult.class, apiCallback);
    }
}
