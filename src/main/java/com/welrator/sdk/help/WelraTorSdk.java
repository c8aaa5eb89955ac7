/*
 * Static front for games. It saves settings that every backend request reads, and keeps the init
 * answer in two static fields. It starts SdkActivity for login and binding, and chains the
 * backend's product list with the store's details. Backend answers arrive on the main thread, so
 * these callbacks run there too. Values passed to setVersion, setLanguage and setGoogleClientId
 * only reach requests sent after they are saved.
 */
package com.welrator.sdk.help;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.api.request.InitRequest;
import com.welrator.sdk.api.request.payment.ProductListRequest;
import com.welrator.sdk.api.request.user.UserBindCheckRequest;
import com.welrator.sdk.api.response.InitResult;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.callback.UserBindCheckCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.UserBindCheckData;
import com.welrator.sdk.core.util.LogUtil;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.ProductIdCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.login.LoginManager;
import com.welrator.sdk.login.SdkActivity;
import com.welrator.sdk.payment.PaymentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry points for the game: settings, the game's setup at the backend, accounts,
 * products and payment.
 */
public class WelraTorSdk {
    /**
     * Stays false until the init answer arrives, and keeps its last value if init fails.
     */
    private static boolean sandBoxMode;
    /**
     * Stays null until the init answer arrives.
     */
    private static String gameData;

    /**
     * Asks the backend for this game's setup, which isSandBoxMode and getGameData give once it
     * has answered. Returns whether the request was sent.
     */
    public static boolean initialize(Application application) {
        // The request is queued and this method returns true straight away, before any answer. The
        // callbacks run later on the main thread.
        new InitRequest(application).request(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The cast holds because InitRequest asks send to parse data as InitResult.
                InitResult initResult = (InitResult) obj;
                sandBoxMode = initResult.isSandbox();
                gameData = initResult.getGameData();
                LogUtil.info("WelraTorSdk", "initialize sandbox : " + sandBoxMode);
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                // A failure only logs, and sandBoxMode and gameData keep their earlier values.
                LogUtil.error("WelraTorSdk", "initialize : " + errorObject.getCode() + " " + errorObject.getMessage());
            }
        });
        return true;
    }

    public static void setVersion(Context context, String gameVersion, String clientVersion) {
        // Both versions are saved in one edit. apply writes in the background, but the next
        // request already reads the new values.
        settings(context).putString("gameVersion", gameVersion).putString("clientVersion", clientVersion).apply();
    }

    public static void setLanguage(Context context, int language) {
        settings(context).putInt("language", language).apply();
    }

    public static void setGoogleClientId(Context context, String googleClientId) {
        settings(context).putString("googleClientId", googleClientId).apply();
    }

    /**
     * Writes to the same settings file that BaseRequest.send reads, which is how these values
     * reach every request.
     */
    private static SharedPreferences.Editor settings(Context context) {
        return context.getSharedPreferences(BaseRequest.SETTINGS, Context.MODE_PRIVATE).edit();
    }

    public static boolean isSandBoxMode() {
        return sandBoxMode;
    }

    public static String getGameData() {
        return gameData;
    }

    /**
     * The outcome reaches activity.onActivityResult with requestCode, for SdkData to read.
     */
    public static void login(Activity activity, int requestCode) {
        // Starts SdkActivity with no bind type extra. The bind methods differ only by adding
        // EXTRA_BIND_TYPE.
        activity.startActivityForResult(new Intent(activity, SdkActivity.class), requestCode);
    }

    public static void logout(Context context) {
        // Only clears LoginManager's user: context is unused and no backend call is made.
        LoginManager.getInstance().setUser(null);
    }

    public static void bindFacebook(Activity activity, int requestCode) {
        bind(activity, 3, requestCode);
    }

    public static void bindGoogle(Activity activity, int requestCode) {
        bind(activity, 4, requestCode);
    }

    private static void bind(Activity activity, int type, int requestCode) {
        // The type travels as EXTRA_BIND_TYPE. The result returns to onActivityResult with
        // requestCode, where SdkData.getBindDataFromIntent can read it.
        activity.startActivityForResult(new Intent(activity, SdkActivity.class).putExtra(SdkActivity.EXTRA_BIND_TYPE, type), requestCode);
    }

    public static void userBindCheck(Context context, String uid, final UserBindCheckCallback callback) {
        new UserBindCheckRequest(context).request(uid, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The cast matches the UserBindCheckData type that UserBindCheckRequest asks send
                // to parse.
                callback.onSuccess((UserBindCheckData) obj);
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                // Unpacks the ErrorObject, so a network failure reaches the game as code 998 with
                // the system-error message.
                callback.onFailure(errorObject.getCode(), errorObject.getMessage());
            }
        });
    }

    /**
     * The backend's products for this game, each with the store's details where the store knows
     * the product. context must be an Activity.
     */
    public static void getProductIdList(final Context context, final ProductIdCallback callback) {
        // Works in two steps: the backend's list names the products, then the store is asked about
        // those ids. The game hears nothing until both steps finish or one fails.
        new ProductListRequest(context).request(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                @SuppressWarnings("unchecked")
                final List<ProductData> productDataList = (List<ProductData>) obj;
                // The cast holds because ProductListRequest passes a TypeToken for List of
                // ProductData.
                List<String> productIds = new ArrayList<>();
                for (ProductData productData : productDataList) {
                    productIds.add(productData.getProductId());
                }
                PaymentLauncher.querySkuDetails((Activity) context, productIds, new QuerySkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Matches each SkuDetails to products by comparing getSku with the product
                        // id, so n products and m details take n×m comparisons. For example,
                        // backend ids [a, b] with store details for a only leave b's getSkuDetails
                        // null.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            for (ProductData productData : productDataList) {
                                if (productData.getProductId().equals(skuDetails.getSku())) {
                                    productData.setSkuDetails(skuDetails);
                                }
                            }
                        }
                        // Returns the whole backend list in the backend's order, matched products
                        // and unmatched ones alike.
                        callback.onSuccess(productDataList);
                    }

                    @Override
                    public void onFailure(ErrorObject error) {
                        // Store failures and backend failures both reach the same onFailure as an
                        // ErrorObject.
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                callback.onFailure(errorObject);
            }
        });
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, PaymentCallback callback) {
        // Hands the whole purchase flow and its callback to PaymentLauncher.
        PaymentLauncher.pay(activity, paymentInfo, callback);
    }
}
