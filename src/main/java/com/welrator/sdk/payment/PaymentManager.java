/*
 * Takes a Google Play purchase from product lookup to delivery. It connects a BillingClient,
 * queries SKU details, creates an order on the game server, and launches the billing flow tagged
 * with the account and server sequence id. It then verifies and finishes the order on the server
 * and consumes or acknowledges the purchase. PurchasesUpdatedHandler feeds Play's purchase result
 * back into verifyPurchaseOrder. The fields activity, billingClient and callback are shared by
 * every step and must be set before use, while skuDetails, skuOriginalJson and sequenceId carry
 * state between the asynchronous steps. Every outcome reported to the PaymentCallback also ends
 * the billing connection through disconnectBilling.
 */
package com.welrator.sdk.payment;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welrator.sdk.R;
import com.welrator.sdk.api.request.payment.CreateOrderRequest;
import com.welrator.sdk.api.request.payment.DropOrderRequest;
import com.welrator.sdk.api.request.payment.FinishOrderRequest;
import com.welrator.sdk.api.request.payment.VerifyOrderRequest;
import com.welrator.sdk.api.request.payment.subscription.CreateSubscriptionOrderRequest;
import com.welrator.sdk.api.request.payment.subscription.DropSubscriptionOrderRequest;
import com.welrator.sdk.api.request.payment.subscription.FinishSubscriptionOrderRequest;
import com.welrator.sdk.api.request.payment.subscription.VerifySubscriptionOrderRequest;
import com.welrator.sdk.api.response.payment.CreateOrderResult;
import com.welrator.sdk.api.response.payment.VerifyOrderResult;
import com.welrator.sdk.common.model.order.DropOrderResult;
import com.welrator.sdk.common.widget.ConfirmDialog;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.util.LogUtil;
import com.welrator.sdk.core.util.TrackUtil;
import com.welrator.sdk.help.callback.BillingCallback;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.help.payment.PurchaseInfo;
import com.welrator.sdk.login.LoginManager;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PaymentManager {
    /**
     * Host activity used for string resources, for launching the Play purchase sheet and for the
     * retry dialog.
     */
    Activity activity;
    /**
     * Shared Play connection; disconnectBilling ends it and sets this field to null, so a new flow
     * needs a client assigned here again.
     */
    BillingClient billingClient;
    /**
     * Receives the final outcome of a purchase flow: a PurchaseInfo on success, an ErrorObject on
     * failure.
     */
    PaymentCallback callback;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Set to the last entry of the most recent successful querySkuDetails result;
     * consumeAcknowledge reports its price and currency to TrackUtil.
     */
    private SkuDetails skuDetails;
    /**
     * Original JSON of that same last queried SKU, sent to the server by verification and by both
     * drop-order requests.
     */
    String skuOriginalJson;
    /**
     * Server order id: set from CreateOrderResult, then replaced by the id decoded from the
     * purchase in verifyPurchaseOrder; finishPayment sends it to close the order.
     */
    private String sequenceId;

    /**
     * Starts the Play connection and reports once it is ready or has failed; onSuccess fires only
     * for response code 0 (OK), so for example BILLING_UNAVAILABLE (3) reaches onFailure as 603.
     */
    protected void initGoogleBilling(final BillingCallback callback) {
        LogUtil.debug("PaymentManager", "initGoogleBilling");
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                LogUtil.info("PaymentManager", "onBillingSetupFinished getResponseCode() : " + PaymentManager.this.responseCodeName(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == 0) {
                    callback.onSuccess();
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                LogUtil.info("PaymentManager", "startConnection " + responseCode + " : " + billingResult.getDebugMessage());
                // Billing response codes are reported to the caller offset by 600
                callback.onFailure(new ErrorObject(responseCode + 600, PaymentManager.this.activity.getString(R.string.google_billing_error)));
                // A failed setup closes and clears the client, just as a finished purchase does.
                PaymentManager.this.disconnectBilling();
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.error("PaymentManager", "onBillingServiceDisconnected");
                // A dropped service is reported with the fixed code 703 rather than a billing
                // code, and the client is closed instead of reconnected.
                callback.onFailure(new ErrorObject(703, PaymentManager.this.activity.getString(R.string.billing_service_disconnected)));
                PaymentManager.this.disconnectBilling();
            }
        });
    }

    /**
     * Looks up SKU details for the given ids and type (Play's inapp or subs) and hands the raw
     * result to the callback; with a null callback the call only updates skuDetails and
     * skuOriginalJson.
     */
    public void querySkuDetails(List<String> productIds, String type, final QuerySkuDetailsCallback querySkuDetailsCallback) {
        LogUtil.debug("PaymentManager", "querySkuDetailsAsync : " + productIds.size());
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(productIds).setType(type);
        this.billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogUtil.info("PaymentManager", "getResponseCode() : " + PaymentManager.this.responseCodeName(billingResult.getResponseCode()));
                // Non-OK results go to onFailure only, and skuDetails and skuOriginalJson keep
                // their earlier values.
                if (billingResult.getResponseCode() != 0) {
                    QuerySkuDetailsCallback skuCallback = querySkuDetailsCallback;
                    if (skuCallback != null) {
                        skuCallback.onFailure(new ErrorObject(billingResult.getResponseCode() + 600, PaymentManager.this.activity.getString(R.string.google_billing_error)));
                        return;
                    }
                    return;
                }
                if (skuDetailsList != null && skuDetailsList.size() != 0) {
                    // Each entry overwrites the fields, so when several ids are queried, the last
                    // entry in Play's list is the one kept.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        PaymentManager.this.skuDetails = skuDetails;
                        String sku = skuDetails.getSku();
                        PaymentManager.this.skuOriginalJson = skuDetails.getOriginalJson();
                        LogUtil.debug("PaymentManager", "sku : " + sku + " ; priceCurrencyCode : " + skuDetails.getPriceCurrencyCode() + " ; price : " + skuDetails.getPrice() + " ; originalPrice : " + skuDetails.getOriginalPrice());
                        LogUtil.debug("PaymentManager", "skuDetails : " + new GsonBuilder().setPrettyPrinting().create().toJson(skuDetails));
                    }
                }
                // On success the callback gets the list as Play returned it, which may be null or
                // empty.
                QuerySkuDetailsCallback skuCallback = querySkuDetailsCallback;
                if (skuCallback != null) {
                    skuCallback.onSkuDetailsResponse(billingResult, skuDetailsList);
                }
            }
        });
    }

    /**
     * Creates a server order for the chosen SKU and, once the server returns a sequence id, opens
     * the Play purchase sheet; the purchase outcome arrives later through the
     * PurchasesUpdatedListener, not here.
     */
    protected void requestPayment(final SkuDetails skuDetails, final PaymentInfo paymentInfo) {
        LogUtil.info("PaymentManager", "paymentRequest");
        // Play prices are in micros: 4990000 micros becomes 4.99 in the SKU's currency, and that
        // value is what the server order records.
        final double price = skuDetails.getPriceAmountMicros() / 1000000.0d;
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Stored so verification and finishing still have an order id if the purchase
                // carries no account identifiers.
                PaymentManager.this.sequenceId = ((CreateOrderResult) obj).getSequenceId();
                PaymentManager paymentManager = PaymentManager.this;
                paymentManager.launchBillingFlow(skuDetails, paymentManager.sequenceId);
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                PaymentManager.this.callback.onFailure(errorObject);
                // A server-side order failure ends the flow before the purchase sheet opens.
                PaymentManager.this.disconnectBilling();
            }
        };
        // Subscriptions and one-time products use separate server endpoints that take identical
        // arguments.
        if (skuDetails.getType().equals("subs")) {
            new CreateSubscriptionOrderRequest(this.activity).request(paymentInfo.getProductId(), paymentInfo.getParameter(), paymentInfo.getUid(), paymentInfo.getSid(), skuDetails.getPriceCurrencyCode(), price, paymentInfo.getSidName(), paymentInfo.getCharId(), paymentInfo.getCharName(), paymentInfo.getCharLevel(), paymentInfo.getCharVip(), paymentInfo.getCharMoney(), paymentInfo.getCharGold(), apiCallback);
        } else {
            new CreateOrderRequest(this.activity).request(paymentInfo.getProductId(), paymentInfo.getParameter(), paymentInfo.getUid(), paymentInfo.getSid(), skuDetails.getPriceCurrencyCode(), price, paymentInfo.getSidName(), paymentInfo.getCharId(), paymentInfo.getCharName(), paymentInfo.getCharLevel(), paymentInfo.getCharVip(), paymentInfo.getCharMoney(), paymentInfo.getCharGold(), apiCallback);
        }
    }

    /**
     * Flag 0 is Base64.DEFAULT; decodeBase64 uses the same flag, so an id encoded here decodes
     * back to the same UTF-8 text.
     */
    private String encodeBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), 0);
    }

    private String decodeBase64(String str) {
        return new String(Base64.decode(str, 0), StandardCharsets.UTF_8);
    }

    /**
     * The launch result is only logged; the purchase itself is reported later to the
     * PurchasesUpdatedListener.
     */
    private void launchBillingFlow(SkuDetails skuDetails, String sequenceId) {
        // The account id and sequence id travel with the purchase as Base64-encoded obfuscated ids
        BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(encodeBase64(LoginManager.getInstance().getUser().getAccountId())).setObfuscatedProfileId(encodeBase64(sequenceId)).build();
        BillingClient billingClient = this.billingClient;
        Activity activity = this.activity;
        BillingResult launchBillingFlow = billingClient.launchBillingFlow(activity, build);
        LogUtil.debug("PaymentManager", "launchBillingFlow : " + responseCodeName(launchBillingFlow.getResponseCode()));
    }

    /**
     * Single failure exit for the purchase steps: reports code and message when a callback is set,
     * and always closes the billing connection.
     */
    void onPaymentFailed(int code, String message) {
        PaymentCallback paymentCallback = this.callback;
        if (paymentCallback != null) {
            paymentCallback.onFailure(new ErrorObject(code, message));
        }
        disconnectBilling();
    }

    /**
     * Builds a new PurchasesUpdatedHandler bound to this payment's PaymentInfo, keeps it as the
     * current listener and returns it.
     */
    protected PurchasesUpdatedListener createPurchasesUpdatedListener(PaymentInfo paymentInfo) {
        if (this.purchasesUpdatedListener != null) {
            this.purchasesUpdatedListener = null;
        }
        PurchasesUpdatedHandler purchasesUpdatedHandler = new PurchasesUpdatedHandler(this, paymentInfo);
        this.purchasesUpdatedListener = purchasesUpdatedHandler;
        return purchasesUpdatedHandler;
    }

    /**
     * Sends the Play purchase to the server for verification. On success finishPayment closes the
     * order; on a server error the user is asked whether to retry. Any exception, for instance
     * from decoding a profile id that is not valid Base64, becomes code 999.
     */
    void verifyPurchaseOrder(final Purchase purchase, final PaymentInfo paymentInfo) {
        try {
            if (purchase.getAccountIdentifiers() != null) {
                LogUtil.debug("PaymentManager", "SequenceId before : " + this.sequenceId);
                // The sequence id attached in launchBillingFlow is read back from the purchase, so
                // verification uses the order this purchase was launched for rather than whatever
                // the field last held.
                this.sequenceId = decodeBase64(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                LogUtil.debug("PaymentManager", "SequenceId after : " + this.sequenceId);
            }
            ApiCallback apiCallback = new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    VerifyOrderResult verifyResult = (VerifyOrderResult) obj;
                    // A null result is treated as a data error and reported with code 997.
                    if (verifyResult != null) {
                        PaymentManager.this.finishPayment(verifyResult, purchase, PaymentManager.this.sequenceId, paymentInfo);
                    } else {
                        PaymentManager paymentManager = PaymentManager.this;
                        paymentManager.onPaymentFailed(997, paymentManager.activity.getString(R.string.data_error));
                    }
                }

                @Override
                public void onFailure(ErrorObject errorObject) {
                    LogUtil.error("PaymentManager", "paymentAndroidOrder : " + errorObject.getCode() + " " + errorObject.getMessage());
                    // A verification failure does not end the flow at once; the dialog lets the
                    // user retry or give up.
                    PaymentManager.this.showTransactionFailedDialog(purchase, paymentInfo);
                }
            };
            // The type here comes from PaymentInfo, not from the SKU as in requestPayment.
            if (paymentInfo.getType().equals("subs")) {
                new VerifySubscriptionOrderRequest(this.activity).request(this.sequenceId, paymentInfo.getSid(), purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson(), this.skuOriginalJson, apiCallback);
            } else {
                new VerifyOrderRequest(this.activity).request(this.sequenceId, paymentInfo.getSid(), purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson(), this.skuOriginalJson, apiCallback);
            }
        } catch (Exception e) {
            LogUtil.error("PaymentManager", e.getMessage());
            onPaymentFailed(999, e.getMessage());
        }
    }

    /**
     * Shows the Play order id after verification failed. Cancel reports code 600, and OK runs
     * verifyPurchaseOrder again with the same purchase, which can bring this dialog back if the
     * server fails again.
     */
    private void showTransactionFailedDialog(final Purchase purchase, final PaymentInfo paymentInfo) {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, this.activity.getString(R.string.warning), String.format(this.activity.getString(R.string.transaction_failed), purchase.getOrderId()), this.activity.getString(R.string.cancel), this.activity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug("PaymentManager", "取消");
                PaymentManager paymentManager = PaymentManager.this;
                paymentManager.onPaymentFailed(600, paymentManager.activity.getString(R.string.google_billing_error));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry the server-side verification
                PaymentManager.this.verifyPurchaseOrder(purchase, paymentInfo);
            }
        });
        dialog.show();
    }

    /**
     * Tells the server to close the order by sequence id and, on success, releases the purchase on
     * Play through consumeAcknowledge.
     */
    private void finishPayment(final VerifyOrderResult verifyResult, final Purchase purchase, String sequenceId, final PaymentInfo paymentInfo) {
        LogUtil.info("PaymentManager", "paymentFinish");
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                PaymentManager.this.consumeAcknowledge(purchase, paymentInfo);
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                // For this error the verification result carries the code and message to report
                if (errorObject.getCode() == 60106) {
                    errorObject.setCode(verifyResult.getCode());
                    errorObject.setMessage(verifyResult.getMessage());
                }
                // Errors other than 60106 pass through with their own code and message.
                PaymentManager.this.onPaymentFailed(errorObject.getCode(), errorObject.getMessage());
            }
        };
        if (paymentInfo.getType().equals("subs")) {
            new FinishSubscriptionOrderRequest(this.activity).request(sequenceId, apiCallback);
        } else {
            new FinishOrderRequest(this.activity).request(sequenceId, apiCallback);
        }
    }

    /**
     * Reports revenue to tracking, then acknowledges a subscription or consumes a one-time
     * product. When no SKU details were queried, tracking is skipped but the purchase is still
     * released.
     */
    protected void consumeAcknowledge(Purchase purchase, PaymentInfo paymentInfo) {
        LogUtil.info("PaymentManager", "consumeAcknowledge");
        if (this.skuDetails != null) {
            if (paymentInfo.getType().equals("subs")) {
                TrackUtil.trackSubscription(this.activity, this.skuDetails.getPrice(), this.skuDetails.getPriceCurrencyCode());
            } else {
                TrackUtil.trackPurchase(this.activity, this.skuDetails.getPrice(), this.skuDetails.getPriceCurrencyCode());
            }
        } else {
            LogUtil.error("PaymentManager", "mSkuDetails == null");
        }
        if (paymentInfo.getType().equals("subs")) {
            // An already acknowledged subscription ends as failure 698 rather than success.
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
                return;
            } else {
                LogUtil.error("PaymentManager", "purchase.isAcknowledged() 為 true 已確認購買");
                onPaymentFailed(698, this.activity.getString(R.string.google_billing_error));
                return;
            }
        }
        // A consumed one-time product is no longer owned on Play, so the same product can be
        // bought again.
        consumePurchase(purchase);
    }

    /**
     * Consumes the purchase token on Play. On OK, the purchase JSON is parsed into PurchaseInfo
     * for the callback; otherwise a code such as ITEM_NOT_OWNED (8) fails as 608.
     */
    private void consumePurchase(final Purchase purchase) {
        LogUtil.info("PaymentManager", "consumeAsync");
        ConsumeParams build = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.billingClient.consumeAsync(build, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == 0) {
                    PurchaseInfo purchaseInfo = PaymentManager.this.getPurchaseInfo(purchase);
                    PaymentManager.this.callback.onSuccess(purchaseInfo);
                    PaymentManager.this.disconnectBilling();
                    return;
                }
                PaymentManager.this.onPaymentFailed(billingResult.getResponseCode() + 600, PaymentManager.this.activity.getString(R.string.google_billing_error));
            }
        });
    }

    /**
     * Works like consumePurchase but acknowledges the purchase, which keeps the subscription owned
     * instead of consuming it.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        LogUtil.info("PaymentManager", "acknowledgePurchase");
        AcknowledgePurchaseParams build = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.billingClient.acknowledgePurchase(build, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    PurchaseInfo purchaseInfo = PaymentManager.this.getPurchaseInfo(purchase);
                    PaymentManager.this.callback.onSuccess(purchaseInfo);
                    PaymentManager.this.disconnectBilling();
                    return;
                }
                PaymentManager.this.onPaymentFailed(billingResult.getResponseCode() + 600, PaymentManager.this.activity.getString(R.string.google_billing_error));
            }
        });
    }

    /**
     * Asks the server to drop the order for a purchase Play already holds. Only status 1 counts as
     * success, any other status becomes code 994, and request errors are passed on unchanged.
     */
    protected void dropAndroidOrder(final ApiCallback apiCallback, Purchase purchase, String skuJson) {
        new DropOrderRequest(this.activity).request(purchase.getPurchaseToken(), purchase.getSku(), purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson(), skuJson, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                DropOrderResult dropResult = (DropOrderResult) obj;
                if (dropResult.getStatus() == 1) {
                    apiCallback.onSuccess(dropResult);
                    return;
                }
                LogUtil.error("PaymentManager", "PaymentAndroidDropOrder 失敗");
                apiCallback.onFailure(new ErrorObject(994, PaymentManager.this.activity.getString(R.string.system_error_please_try_again_later)));
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                LogUtil.error("PaymentManager", "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());
                apiCallback.onFailure(errorObject);
            }
        });
    }

    /**
     * Subscription counterpart of dropAndroidOrder, with the same status rule and the same codes.
     */
    protected void dropSubAndroidOrder(final ApiCallback apiCallback, Purchase purchase, String skuJson) {
        new DropSubscriptionOrderRequest(this.activity).request(purchase.getPurchaseToken(), purchase.getSku(), purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson(), skuJson, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                DropOrderResult dropResult = (DropOrderResult) obj;
                if (dropResult.getStatus() == 1) {
                    apiCallback.onSuccess(dropResult);
                    return;
                }
                LogUtil.error("PaymentManager", "PaymentSubAndroidDropOrder 失敗");
                apiCallback.onFailure(new ErrorObject(994, PaymentManager.this.activity.getString(R.string.system_error_please_try_again_later)));
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                LogUtil.error("PaymentManager", "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());
                apiCallback.onFailure(errorObject);
            }
        });
    }

    /**
     * After the first call the field is null, so further calls do nothing until a new client is
     * set.
     */
    protected void disconnectBilling() {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.endConnection();
            this.billingClient = null;
        }
    }

    /**
     * Maps Play's raw purchase JSON onto PurchaseInfo with Gson; fields are matched by name, and
     * JSON keys without a matching field are ignored.
     */
    private PurchaseInfo getPurchaseInfo(Purchase purchase) {
        LogUtil.info("PaymentManager", "getPurchaseInfo getOriginalJson : " + purchase.getOriginalJson());
        Gson gson = new Gson();
        Type type = new TypeToken<PurchaseInfo>() {
        }.getType();
        return (PurchaseInfo) gson.fromJson(purchase.getOriginalJson(), type);
    }

    /**
     * Names Play's response codes for log lines only; any code outside -3 to 8 gives an empty
     * string.
     */
    protected String responseCodeName(int responseCode) {
        switch (responseCode) {
            case -3:
                return "SERVICE_TIMEOUT";
            case -2:
                return "FEATURE_NOT_SUPPORTED";
            case -1:
                return "SERVICE_DISCONNECTED";
            case 0:
                return "OK";
            case 1:
                return "USER_CANCELED";
            case 2:
                return "SERVICE_UNAVAILABLE";
            case 3:
                return "BILLING_UNAVAILABLE";
            case 4:
                return "ITEM_UNAVAILABLE";
            case 5:
                return "DEVELOPER_ERROR";
            case 6:
                return "ERROR";
            case 7:
                return "ITEM_ALREADY_OWNED";
            case 8:
                return "ITEM_NOT_OWNED";
            default:
                return "";
        }
    }
}
