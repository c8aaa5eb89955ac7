/*
 * Carries a store details query back as the billing result and its details list, or as an
 * ErrorObject. getProductIdList reads only the list.
 */
package com.welrator.sdk.help.callback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.core.help.data.ErrorObject;

import java.util.List;

public interface QuerySkuDetailsCallback {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);

    void onFailure(ErrorObject error);
}
