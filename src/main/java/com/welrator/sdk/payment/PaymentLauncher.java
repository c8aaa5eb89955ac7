/*
 * Gives code outside the package two entry points into PaymentManager, each with a fresh manager.
 * Each manager's BillingClient reports purchase updates to a listener made from the given
 * PaymentInfo. pay connects, queries the details of the one product with the payment's type, and
 * hands the first match to requestPayment. An empty result or a query error fails the payment
 * through the manager, while a connection error goes straight to the callback. querySkuDetails
 * connects, queries one-time "inapp" products, disconnects and forwards the answer, successful or
 * not.
 */
package com.welrator.sdk.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.callback.BillingCallback;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;
import com.welrator.sdk.help.payment.PaymentInfo;

import java.util.Collections;
import java.util.List;

/**
 * Starts PaymentManager's steps from outside the package: a payment, or a look-up of the store's
 * details for some products.
 */
public class PaymentLauncher {

    /**
     * Connects to the store, finds the product's details, then has PaymentManager run the
     * payment from its server order on.
     */
    public static void pay(final Activity activity, final PaymentInfo paymentInfo, final PaymentCallback callback) {
        // The anonymous callbacks below capture this manager, so each call of pay has its own
        // instance and its own billing connection.
        final PaymentManager paymentManager = newPaymentManager(activity, paymentInfo, callback);
        paymentManager.initGoogleBilling(new BillingCallback() {
            @Override
            public void onSuccess() {
                paymentManager.querySkuDetails(Collections.singletonList(paymentInfo.getProductId()), paymentInfo.getType(), new QuerySkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null list and an empty list both mean the product was not found;
                        // otherwise only the first entry is used, since a single id was asked for.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            // The store does not sell this product: ITEM_UNAVAILABLE, offset by 600.
                            paymentManager.onPaymentFailed(604, activity.getString(R.string.google_billing_error));
                            return;
                        }
                        paymentManager.requestPayment(skuDetailsList.get(0), paymentInfo);
                    }

                    @Override
                    public void onFailure(ErrorObject error) {
                        paymentManager.onPaymentFailed(error.getCode(), error.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(ErrorObject error) {
                // A connection failure skips onPaymentFailed and reaches the caller directly.
                callback.onFailure(error);
            }
        });
    }

    /**
     * Answers with the store's details of those one-time products it knows, then disconnects.
     */
    public static void querySkuDetails(Activity activity, List<String> productIds, final QuerySkuDetailsCallback callback) {
        // No PaymentInfo or PaymentCallback is passed, since this path only reads product details
        // and never starts a purchase.
        final PaymentManager paymentManager = newPaymentManager(activity, null, null);
        paymentManager.initGoogleBilling(new BillingCallback() {
            @Override
            public void onSuccess() {
                paymentManager.querySkuDetails(productIds, "inapp", new QuerySkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // The connection is closed before the caller is answered, on success and
                        // on failure alike, because this manager is not used again.
                        paymentManager.disconnectBilling();
                        callback.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }

                    @Override
                    public void onFailure(ErrorObject error) {
                        paymentManager.disconnectBilling();
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(ErrorObject error) {
                // When connecting fails there is no connection to close, so the error is only
                // forwarded.
                callback.onFailure(error);
            }
        });
    }

    private static PaymentManager newPaymentManager(Activity activity, PaymentInfo paymentInfo, PaymentCallback callback) {
        PaymentManager paymentManager = new PaymentManager();
        paymentManager.activity = activity;
        paymentManager.callback = callback;
        // The purchases listener is built by the manager from paymentInfo, which is null on the
        // look-up path; enablePendingPurchases is set before build.
        paymentManager.billingClient = BillingClient.newBuilder(activity).setListener(paymentManager.createPurchasesUpdatedListener(paymentInfo)).enablePendingPurchases().build();
        return paymentManager;
    }
}
