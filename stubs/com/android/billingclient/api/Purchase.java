// Stand-in for Play Billing's Purchase: one purchase, read from its JSON and signature.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    public Purchase(@NonNull String originalJson, @NonNull String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.purchaseState = json.optInt("purchaseState");
        this.purchaseToken = json.optString("purchaseToken");
        this.acknowledged = json.optBoolean("acknowledged");
        this.obfuscatedAccountId = stringOrNull(json, "obfuscatedAccountId");
        this.obfuscatedProfileId = stringOrNull(json, "obfuscatedProfileId");
    }

    private static String stringOrNull(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    /** The "purchaseState" value as the JSON holds it: 1 is purchased, 2 is pending. */
    public int getPurchaseState() {
        // Returns the raw JSON value; Play Billing's Purchase instead maps a JSON state of 4 to
        // PENDING (2) and any other value to PURCHASED (1).
        return purchaseState;
    }

    @NonNull
    public String getOrderId() {
        return orderId;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Null when the purchase carries neither obfuscated id. */
    @Nullable
    public AccountIdentifiers getAccountIdentifiers() {
        if (obfuscatedAccountId == null && obfuscatedProfileId == null) {
            return null;
        }
        return new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    /** The answer to BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
