/*
 * Bridges a Unity game and native Android services: static methods called from Unity forward work
 * to the hosting MainActivity, the WelraTorSdk account SDK, AppsFlyer or the clipboard. Result
 * handlers pack outcomes into JSON strings and send them to Unity with
 * UnityPlayer.UnitySendMessage. Every reply goes to the game object named in UNITY_OBJECT_NAME,
 * which initSdk replaces. Login, version and language data are also copied into the shared
 * ChannelInfo.Instance. Calls that need an Android context read the static
 * MainActivity.activityContext, so it must be set before they run.
 */
package com.belvaren.winnersdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.welrator.sdk.core.help.callback.UserBindCheckCallback;
import com.welrator.sdk.core.help.data.BindData;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.UserBindCheckData;
import com.welrator.sdk.help.ProductData;
import com.welrator.sdk.help.WelraTorSdk;
import com.unity3d.player.UnityPlayer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UACommunication {

    /**
     * Receives every UnitySendMessage in this class. initSdk overwrites it, so replies sent before
     * that go to the default name.
     */
    private static String UNITY_OBJECT_NAME = "SevenSenseMgr";

    public static void Log(String content)
    {
        android.util.Log.i("UNITY_WINNER", content);
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "data". Any failure,
     * including an unset activity context, is only printed, so the caller gets no signal.
     */
    public static void copyTextToClipboard(String text){
        try {
            ClipboardManager clipboard = (ClipboardManager) MainActivity.activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", text);
            clipboard.setPrimaryClip(clip);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other members, this is an instance method. The URL travels to WebActivity in the
     * "url" extra, which WebActivity.onCreate reads.
     */
    public void openUrl(String url){
        Intent intent = new Intent(MainActivity.activityContext, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        MainActivity.activityContext.startActivity(intent);
    }

    /**
     * Passes through whatever MyFirebaseMessagingService.getToken returns, unchanged.
     */
    public static String getAliPushToken()
    {
        return MyFirebaseMessagingService.getToken();
    }

    static public void playAd(String playOperation, boolean showCompensation){
        MainActivity.activityContext.playAd(playOperation, showCompensation);
    }

    static public void showAd(String getRtCallBackOperation, String payOperation, String showCompensation)
    {
        MainActivity.activityContext.showAd(getRtCallBackOperation, payOperation, showCompensation);
    }

    /**
     * The receiver name is stored first so that later replies reach it. The initialize status is
     * only logged and is not returned to Unity.
     */
    static public void initSdk(String objectName)
    {
        UNITY_OBJECT_NAME = objectName;
        Log.i("UNITY_WINNER", "initialize status : " + WelraTorSdk.initialize(MainActivity.activityContext.getApplication()));
    }

    static public void setVersion(String gameVersion, String clientVersion){
        Log.i("UNITY_WINNER", "GameVersion:" + gameVersion);
        Log.i("UNITY_WINNER", "ClientVersion:" + clientVersion);
        // Kept in ChannelInfo before being passed on to WelraTorSdk.
        ChannelInfo.Instance.gameVersion = gameVersion;
        ChannelInfo.Instance.clientVersion = clientVersion;
        WelraTorSdk.setVersion(MainActivity.activityContext,gameVersion, clientVersion);
    }

    static public boolean isSandBoxMode(){
        boolean result = WelraTorSdk.isSandBoxMode();
        Log.i("UNITY_WINNER", "SandBoxMode:" + result);
        return result;
    }

    static public String getGameData(){
        String gameData = WelraTorSdk.getGameData();
        Log.i("UNITY_WINNER", "GameData:" + gameData);
        return   gameData;
    }

    static public void setWechat()
    {
    }

    /**
     * Reads the Google server client id from the app's string resources and registers it with
     * WelraTorSdk for the activity.
     */
    static public void setQQ(){
        String message = MainActivity.activityContext.getResources().getString(R.string.google_server_client_id);
        Log.i("UNITY_WINNER", "googleClientId:" + message);
        WelraTorSdk.setGoogleClientId(MainActivity.activityContext, message);
    }

    /**
     * Accepts codes 0 through 8 inclusive. For example, 9 or -1 is logged as an error, and neither
     * ChannelInfo nor the SDK is changed.
     */
    static public void setLanguage(int language){
        if(language < 0 || language > 8)
        {
            Log.i("UNITY_WINNER", "Language:" + language + " error");
            return;
        }
        Log.i("UNITY_WINNER", "Language:" + language);
        ChannelInfo.Instance.language = language;
        WelraTorSdk.setLanguage(MainActivity.activityContext, language);
    }

    /**
     * Starts the SDK login with request code 1001. The result is not returned here;
     * handleLoginResult turns a LoginData into the Unity reply.
     */
    static public void login()
    {
        Log.i("UNITY_WINNER", "login");
        WelraTorSdk.login(MainActivity.activityContext, UACommunication.LOGIN_REQUEST_CODE);
    }

    private static final int LOGIN_REQUEST_CODE = 1001;

    /**
     * A null LoginData returns without notifying Unity. When getSucc() is 1, the uid, token and
     * login type are cached in ChannelInfo; any other value is only logged. In both cases Unity
     * receives "LoginRt" with rt, uid, token and type, so a failed login still sends whatever
     * values the LoginData carries.
     */
    public static void handleLoginResult(LoginData loginData) {
        Log.i("UNITY_WINNER", "handleLoginResult");
        if (loginData == null) {
            return;
        }
        if (loginData.getSucc() == 1) {
            Log.i("UNITY_WINNER", "login uid:" + loginData.getUid());
            Log.i("UNITY_WINNER", "login type:" + loginData.getLoginType());
            ChannelInfo.Instance.uid = loginData.getUid();
            ChannelInfo.Instance.uidToken = loginData.getUidToken();
            ChannelInfo.Instance.loginType = loginData.getLoginType();
        } else {
            Log.i("UNITY_WINNER", "login success:" + loginData.getSucc());
            Log.i("UNITY_WINNER", "login errorMsg:" + loginData.getErrorMsg());
        }

        // If a put throws, the keys added before it remain and this partial object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rt", loginData.getSucc());
            jsonObject.put("uid", loginData.getUid());
            jsonObject.put("token", loginData.getUidToken());
            jsonObject.put("type", loginData.getLoginType());
        }
        catch(JSONException e){
            Log.e("UNITY_WINNER", e.toString());
        }
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "LoginRt", jsonObject.toString());
    }

    public static void faceBookTrack(String eventData)
    {
        MainActivity.activityContext.faceBookTrack(eventData);
    }

    /**
     * Expects JSON such as {"eventName":"purchase","eventValues":{"price":9.99}}. Each entry of
     * eventValues is copied into a map and logged before the event goes to AppsFlyer. Malformed
     * JSON or a missing eventName or eventValues throws inside the try, is only logged, and no
     * event is sent.
     */
    public static void appsFlyerTrack(String content)
    {
        try {
            JSONObject obj = new JSONObject(content);
            String eventName = obj.getString("eventName");
            JSONObject values = obj.getJSONObject("eventValues");
            Map<String, Object> eventValues = new HashMap<>();
            if(values != null){
                Iterator<String> iterator = values.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    eventValues.put(key, values.get(key));
                }
            }
            Log.i("UNITY_WINNER", "AppsFlyerTrack eventName:" + eventName);
            for( Map.Entry<String, Object> entry: eventValues.entrySet()){
                Log.i("UNITY_WINNER", entry.getKey() + ":" + entry.getValue());
            }
            AppsFlyerLib.getInstance().logEvent(MainActivity.activityContext.getApplicationContext(), eventName, eventValues);
        }
        catch(Exception e){
            Log.e("UNITY_WINNER", e.toString());
        }
    }

    public static void logout() {
        Log.i("UNITY_WINNER", "logout");
        WelraTorSdk.logout(MainActivity.activityContext);
    }

    /**
     * Asks WelraTorSdk which login types are bound to uid. When the status is 1, Unity gets one
     * "UserBindCheckRt" message per bound type. When the account is not bound, or the check fails,
     * only a debug log is written and Unity hears nothing.
     */
    public static void userBindCheck(final String uid){
        WelraTorSdk.userBindCheck(MainActivity.activityContext, uid, new UserBindCheckCallback() {
            @Override
            public void onSuccess(UserBindCheckData bindCheckData) {
                if (bindCheckData.getBindStatus() == 1) {
                    Log.d("UNITY_WINNER", "帳號已綁定");
                    for (int i = 0; i < bindCheckData.getBindUidName().size(); i++) {
                        // loginType ends up holding the last type in the list.
                        int type = bindCheckData.getBindUidName().get(i);
                        ChannelInfo.Instance.loginType = type;

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Here rt is the string "1", while LoginRt and BindRt carry the SDK's
                            // integer success value.
                            jsonObject.put("rt", "1");
                            jsonObject.put("uid", uid);
                            jsonObject.put("type", type);
                        }
                        catch(JSONException e){
                            Log.e("UNITY_WINNER", e.toString());
                        }
                        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "UserBindCheckRt", jsonObject.toString());
                    }
                } else {
                    Log.d("UNITY_WINNER", "帳號未綁定");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("UNITY_WINNER", "userBindCheck:" + i+" "+s);
            }
        });
    }

    /**
     * Forwards the message unchanged to Unity's ShowTextRt handler.
     */
    public static void showText(String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "ShowTextRt", message);
    }

    public  static void getPay(){
        MainActivity.activityContext.getPay();
    }

    public  static  void pay(String payId){
        MainActivity.activityContext.pay(payId);
    }

    private static final int FACEBOOK_BIND_REQUEST_CODE = 2001;
    private static final int GOOGLE_BIND_REQUEST_CODE = 2002;

    /**
     * Only type 3 (Facebook, request code 2001) and type 4 (Google, request code 2002) start a
     * bind flow. Any other type is logged and ignored.
     */
    public static void bind(int type){
        Log.i("UNITY_WINNER", "bind:" + type);
        switch (type){
            case 3:
                WelraTorSdk.bindFacebook(MainActivity.activityContext, FACEBOOK_BIND_REQUEST_CODE);
                break;
            case 4:
                WelraTorSdk.bindGoogle(MainActivity.activityContext, GOOGLE_BIND_REQUEST_CODE);
        }
    }

    /**
     * A null BindData sends nothing. Otherwise the success flag, error message and type go to
     * "BindRt" whether or not the bind succeeded.
     */
    public static void handleBindResult(BindData bindData) {
        Log.i("UNITY_WINNER", "handleBindResult");
        if(bindData == null)
            return;
        Log.i("UNITY_WINNER", "bind success:" + bindData.getSucc());
        Log.i("UNITY_WINNER", "bind errorMsg:" + bindData.getErrorMsg());
        Log.i("UNITY_WINNER", "bind type:" + bindData.getType());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rt", bindData.getSucc());
            jsonObject.put("errorMsg", bindData.getErrorMsg());
            jsonObject.put("type", bindData.getType());
        }
        catch(JSONException e){
            Log.e("UNITY_WINNER", e.toString());
        }

        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "BindRt", jsonObject.toString());
    }

    /**
     * This overload adds showCompensation under "type". The two-argument form below omits that
     * key, so the Unity handler for "PlayAdRt" receives both shapes.
     */
    public static void playAdRt(int rt, String playOperation, String showCompensation){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rt", rt);
            jsonObject.put("ad", playOperation);
            jsonObject.put("type",showCompensation);
        }
        catch(JSONException e){
            Log.e("UNITY_WINNER", e.toString());
        }
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "PlayAdRt", jsonObject.toString());
    }

    public static void playAdRt(int rt, String playOperation){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rt", rt);
            jsonObject.put("ad", playOperation);
        }
        catch(JSONException e){
            Log.e("UNITY_WINNER", e.toString());
        }
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "PlayAdRt", jsonObject.toString());
    }

    /**
     * Builds a flat object mapping each product id to the formatted price from its SkuDetails, for
     * example {"gem_1":"$0.99"}. Products without SkuDetails are left out, so an empty map, or one
     * where no product has SkuDetails, sends "{}".
     */
    static public void OnGetPayItemRt(Map<String, ProductData> productList)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            Collection<ProductData> productDataCollection = productList.values();
            for (ProductData productData : productDataCollection){
                SkuDetails skuDetails = productData.getSkuDetails();
                if(skuDetails != null)
                    jsonObject.put(productData.getProductId(), skuDetails.getPrice());
            }
        } catch (JSONException e){
            Log.e("UNITY_WINNER", e.toString());
        }
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnGetPayItemRt", jsonObject.toString());
    }
}
