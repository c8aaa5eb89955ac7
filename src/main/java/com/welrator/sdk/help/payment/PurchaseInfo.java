package com.welrator.sdk.help.payment;

/**
 * A finished purchase, filled by Gson from the store's purchase JSON.
 */
public class PurchaseInfo {
    private String productId;

    public String getProductId() {
        return productId;
    }
}
