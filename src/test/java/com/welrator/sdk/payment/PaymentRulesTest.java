/*
 * Drives PaymentManager and PurchasesUpdatedHandler directly, with a plain activity and the
 * SdkBackendServer started at the SDK's server URL, instead of going through a game. Each test
 * builds its purchases by hand, so it can choose the product, the purchase state and the order
 * sequence id a purchase carries. The outcome is read from the failure the callback records.
 * Dialogs that ask the player are answered by clicking their buttons. Backend answers arrive
 * through the main looper, which UnityHost.waitFor runs.
 */
package com.welrator.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belvaren.winnersdk.UnityHost;
import com.welrator.backend.SdkBackendServer;
import com.welrator.sdk.R;
import com.welrator.sdk.api.request.payment.CreateOrderRequest;
import com.welrator.sdk.api.response.payment.CreateOrderResult;
import com.welrator.sdk.common.model.order.DropOrderResult;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.help.payment.PurchaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The rules a payment rests on once the store has answered: which purchases are verified, and how
 * the backend's refusals end the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
    private PaymentManager paymentManager;
    private PaymentInfo paymentInfo;
    /**
     * Written by the callback on each reported failure; JUnit makes a new instance for every test,
     * so it starts null in each one.
     */
    private ErrorObject failure;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The verification, order and drop calls in the tests below all go to this server, so it
        // is started before PaymentManager is built.
        SdkBackendServer.start(activity.getString(R.string.welrator_server_url));
        paymentManager = new PaymentManager();
        paymentManager.activity = activity;
        // Only failures are recorded; no test here asserts anything about a success.
        paymentManager.callback = new PaymentCallback() {
            @Override
            public void onSuccess(PurchaseInfo purchaseInfo) {
            }

            @Override
            public void onFailure(ErrorObject error) {
                failure = error;
            }
        };
        paymentInfo = new PaymentInfo();
        // The product the payment asked for; a purchase of any other sku is a mismatch in the
        // tests below.
        paymentInfo.setProductId("gold_60");
    }

    private static Purchase purchase(String productId, int state, String sequenceId) throws Exception {
        // Base64 flag 0 ends the encoding with a line break, which trim removes, so the profile id
        // is the bare encoding of the sequence id's UTF-8 bytes.
        String profileId = Base64.encodeToString(sequenceId.getBytes("UTF-8"), 0).trim();
        // Only product, state and sequence id vary; the order id, the acknowledged flag and the
        // signature are the same for every purchase built here.
        return new Purchase("{\"orderId\":\"GPA.0000-1111-2222-33333\",\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + sequenceId + "\",\"acknowledged\":false,\"obfuscatedProfileId\":\"" + profileId + "\"}", "signature");
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> buttons = new ArrayList<>();
        // Collects the views whose text matches; a dialog with no such view makes get(0) throw
        // IndexOutOfBoundsException.
        dialog.getWindow().getDecorView().findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void onlyAPurchasedRequestedProductIsVerified() throws Exception {
        PurchasesUpdatedHandler handler = new PurchasesUpdatedHandler(paymentManager, paymentInfo);
        // A gold_300 purchase while gold_60 was asked for; the looper is not run, so the failure
        // must be reported before onPurchasesUpdated returns.
        handler.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase("gold_300", 1, "SEQ1")));
        assertEquals(600, failure.getCode());

        // Cleared so the next assertion cannot pass on the first failure.
        failure = null;
        // The right product, but with purchaseState 2, which the Purchase stub hands back
        // unchanged, so it is not treated as purchased.
        handler.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase("gold_60", 2, "SEQ1")));
        assertEquals(600, failure.getCode());
    }

    @Test
    public void refusedVerificationAsksToRetryOrCancel() throws Exception {
        // No order was created with this sequence id, so the backend refuses the verification and
        // a dialog is expected.
        paymentManager.verifyPurchaseOrder(purchase("gold_60", 1, "SEQ-unknown"), paymentInfo);
        UnityHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();

        // OK retries the verification: a new dialog replaces the first one, and no failure is
        // reported yet.
        click(first, "OK");
        UnityHost.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        Dialog retried = ShadowDialog.getLatestDialog();
        assertNotSame(first, retried);
        assertNull(failure);

        // Cancel ends the payment with 600, checked at once without running the looper.
        click(retried, "Cancel");
        assertEquals(600, failure.getCode());
    }

    @Test
    public void unmatchedPurchaseReportsTheVerificationsVerdict() throws Exception {
        String[] sequenceId = new String[1];
        // Creates a gold_60 order first, so the purchase below carries a sequence id the backend
        // knows.
        new CreateOrderRequest(paymentManager.activity).request("gold_60", "", "100001", 1, "USD", 0.99, "S1", "c-1", "Hero", 1, 0, 0f, 0f, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                sequenceId[0] = ((CreateOrderResult) obj).getSequenceId();
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
            }
        });
        // The order's answer arrives through the main looper, which waitFor runs.
        UnityHost.waitFor(() -> sequenceId[0] != null);

        // The purchase is of another product than the order's: the backend won't finish it.
        paymentManager.verifyPurchaseOrder(purchase("gold_300", 1, sequenceId[0]), paymentInfo);
        UnityHost.waitFor(() -> failure != null);
        // The failure carries the backend's code and message unchanged.
        assertEquals(60105, failure.getCode());
        assertEquals("the purchase does not match the order", failure.getMessage());
    }

    @Test
    public void aPurchaseIsDroppedOnlyOnce() throws Exception {
        Purchase owned = purchase("gold_60", 1, "SEQ-old");
        // One slot per call: a DropOrderResult on success, an ErrorObject on failure.
        Object[] answers = new Object[2];
        for (int i = 0; i < 2; i++) {
            // Copied because the callback can only capture an effectively final variable.
            int answer = i;
            paymentManager.dropAndroidOrder(new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    answers[answer] = obj;
                }

                @Override
                public void onFailure(ErrorObject errorObject) {
                    answers[answer] = errorObject;
                }
            }, owned, "{}");
        }
        // Only the second slot is waited for, and the first is read right after, so the first
        // answer is expected to be in by then.
        UnityHost.waitFor(() -> answers[1] != null);
        assertEquals(1, ((DropOrderResult) answers[0]).getStatus());
        // Dropping the same purchase a second time is refused with 994.
        assertEquals(994, ((ErrorObject) answers[1]).getCode());
    }
}
