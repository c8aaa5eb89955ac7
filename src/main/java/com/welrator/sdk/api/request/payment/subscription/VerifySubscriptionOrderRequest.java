package com.welrator.sdk.api.request.payment.subscription;

import android.content.Context;

import com.welrator.sdk.api.request.payment.VerifyOrderRequest;

/**
 * The same request as VerifyOrderRequest, for the backend's subscription orders.
 */
public class VerifySubscriptionOrderRequest extends VerifyOrderRequest {

    public VerifySubscriptionOrderRequest(Context context) {
        super(context, "subscription/verify");
    }
}
