/*
 * Ends one pay call with the store purchase on success, or with the failure.
 */
package com.welrator.sdk.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.payment.PurchaseInfo;

public interface PaymentCallback {
    void onSuccess(PurchaseInfo purchaseInfo);

    void onFailure(ErrorObject error);
}
