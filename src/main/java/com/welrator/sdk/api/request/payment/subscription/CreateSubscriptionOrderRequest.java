package com.welrator.sdk.api.request.payment.subscription;

import android.content.Context;

import com.welrator.sdk.api.request.payment.CreateOrderRequest;

/**
 * The same request as CreateOrderRequest, for the backend's subscription orders.
 */
public class CreateSubscriptionOrderRequest extends CreateOrderRequest {

    public CreateSubscriptionOrderRequest(Context context) {
        super(context, "subscription/create");
    }
}
