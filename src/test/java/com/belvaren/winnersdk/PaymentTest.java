/*
 * Robolectric tests of the product list and the payment flow that Unity starts through
 * UACommunication. Results are checked through messages to Unity, requests recorded by the host's
 * backend, the UNITY_WINNER log, and a separate BillingClient on the same activity. Each test
 * starts logged in, with the prices already fetched by getPay. PlayStore.completeNextPurchaseFlow
 * makes the next billing flow end paid. Without it, pay ends in a shown failure. The paid tests
 * follow a purchase through order verify or drop, finish and consumption.
 */
package com.belvaren.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Products and payment from their Unity calls, through the SDK backend and the store stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private UnityHost unity;
    private String uid;
    private String products;

    @Before
    public void launchLogInAndLoadProducts() throws Exception {
        unity = new UnityHost();
        UACommunication.login();
        unity.runSdkActivity();
        // The uid is kept for payJson, which puts it into each payment request.
        uid = new JSONObject(unity.next("SevenSenseMgr.LoginRt")).getString("uid");
        UACommunication.getPay();
        // The price message is taken here, so tests find it in products and not among unread
        // messages.
        products = unity.next("SevenSenseMgr.OnGetPayItemRt");
    }

    private String payJson(String productId) {
        // Every key the payment reads is present; the missing-key test removes char_id from this
        // string.
        return "{\"productId\":\"" + productId + "\",\"uid\":\"" + uid + "\",\"sid\":1,\"extension\":\"ext-1\",\"sid_name\":\"S1\","
                + "\"char_id\":\"c-9\",\"char_name\":\"Hero\",\"char_level\":12,\"char_vip\":2,\"char_money\":\"100\",\"char_gold\":\"50\"}";
    }

    private static void waitForLog(String message) throws InterruptedException {
        // Payment finishes on other threads, so tests poll the log for an exact message.
        UnityHost.waitFor(() -> ShadowLog.getLogsForTag("UNITY_WINNER").stream().anyMatch(log -> log.msg.equals(message)));
    }

    private BillingClient connectedStore() {
        // A client with an empty listener, used to create or read purchases without going through
        // the SDK.
        BillingClient store = BillingClient.newBuilder(unity.activity).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return store;
    }

    @Test
    public void getPayGivesEachStoreKnownProductsPrice() throws Exception {
        // gold_6480 is one of the game's products that the store does not sell.
        JSONObject prices = new JSONObject(products);
        // Only the two products the store knows get a price.
        assertEquals(2, prices.length());
        assertEquals("US$0.99", prices.getString("gold_60"));
        assertEquals("US$4.99", prices.getString("gold_300"));
    }

    @Test
    public void payAnsweredUnpaidShowsTheFailure() throws Exception {
        UACommunication.pay(payJson("gold_60"));
        // With no completed flow, Unity is shown code 601 with the failure message, after the
        // order was still created for this uid.
        assertEquals("601 Google payment failed", unity.next("SevenSenseMgr.ShowTextRt"));
        assertEquals(uid, unity.backend.lastRequest("order/create").get("uid").getAsString());
    }

    @Test
    public void paidPurchaseIsVerifiedFinishedAndConsumed() throws Exception {
        int tracked = AppsFlyerLib.getInstance().getLoggedEvents().size();
        PlayStore.completeNextPurchaseFlow();
        UACommunication.pay(payJson("gold_60"));
        waitForLog("gold_60 purchase success!");

        JsonObject finished = unity.backend.lastRequest("order/finish");
        // The finish request carries the same sequence id as verify, tying both to one order.
        assertEquals(unity.backend.lastRequest("order/verify").get("sequenceId"), finished.get("sequenceId"));
        // An empty inapp purchase list shows the purchase was consumed.
        assertTrue(connectedStore().queryPurchases("inapp").getPurchasesList().isEmpty());
        AppsFlyerLib.LoggedEvent purchase = AppsFlyerLib.getInstance().getLoggedEvents().get(tracked);
        assertEquals("af_purchase", purchase.getName());
        // Revenue is tracked as the store's price string, together with its currency code.
        assertEquals("US$0.99", purchase.getValues().get("af_revenue"));
        assertEquals("USD", purchase.getValues().get("af_currency"));
    }

    @Test
    public void alreadyOwnedProductIsDroppedAndConsumed() throws Exception {
        BillingClient store = connectedStore();
        PlayStore.completeNextPurchaseFlow();
        SkuDetails gold300 = new SkuDetails("{\"productId\":\"gold_300\",\"type\":\"inapp\",\"price\":\"US$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}");
        // gold_300 is bought outside the SDK, so the store already owns it when pay is called.
        store.launchBillingFlow(unity.activity, BillingFlowParams.newBuilder().setSkuDetails(gold300).build());
        List<Purchase> owned = store.queryPurchases("inapp").getPurchasesList();
        assertEquals(1, owned.size());

        UACommunication.pay(payJson("gold_300"));
        waitForLog("gold_300 purchase success!");
        // The owned purchase's token is sent to order/drop, and the purchase is consumed
        // afterwards.
        assertEquals(owned.get(0).getPurchaseToken(), unity.backend.lastRequest("order/drop").get("purchaseToken").getAsString());
        assertTrue(store.queryPurchases("inapp").getPurchasesList().isEmpty());
    }

    @Test
    public void unknownProductOrMissingKeyStartsNoPayment() throws Exception {
        UACommunication.pay(payJson("gold_999"));
        waitForLog("productId:gold_999 not find in productDataMap");
        UACommunication.pay(payJson("gold_60").replace("\"char_id\":\"c-9\",", ""));
        // A missing key appears in the log as the JSON error text, and Unity receives nothing.
        assertTrue(ShadowLog.getLogsForTag("UNITY_WINNER").stream().anyMatch(log -> log.msg.contains("No value for char_id")));
        assertTrue(unity.unread().isEmpty());
    }
}
