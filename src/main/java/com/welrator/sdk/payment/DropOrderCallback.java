package com.welrator.sdk.payment;

import com.android.billingclient.api.Purchase;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;

/**
 * Once the backend has dropped the order of a purchase the store still holds, consumes that
 * purchase; if the drop failed, the payment fails with that error.
 */
class DropOrderCallback implements ApiCallback {
    final PurchasesUpdatedHandler handler;
    final Purchase purchase;

    DropOrderCallback(PurchasesUpdatedHandler handler, Purchase purchase) {
        this.handler = handler;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(Object obj) {
        this.handler.paymentManager.consumeAcknowledge(this.purchase, this.handler.paymentInfo);
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        this.handler.paymentManager.onPaymentFailed(errorObject.getCode(), errorObject.getMessage());
    }
}
