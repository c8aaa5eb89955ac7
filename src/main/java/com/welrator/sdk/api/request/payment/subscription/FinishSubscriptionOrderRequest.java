package com.welrator.sdk.api.request.payment.subscription;

import android.content.Context;

import com.welrator.sdk.api.request.payment.FinishOrderRequest;

/**
 * The same request as FinishOrderRequest, for the backend's subscription orders.
 */
public class FinishSubscriptionOrderRequest extends FinishOrderRequest {

    public FinishSubscriptionOrderRequest(Context context) {
        super(context, "subscription/finish");
    }
}
