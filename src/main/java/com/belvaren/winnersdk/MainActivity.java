/*
 * Bridges a Unity player activity to Facebook event logging, Firebase push tokens, AdMob rewarded
 * ads and the WelraTor payment SDK. onCreate sets the static activityContext, creates the two maps
 * and, when resource flags allow, fetches the push token and starts AdMob. Rewarded ads are a
 * two-step flow: playAd loads an ad and caches it in googleAdMap by ad unit id, and showAd takes
 * it out and displays it. Each outcome is reported through UACommunication.playAdRt with a
 * GoogleAdCode number. Payments are also two steps: getPay fills productDataMap, and pay only
 * proceeds for a product id found there.
 */
package com.belvaren.winnersdk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.ProductData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.ProductIdCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.help.payment.PurchaseInfo;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Created on the first faceBookTrack call and reused for every later event.
     */
    private AppEventsLogger logger = null;
    /**
     * Keyed by product id. getPay's success callback clears and refills it, and pay reads it, so
     * pay can only buy what the latest successful getPay returned.
     */
    private HashMap<String, ProductData> productDataMap;
    /**
     * Maps an ad unit id to a RewardedAd that has finished loading. playAd adds the entry when the
     * load succeeds and showAd removes it, so each cached ad is shown at most once.
     */
    private HashMap<String, RewardedAd> googleAdMap;
    /**
     * Static reference assigned in onCreate; playAd, showAd and getPay pass it to the ad and
     * payment SDKs, so they rely on onCreate having run.
     */
    public static MainActivity activityContext;

    /**
     * Expects JSON such as {"eventName":"win","eventValues":{"level":3,"mode":"hard"}}, which is
     * logged as event "win" with int level=3 and string mode="hard". A missing eventName or
     * eventValues makes org.json throw, so no event is logged.
     */
    public void faceBookTrack(String parm) {

        if (null == logger)
            logger = AppEventsLogger.newLogger(this);

        try {

            JSONObject objPar = new JSONObject(parm);
            String eventName = objPar.getString("eventName");

            JSONObject eventValues = objPar.getJSONObject("eventValues");
            Bundle parameters = new Bundle();

            if (null != eventValues) {

                Iterator<String> keys = eventValues.keys();
                String key = "";
                Object value = "";
                while (keys.hasNext()) {
                    key = keys.next();
                    value = eventValues.get(key);
                    // Only String and Integer values are copied. A value like 2.5 (Double), true,
                    // a nested object or a number too big for int (parsed as Long) is dropped
                    // without notice.
                    if (value instanceof String) {
                        Log.i("UNITY_WINNER", "faceBookTrack putString:"+value.toString());
                        parameters.putString(key, value.toString());
                    } else if (value instanceof Integer) {
                        int nint = (int) value;
                        Log.i("UNITY_WINNER", "faceBookTrack putInt:"+nint);
                        parameters.putInt(key, nint);
                    }
                }

            }

            Log.i("UNITY_WINNER", "faceBookTrack eventName:"+eventName);
            Log.i("UNITY_WINNER", "faceBookTrack eventValues:"+parameters.toString());


            logger.logEvent(eventName, parameters);

        } catch (Exception e) {
            Log.e("UNITY_WINNER", e.toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so that everything started below, and any later bridge call, sees this
        // instance.
        activityContext = MainActivity.this;

        // Both maps exist only after this point; calling getPay, pay, playAd or showAd before
        // onCreate would hit a null map.
        productDataMap = new HashMap<>();
        googleAdMap = new HashMap<>();

        //firebase
        boolean pushEnable = getResources().getBoolean(R.bool.pushEnable);
        Log.d("UNITY_WINNER","pushEnable:"+pushEnable);
        // When the pushEnable resource is false, no token is requested here, and
        // MyFirebaseMessagingService keeps whatever onNewToken last stored.
        if (pushEnable) {
            try {
                // The request is asynchronous: the token arrives later in onComplete and is stored
                // in MyFirebaseMessagingService. The catch below only covers exceptions thrown
                // while starting the request; a failed task is handled inside onComplete.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("UNITY_WINNER", "firebase getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        MyFirebaseMessagingService.setToken(token);
                        Log.d("UNITY_WINNER", "firebase token:" + token);

                    }
                });
            }catch (Exception e){
                Log.w("UNITY_WINNER", "firebase not init");
            }
        }

        //Admob Init
        boolean adEnable = getResources().getBoolean(R.bool.AdEnable);
        Log.d("UNITY_WINNER","adEnable:"+adEnable);

        // The same AdEnable flag is checked again in playAd, so turning it off both skips
        // initialization and makes every playAd report ERROR_CODE_AD_NOT_ENABLED.
        if (adEnable){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d("UNITY_WINNER", "AdMob onInitializationComplete:");
                }
            });
        }

    }

    /**
     * Produces 32 lowercase hex characters. Each byte is masked with 0xFF so that a negative byte
     * such as -1 becomes "ff" instead of a sign-extended string, and single digits are padded,
     * e.g. 0x0A gives "a" then "0a". getBytes uses the platform default charset. If MD5 is
     * unavailable, the result is "".
     */
    public final static String md5(final String s)
    {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.i("UNITY_WINNER","NoSuchAlgorithmException");
        }
        return "";
    }

    /**
     * Loads a rewarded ad for ad unit id `ad` on the UI thread. If ads are disabled, it reports
     * code 6. If an ad is already cached, it reports code 4 and loads nothing. Otherwise it loads:
     * success caches the ad and reports 100, and failure forwards AdMob's own error number.
     */
    public void playAd(String ad,boolean isTestDevice){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean AdEnable = getResources().getBoolean(R.bool.AdEnable);

                if(!AdEnable) {
                    UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_NOT_ENABLED,ad);
                    return;
                }

                //google admod
                RewardedAd tmpRewardedAd = googleAdMap.get(ad);
                // A cached entry means an earlier load succeeded and showAd has not consumed it
                // yet, so a second load is skipped. The reward type is appended only when AdMob
                // supplies one.
                if (tmpRewardedAd != null){

                    RewardItem tmpRewardItem = tmpRewardedAd.getRewardItem();
                    if (tmpRewardItem != null && tmpRewardItem.getType() != null) {
                        UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_LOADED,
                                ad,tmpRewardItem.getType());
                    }else {
                        UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_LOADED,ad);
                    }
                    return;
                }
                Log.d("UNITY_WINNER","MobileAds ad:"+ad);
                Log.d("UNITY_WINNER","openTest:"+isTestDevice);

                //测试环境下把本机设为测试设备
                if (isTestDevice){
                    // The id is the uppercase MD5 of ANDROID_ID. setRequestConfiguration applies
                    // to all later requests in the process, not only to this load.
                    String deviceId = md5(Settings.Secure.getString(activityContext.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
                    Log.i("UNITY_WINNER", "Admob Test DeviceId:"+deviceId);
                    List<String> testDevices = Arrays.asList(deviceId);
                    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();  //把计算出来的id设置上
                    MobileAds.setRequestConfiguration(configuration);
                }

                /*
                 *google admob load
                 */
                final RewardedAd rewardedAd = new RewardedAd(activityContext, ad);
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // Ad successfully loaded.
                        Log.d("UNITY_WINNER","MobileAds onRewardedAdLoaded");
                        // The ad is cached before success is reported, so a showAd issued in
                        // response to code 100 finds it in the map.
                        googleAdMap.put(ad, rewardedAd);
                        RewardItem tmpRewardItem = rewardedAd.getRewardItem();
                        if (tmpRewardItem != null && tmpRewardItem.getType() != null) {
                            UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_LOAD_SUCCESS,
                                ad,tmpRewardItem.getType());
                        }else {
                            UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_LOAD_SUCCESS,ad);
                        }

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                        Log.d("UNITY_WINNER","MobileAds onRewardedAdFailedToLoad error:"+errorCode);
                        // AdMob's raw error code is forwarded unchanged instead of a GoogleAdCode
                        // value, so receivers see both kinds of number in the same field.
                        UACommunication.playAdRt(errorCode,ad);
                    }
                };

                AdRequest adRequest = new AdRequest.Builder().build();
                // In test mode the load proceeds only if AdMob confirms this device is a test
                // device; otherwise it reports code 7 and nothing is loaded.
                if (isTestDevice){
                    boolean isTest = adRequest.isTestDevice(activityContext);
                    Log.d("UNITY_WINNER","MobileAds isTest:"+isTest);
                    if (isTest)
                        rewardedAd.loadAd(adRequest,adLoadCallback);
                    else
                        UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_NOT_TEST_DEVICE,ad);
                }else
                    rewardedAd.loadAd(adRequest,adLoadCallback);

            }
        });
    }

    /**
     * Shows the ad that playAd cached for `ad`. user and custom must be non-null, and an empty
     * string means "not set". A second showAd for the same id reports ERROR_CODE_AD_NOT_LOADED
     * until playAd loads another ad.
     */
    public void showAd(String ad,String user,String custom){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //google admob show
                RewardedAd tmpRewardedAd = googleAdMap.get(ad);
                if (tmpRewardedAd == null){
                    UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_NOT_LOADED,ad);
                    return;
                }

                // The entry is removed before the isLoaded check, so an ad found not ready also
                // leaves the cache, and the next playAd starts a fresh load.
                googleAdMap.remove(ad);
                if (tmpRewardedAd.isLoaded()) {
                    // Verification options are attached only when at least one value is non-empty.
                    // For example, user "u1" with custom "" sets only the user id.
                    if (!user.isEmpty() || !custom.isEmpty()){
                        ServerSideVerificationOptions.Builder srvVerification = new ServerSideVerificationOptions.Builder();
                        if (!user.isEmpty()){
                            Log.d("UNITY_WINNER","MobileAds user:"+user);
                            srvVerification.setUserId(user);
                        }

                        if (!custom.isEmpty()){
                            Log.d("UNITY_WINNER","MobileAds user:"+custom);
                            srvVerification.setCustomData(custom);
                        }
                        tmpRewardedAd.setServerSideVerificationOptions(srvVerification.build());
                    }

                    // Maps display events to codes: opened 101, closed 102, reward earned 103,
                    // failed to show 8. The SDK's numeric show error is only logged.
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                            Log.d("UNITY_WINNER","MobileAds onRewardedAdOpened");
                            UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_OPEN,ad);
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                            Log.d("UNITY_WINNER","MobileAds onRewardedAdClosed");
                            UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_CLOSE,ad);
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // User earned reward.
                            Log.d("UNITY_WINNER","MobileAds onUserEarnedReward acount:"+reward.getAmount()
                                    +" type:"+reward.getType());
                            // The reward amount and type are only logged; the receiver gets just
                            // code 103.
                            UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_EARN_REWARD,ad);
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // Ad failed to display.
                            Log.d("UNITY_WINNER","MobileAds onRewardedAdFailedToShow error:"+errorCode);
                            UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_LOAD_FAIL_SHOW,ad);
                        }
                    };
                    tmpRewardedAd.show(activityContext, adCallback);
                } else {
                    Log.d("UNITY_WINNER", "The rewarded ad wasn't loaded yet.");
                    UACommunication.playAdRt(GoogleAdCode.ERROR_CODE_AD_NOT_LOADED,ad);
                }
            }
        });

    }

    //SDK回调函数,在这里处理登录和绑定结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("UNITY_WINNER", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        if (resultCode != RESULT_OK) {
            return;
        }

        // The login request goes to login handling, and both bind requests go to bind handling.
        // Other codes and non-OK results are ignored.
        switch (requestCode) {
            case GameConfigs.LOGIN_REQUEST:
                UACommunication.handleLoginResult(SdkData.getLoginDataFromIntent(data));
                break;
            case GameConfigs.BIND_FACEBOOK:
            case GameConfigs.BIND_GOOGLE:
                UACommunication.handleBindResult(SdkData.getBindDataFromIntent(data));
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the product list asynchronously. On success the map is cleared and refilled, so
     * products missing from the new list can no longer be paid for, and a duplicate product id
     * keeps the last entry. On failure the map is left as it was, and the receiver is not
     * notified.
     */
    public void getPay() {
        Log.i("UNITY_WINNER", "getPay");
        WelraTorSdk.getProductIdList(activityContext, new ProductIdCallback() {
            @Override
            public void onSuccess(List<ProductData> productDataList) {
                Log.i("UNITY_WINNER", "getPay onSuccess productDataList size:" + productDataList.size());
                productDataMap.clear();
                for (ProductData pd : productDataList) {
                    Log.i("UNITY_WINNER", "ProductData: productId" + pd.getProductId() + "\n getPrice:" + pd.getPrice() + "\n getGold:" + pd.getGold());
                    if (pd.getSkuDetails() != null) {
                        Log.i("UNITY_WINNER", "ProductData: productId" + pd.getProductId() + "\n getSkuDetails:" + pd.getSkuDetails().getPriceCurrencyCode() + "\n getPrice:" + pd.getSkuDetails().getPrice() + "\n toString:" + pd.getSkuDetails().toString());
                    }
                    // The map is filled before OnGetPayItemRt receives it, so the receiver sees
                    // the full list.
                    productDataMap.put(pd.getProductId(), pd);
                }
                //返回商品信息列表
                UACommunication.OnGetPayItemRt(productDataMap);

            }

            @Override
            public void onFailure(ErrorObject error) {
                Log.i("UNITY_WINNER", error.getCode() + " : " + error.getMessage());
            }
        });
    }

    /**
     * Expects JSON with productId, uid, sid (int), extension, sid_name, char_id, char_name,
     * char_level (int), char_vip (int), and char_money and char_gold as numeric strings parsed to
     * float, e.g. "12.5" gives 12.5f. A missing key throws JSONException, which is logged, and no
     * payment starts.
     */
    public void pay(String parm) {
        try {

            JSONObject objPar = new JSONObject(parm);
            String productId = objPar.getString("productId");

            ProductData purchaseProduct = productDataMap.get(productId);
            // The product must come from a prior successful getPay; otherwise the request is only
            // logged and the caller gets no reply.
            if (null == purchaseProduct) {
                Log.i("UNITY_WINNER", "productId:" + productId + " not find in productDataMap");
                return;
            }

            PaymentInfo purchaseInfo = new PaymentInfo();
            purchaseInfo.setProductId(purchaseProduct.getProductId());
            purchaseInfo.setUid(objPar.getString("uid"));
            purchaseInfo.setSid(objPar.getInt("sid"));
            purchaseInfo.setParameter(objPar.getString("extension"));
            purchaseInfo.setSidName(objPar.getString("sid_name"));
            purchaseInfo.setCharId(objPar.getString("char_id"));
            purchaseInfo.setCharName(objPar.getString("char_name"));
            purchaseInfo.setCharLevel(objPar.getInt("char_level"));
            purchaseInfo.setCharVip(objPar.getInt("char_vip"));
            purchaseInfo.setCharMoney(Float.parseFloat(objPar.getString("char_money")));
            purchaseInfo.setCharGold(Float.parseFloat(objPar.getString("char_gold")));
            // The result comes back asynchronously through mPaymentCallback.
            WelraTorSdk.pay(MainActivity.this, purchaseInfo, mPaymentCallback);

        } catch (JSONException e) {
            Log.e("UNITY_WINNER", e.toString());
        }
    }

    /**
     * Success is only logged. Failure is also shown to the user as "code message" through
     * UACommunication.showText.
     */
    private PaymentCallback mPaymentCallback = new PaymentCallback() {

        @Override
        public void onSuccess(PurchaseInfo purchaseInfo) {
            Log.i("UNITY_WINNER", purchaseInfo.getProductId() + " purchase success!");
        }

        @Override
        public void onFailure(ErrorObject error) {
            String showStr = error.getCode() + " " + error.getMessage();
            Log.i("UNITY_WINNER", showStr);
            UACommunication.showText(showStr);

        }
    };

    /**
     * Status numbers passed as the first argument of UACommunication.playAdRt: 4 to 8 cover cache,
     * configuration and show failures, and 100 to 103 cover load success and display events.
     */
    private class GoogleAdCode {

        public static final int ERROR_CODE_INTERNAL_ERROR = 0;
        public static final int ERROR_CODE_INVALID_REQUEST = 1;
        public static final int ERROR_CODE_NETWORK_ERROR = 2;
        public static final int ERROR_CODE_NO_FILL = 3;
        public static final int ERROR_CODE_AD_LOADED = 4;
        public static final int ERROR_CODE_AD_NOT_LOADED = 5;
        public static final int ERROR_CODE_AD_NOT_ENABLED = 6;
        public static final int ERROR_CODE_AD_NOT_TEST_DEVICE = 7;
        public static final int ERROR_CODE_AD_LOAD_FAIL_SHOW = 8;
        public static final int ERROR_CODE_AD_LOAD_SUCCESS = 100;
        public static final int ERROR_CODE_AD_OPEN = 101;
        public static final int ERROR_CODE_AD_CLOSE = 102;
        public static final int ERROR_CODE_AD_EARN_REWARD = 103;
    }

}
