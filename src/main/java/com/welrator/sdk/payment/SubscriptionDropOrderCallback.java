package com.welrator.sdk.payment;

import com.android.billingclient.api.Purchase;

/**
 * DropOrderCallback for a subscription, whose purchase is then acknowledged.
 */
class SubscriptionDropOrderCallback extends DropOrderCallback {

    SubscriptionDropOrderCallback(PurchasesUpdatedHandler handler, Purchase purchase) {
        super(handler, purchase);
    }
}
