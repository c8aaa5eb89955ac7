/*
 * Robolectric tests of the rewarded-ad, push-token and tracking calls that Unity makes through
 * UACommunication. Ad results arrive as PlayAdRt messages, and the tests compare their rt codes
 * exactly. loadedAd reads MainActivity's private googleAdMap by reflection to inspect the ad
 * loaded for a unit. The push token is compared with Firebase's fetched token and then with one
 * renewed through MyFirebaseMessagingService. The Facebook and AppsFlyer tracking calls are
 * checked by counting the events each logger recorded and reading their values.
 */
package com.belvaren.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Rewarded ads, the push token and event tracking, from their Unity calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndTrackingTest {
    private UnityHost unity;

    @Before
    public void launch() throws Exception {
        unity = new UnityHost();
    }

    @Test
    public void playAdLoadsOnceAndReportsEachState() throws Exception {
        UACommunication.playAd("ad-unit-1", false);
        // The first playAd for a unit loads it and answers rt 100 with the reward type; a second
        // request for the same unit answers rt 4.
        assertEquals("{\"rt\":100,\"ad\":\"ad-unit-1\",\"type\":\"coins\"}", unity.next("SevenSenseMgr.PlayAdRt"));
        UACommunication.playAd("ad-unit-1", false);
        assertEquals("{\"rt\":4,\"ad\":\"ad-unit-1\",\"type\":\"coins\"}", unity.next("SevenSenseMgr.PlayAdRt"));
        UACommunication.playAd("", false);
        // An empty unit id answers rt 1, with no type field.
        assertEquals("{\"rt\":1,\"ad\":\"\"}", unity.next("SevenSenseMgr.PlayAdRt"));
    }

    @Test
    public void playAdInTestModeRegistersThisDevice() throws Exception {
        // A device id is set before playAd runs with the test flag, so test mode has a device to
        // register; the answer matches a normal load.
        Settings.Secure.putString(unity.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d3e4b7a8");
        UACommunication.playAd("ad-unit-test", true);
        assertEquals("{\"rt\":100,\"ad\":\"ad-unit-test\",\"type\":\"coins\"}", unity.next("SevenSenseMgr.PlayAdRt"));
    }

    @Test
    public void showAdOpensRewardsClosesOnce() throws Exception {
        UACommunication.playAd("ad-unit-2", false);
        unity.next("SevenSenseMgr.PlayAdRt");
        // This is read after the load message, so the map already holds the ad.
        RewardedAd ad = loadedAd("ad-unit-2");

        UACommunication.showAd("ad-unit-2", "player-7", "");
        // Showing sends three messages in this order: 101, 103, then 102.
        assertEquals("{\"rt\":101,\"ad\":\"ad-unit-2\"}", unity.next("SevenSenseMgr.PlayAdRt"));
        assertEquals("{\"rt\":103,\"ad\":\"ad-unit-2\"}", unity.next("SevenSenseMgr.PlayAdRt"));
        assertEquals("{\"rt\":102,\"ad\":\"ad-unit-2\"}", unity.next("SevenSenseMgr.PlayAdRt"));
        // The user id given to showAd is attached for server-side verification.
        assertEquals("player-7", ad.getServerSideVerificationOptions().getUserId());

        UACommunication.showAd("ad-unit-2", "player-7", "");
        // A shown ad cannot be shown again; the second show answers rt 5 until another playAd
        // loads one.
        assertEquals("{\"rt\":5,\"ad\":\"ad-unit-2\"}", unity.next("SevenSenseMgr.PlayAdRt"));

        // Without a user or custom data, no verification is attached.
        UACommunication.playAd("ad-unit-2", false);
        unity.next("SevenSenseMgr.PlayAdRt");
        RewardedAd again = loadedAd("ad-unit-2");
        UACommunication.showAd("ad-unit-2", "", "");
        assertEquals("{\"rt\":101,\"ad\":\"ad-unit-2\"}", unity.next("SevenSenseMgr.PlayAdRt"));
        assertNull(again.getServerSideVerificationOptions());
    }

    @SuppressWarnings("unchecked")
    private RewardedAd loadedAd(String unitId) throws Exception {
        // googleAdMap is private, so setAccessible is needed; the cast expects a map from unit id
        // to RewardedAd.
        java.lang.reflect.Field ads = MainActivity.class.getDeclaredField("googleAdMap");
        ads.setAccessible(true);
        return ((Map<String, RewardedAd>) ads.get(unity.activity)).get(unitId);
    }

    @Test
    public void pushTokenIsTheFetchedOneUntilRenewed() {
        String fetched = UACommunication.getAliPushToken();
        assertFalse(fetched.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), fetched);

        // Calling onNewToken on a created service replaces the token that UACommunication returns.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("renewed-token");
        assertEquals("renewed-token", UACommunication.getAliPushToken());
        assertNotEquals(fetched, UACommunication.getAliPushToken());
    }

    @Test
    public void faceBookTrackKeepsStringAndIntegerValues() {
        int before = AppEventsLogger.getLoggedEvents().size();
        UACommunication.faceBookTrack("{\"eventName\":\"level_up\",\"eventValues\":{\"lvl\":3,\"mode\":\"pvp\",\"ratio\":1.5,\"win\":true}}");
        UACommunication.faceBookTrack("{\"eventName\":");
        // The cut-off JSON of the second call logs nothing, so exactly one event is added.
        assertEquals(before + 1, AppEventsLogger.getLoggedEvents().size());
        AppEventsLogger.LoggedEvent event = AppEventsLogger.getLoggedEvents().get(before);
        assertEquals("level_up", event.getName());
        Bundle values = event.getParameters();
        assertEquals(3, values.getInt("lvl"));
        assertEquals("pvp", values.getString("mode"));
        // Only the integer and string values are kept; the double and the boolean are dropped,
        // giving size 2.
        assertEquals(2, values.size());
    }

    @Test
    public void appsFlyerTrackSendsAllValues() {
        int before = AppsFlyerLib.getInstance().getLoggedEvents().size();
        UACommunication.appsFlyerTrack("{\"eventName\":\"lvl\",\"eventValues\":{\"n\":3,\"ratio\":1.5}}");
        UACommunication.appsFlyerTrack("not json");
        assertEquals(before + 1, AppsFlyerLib.getInstance().getLoggedEvents().size());
        AppsFlyerLib.LoggedEvent event = AppsFlyerLib.getInstance().getLoggedEvents().get(before);
        assertEquals("lvl", event.getName());
        assertEquals(3, event.getValues().get("n"));
        assertEquals(1.5, event.getValues().get("ratio"));
        // Unlike the Facebook path, AppsFlyer keeps the double as well.
        assertEquals(2, event.getValues().size());
    }
}
