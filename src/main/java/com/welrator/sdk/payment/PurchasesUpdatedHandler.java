/*
 * Receives Play's purchase results for one PaymentInfo and routes them back into PaymentManager. A
 * completed matching purchase goes to verification, and an already owned product triggers a server
 * drop of the pending order. Everything else fails with the Play response code plus 600. It reads
 * PaymentManager's activity, billingClient and skuOriginalJson fields directly.
 */
package com.welrator.sdk.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.welrator.sdk.R;
import com.welrator.sdk.core.util.LogUtil;
import com.welrator.sdk.help.payment.PaymentInfo;

import java.util.List;

class PurchasesUpdatedHandler implements PurchasesUpdatedListener {
    /**
     * The payment this handler was created for; purchases are matched against its product id, and
     * its type chooses the subs or inapp path.
     */
    final PaymentInfo paymentInfo;
    final PaymentManager paymentManager;

    PurchasesUpdatedHandler(PaymentManager paymentManager, PaymentInfo paymentInfo) {
        this.paymentManager = paymentManager;
        this.paymentInfo = paymentInfo;
    }

    /**
     * Only the first matching purchase is handled, and every branch that finds none ends in
     * onPaymentFailed; for example, OK with an empty list fails as 600.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        LogUtil.info("PaymentManager", "onPurchasesUpdated : " + this.paymentManager.responseCodeName(billingResult.getResponseCode()));
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            if (list != null && this.paymentInfo != null) {
                for (Purchase purchase : list) {
                    // Purchase state 1 is PURCHASED, so a pending purchase of the same product is
                    // not verified here.
                    if (purchase.getPurchaseState() == 1 && purchase.getSku().equals(this.paymentInfo.getProductId())) {
                        this.paymentManager.verifyPurchaseOrder(purchase, this.paymentInfo);
                        return;
                    }
                }
            }
            this.paymentManager.onPaymentFailed(billingResult.getResponseCode() + 600, this.paymentManager.activity.getString(R.string.google_billing_error));
        } else if (responseCode != 7) {
            // Any code other than OK and ITEM_ALREADY_OWNED lands here; for example, USER_CANCELED
            // (1) is reported as 601.
            this.paymentManager.onPaymentFailed(billingResult.getResponseCode() + 600, this.paymentManager.activity.getString(R.string.google_billing_error));
        } else {
            // Item already owned: look up the pending purchase and drop its order on the server
            Purchase.PurchasesResult queryPurchases = this.paymentManager.billingClient.queryPurchases(this.paymentInfo.getType());
            // Subscriptions are matched by acknowledgement state, one-time products by purchase
            // state.
            if (this.paymentInfo.getType().equals("subs")) {
                LogUtil.error("PaymentManager", "已訂閱該商品");
                if (queryPurchases.getPurchasesList() == null || queryPurchases.getPurchasesList().size() == 0) {
                    this.paymentManager.onPaymentFailed(billingResult.getResponseCode() + 600, this.paymentManager.activity.getString(R.string.google_billing_error));
                    return;
                }
                for (Purchase purchase : queryPurchases.getPurchasesList()) {
                    if (!purchase.isAcknowledged() && purchase.getSku().equals(this.paymentInfo.getProductId())) {
                        // The drop uses the SKU JSON of the last queried SKU, and the callback
                        // receives this handler and the owned purchase.
                        this.paymentManager.dropSubAndroidOrder(new SubscriptionDropOrderCallback(this, purchase), purchase, this.paymentManager.skuOriginalJson);
                        return;
                    }
                }
                this.paymentManager.onPaymentFailed(billingResult.getResponseCode() + 600, this.paymentManager.activity.getString(R.string.google_billing_error));
                return;
            }
            // With no owned purchases to drop, the already-owned code 7 is reported as 607.
            if (queryPurchases.getPurchasesList() == null || queryPurchases.getPurchasesList().size() == 0) {
                this.paymentManager.onPaymentFailed(billingResult.getResponseCode() + 600, this.paymentManager.activity.getString(R.string.google_billing_error));
                return;
            }
            for (Purchase purchase : queryPurchases.getPurchasesList()) {
                if (purchase.getPurchaseState() == 1 && purchase.getSku().equals(this.paymentInfo.getProductId())) {
                    this.paymentManager.dropAndroidOrder(new DropOrderCallback(this, purchase), purchase, this.paymentManager.skuOriginalJson);
                    return;
                }
            }
            this.paymentManager.onPaymentFailed(billingResult.getResponseCode() + 600, this.paymentManager.activity.getString(R.string.google_billing_error));
        }
    }
}
