// Stand-in for the Play Store behind Play Billing: the product catalog and the purchases owned in
// this process, shared by every BillingClient.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStore {
    private static final String CATALOG_RESOURCE = "store-catalog.json";
    private static final String TOKEN_CHARS = "abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Catalog products by sku, loaded on first use. */
    private static Map<String, SkuDetails> catalog;
    /** Owned, not yet consumed purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean completeNextFlow;

    private PlayStore() {
    }

    /**
     * Makes the next purchase flow, on any client, complete with a paid purchase instead of being
     * cancelled by the user. Applies to one flow only. Only tests call this.
     */
    public static synchronized void completeNextPurchaseFlow() {
        completeNextFlow = true;
    }

    /** Returns the flag set by completeNextPurchaseFlow and clears it. */
    static synchronized boolean takeCompleteNextFlow() {
        boolean complete = completeNextFlow;
        completeNextFlow = false;
        return complete;
    }

    /** The catalog product with this sku, or null if the catalog has none. */
    static synchronized SkuDetails findProduct(String sku) {
        return loadCatalog().get(sku);
    }

    static synchronized boolean ownsSku(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> ownedOfType(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            SkuDetails product = findProduct(purchase.getSku());
            if (product != null && product.getType().equals(skuType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    /** Records a new paid purchase of product and returns it. */
    static synchronized Purchase buy(SkuDetails product, String packageName, String obfuscatedAccountId,
            String obfuscatedProfileId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", newOrderId());
            json.put("packageName", packageName);
            json.put("productId", product.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 1);
            json.put("purchaseToken", newPurchaseToken());
            json.put("acknowledged", false);
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            if (obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", obfuscatedProfileId);
            }
            Purchase purchase = signed(json.toString());
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot build purchase JSON", e);
        }
    }

    /** Removes the purchase with this token; false if none is owned. */
    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }

    /** Marks the purchase with this token acknowledged; false if none is owned. */
    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            owned.put(purchaseToken, signed(json.toString()));
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot update purchase JSON", e);
        }
    }

    private static Map<String, SkuDetails> loadCatalog() {
        if (catalog != null) {
            return catalog;
        }
        try (InputStream in = PlayStore.class.getResourceAsStream(CATALOG_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Missing class path resource " + CATALOG_RESOURCE);
            }
            JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, SkuDetails> loaded = new LinkedHashMap<>();
            for (int i = 0; i < products.length(); i++) {
                SkuDetails product = new SkuDetails(products.getJSONObject(i).toString());
                loaded.put(product.getSku(), product);
            }
            catalog = loaded;
            return catalog;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + CATALOG_RESOURCE, e);
        }
    }

    private static Purchase signed(String originalJson) throws JSONException {
        return new Purchase(originalJson, sign(originalJson));
    }

    /** The signature is the Base64 of the SHA-256 digest of the purchase JSON. */
    private static String sign(String originalJson) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order id like GPA.1234-5678-9012-34567. */
    private static String newOrderId() {
        return "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5);
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String newPurchaseToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            sb.append(TOKEN_CHARS.charAt(RANDOM.nextInt(TOKEN_CHARS.length())));
        }
        return sb.toString();
    }
}
