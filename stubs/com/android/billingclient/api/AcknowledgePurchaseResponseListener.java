// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: receives the answer to an
// acknowledge request.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
