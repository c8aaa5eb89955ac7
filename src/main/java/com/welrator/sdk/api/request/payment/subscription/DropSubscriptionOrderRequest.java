package com.welrator.sdk.api.request.payment.subscription;

import android.content.Context;

import com.welrator.sdk.api.request.payment.DropOrderRequest;

/**
 * The same request as DropOrderRequest, for the backend's subscription orders.
 */
public class DropSubscriptionOrderRequest extends DropOrderRequest {

    public DropSubscriptionOrderRequest(Context context) {
        super(context, "subscription/drop");
    }
}
