/*
 * Sends purchase or subscription events to AppsFlyer with revenue and currency, logging the same
 * values first. The two public methods differ only in the event name they pass to track.
 */
package com.welrator.sdk.core.util;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports finished purchases and subscriptions to AppsFlyer, with the store's price text and
 * currency code.
 */
public class TrackUtil {

    public static void trackPurchase(Context context, String price, String currencyCode) {
        track(context, "af_purchase", price, currencyCode);
    }

    public static void trackSubscription(Context context, String price, String currencyCode) {
        track(context, "af_subscribe", price, currencyCode);
    }

    private static void track(Context context, String eventName, String price, String currencyCode) {
        Map<String, Object> eventValues = new HashMap<>();
        // price is passed on as the caller's text, such as a store price string, and is not parsed
        // into a number here.
        eventValues.put("af_revenue", price);
        eventValues.put("af_currency", currencyCode);
        LogUtil.info("TrackUtil", eventName + " : " + eventValues);
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, eventValues);
    }
}
