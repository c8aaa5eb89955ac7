/*
 * Sends a store purchase's token, sku, order id, signature and raw JSON to order/drop, and has
 * data parsed as DropOrderResult. The protected constructor lets the subscription variant use
 * another path.
 */
package com.welrator.sdk.api.request.payment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.common.model.order.DropOrderResult;
import com.welrator.sdk.core.help.callback.ApiCallback;

/**
 * Settles a purchase the store still holds from an earlier, unfinished payment.
 */
public class DropOrderRequest extends BaseRequest {

    public DropOrderRequest(Context context) {
        this(context, "order/drop");
    }

    protected DropOrderRequest(Context context, String path) {
        super(context, path);
    }

    /**
     * purchaseJson and skuJson go as string fields, not as nested objects, so the backend receives
     * the exact text it is given.
     */
    public void request(String purchaseToken, String sku, String orderId, String signature, String purchaseJson, String skuJson, ApiCallback apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("purchaseToken", purchaseToken);
        params.addProperty("sku", sku);
        params.addProperty("orderId", orderId);
        params.addProperty("signature", signature);
        params.addProperty("purchaseJson", purchaseJson);
        params.addProperty("skuJson", skuJson);
        send(params, DropOrderResult.class, apiCallback);
    }
}
