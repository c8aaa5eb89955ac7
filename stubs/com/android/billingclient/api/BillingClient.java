// Stand-in for Play Billing's BillingClient: a connection to the in-process PlayStore. Every
// listener is answered later on the main looper; launchBillingFlow's own result is immediate.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** Response codes carried by BillingResult. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        // The context is ignored here.
        return new Builder();
    }

    public void startConnection(@NonNull final BillingClientStateListener listener) {
        // Connects at once and always answers OK; Play Billing binds to the Play Store service,
        // which can fail or disconnect later.
        connected = true;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "Connected.")));
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
            @NonNull final SkuDetailsResponseListener listener) {
        if (!connected) {
            post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails product = PlayStore.findProduct(sku);
            if (product != null && product.getType().equals(params.getSkuType())) {
                found.add(product);
            }
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Returns OK when the purchase flow opened, otherwise the error code. The outcome of the flow,
     * and any error, is also reported to the PurchasesUpdatedListener.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!connected) {
            return failFlow(disconnected());
        }
        SkuDetails product = PlayStore.findProduct(params.getSkuDetails().getSku());
        if (product == null) {
            return failFlow(result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase."));
        }
        if (PlayStore.ownsSku(product.getSku())) {
            return failFlow(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."));
        }
        // No purchase screen opens: the flow ends at once, paid when completeNextPurchaseFlow was
        // called, otherwise as a user cancel.
        if (PlayStore.takeCompleteNextFlow()) {
            Purchase purchase = PlayStore.buy(product, activity.getPackageName(),
                    params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            notifyPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        } else {
            notifyPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(@NonNull ConsumeParams params, @NonNull final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer;
        if (!connected) {
            answer = disconnected();
        } else if (PlayStore.consume(token)) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
        }
        post(() -> listener.onConsumeResponse(answer, token));
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @NonNull final AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        final BillingResult answer;
        if (!connected) {
            answer = disconnected();
        } else if (PlayStore.acknowledge(token)) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
        }
        post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Lists the owned, not yet consumed purchases of this type. Answers immediately. */
    @NonNull
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), PlayStore.ownedOfType(skuType));
    }

    private BillingResult failFlow(BillingResult error) {
        notifyPurchasesUpdated(error, null);
        return error;
    }

    private void notifyPurchasesUpdated(final BillingResult billingResult, @Nullable final List<Purchase> purchases) {
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected.");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases are always allowed by this store; kept for callers. */
        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public BillingClient build() {
            // Builds even without a listener or an enablePendingPurchases call, where Play
            // Billing's build() throws.
            return new BillingClient(listener);
        }
    }
}
