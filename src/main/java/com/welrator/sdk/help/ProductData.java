package com.welrator.sdk.help;

import com.android.billingclient.api.SkuDetails;

/**
 * A product of this game as the backend lists it, with the store's details where the store
 * knows it.
 */
public class ProductData {
    private String productId;
    private double price;
    private int gold;
    private transient SkuDetails skuDetails;

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public int getGold() {
        return gold;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
