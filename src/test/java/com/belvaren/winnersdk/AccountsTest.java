/*
 * Robolectric tests that drive the SDK through UACommunication, the calls Unity makes, and read
 * what reaches Unity through UnityHost. UnityHost's backend records each request by path. The
 * login and bind helpers start a request, let UnityHost run the SdkActivity it launched, then take
 * the next message for the named Unity method and parse it. The tests cover the game setup from
 * initSdk, the settings sent with login, token renewal, failed results, logout, binding each type
 * once and the bind check.
 */
package com.belvaren.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The SDK's setup, settings and accounts, from their Unity calls, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private UnityHost unity;

    @Before
    public void launch() throws Exception {
        // A new host for each test means each test reads only its own Unity messages.
        unity = new UnityHost();
    }

    private JSONObject login() throws Exception {
        UACommunication.login();
        // UACommunication.login only starts SdkActivity; the result reaches Unity once this call
        // runs it.
        unity.runSdkActivity();
        return new JSONObject(unity.next("SevenSenseMgr.LoginRt"));
    }

    private JSONObject bind(int type) throws Exception {
        UACommunication.bind(type);
        unity.runSdkActivity();
        return new JSONObject(unity.next("SevenSenseMgr.BindRt"));
    }

    @Test
    public void initSdkGivesTheGameSetupAndRenamesTheTarget() throws Exception {
        UACommunication.initSdk("GameMgr");
        try {
            // initSdk answers asynchronously, so the test waits for the sandbox flag before
            // reading the game data.
            UnityHost.waitFor(WelraTorSdk::isSandBoxMode);
            assertTrue(UACommunication.isSandBoxMode());
            assertEquals("{\"notice\":\"Welcome to the test server\",\"servers\":[1,2]}", UACommunication.getGameData());
            UACommunication.showText("hi");
            assertEquals("hi", unity.next("GameMgr.ShowTextRt"));
        } finally {
            // Restores the target name that every other test reads messages from, even when an
            // assertion above fails.
            UACommunication.initSdk("SevenSenseMgr");
        }
    }

    @Test
    public void settingsGoWithEachRequest() throws Exception {
        UACommunication.setVersion("1.2.0", "1.2.0.34");
        UACommunication.setLanguage(3);
        UACommunication.setQQ();
        login();
        JsonObject sent = unity.backend.lastRequest("user/login");
        assertEquals("1.2.0", sent.get("gameVersion").getAsString());
        assertEquals("1.2.0.34", sent.get("clientVersion").getAsString());
        assertEquals(3, sent.get("language").getAsInt());
        // The Google client id comes from the app's string resource, not from any setter called
        // above.
        assertEquals(unity.activity.getString(R.string.google_server_client_id), sent.get("googleClientId").getAsString());
        // setVersion also stores the game version on ChannelInfo.
        assertEquals("1.2.0", ChannelInfo.Instance.gameVersion);
    }

    @Test
    public void loginGivesTheDevicesAccountWithANewToken() throws Exception {
        JSONObject first = login();
        assertEquals(1, first.getInt("rt"));
        assertEquals(1, first.getInt("type"));
        assertEquals(first.getString("uid"), ChannelInfo.Instance.uid);
        JSONObject second = login();
        assertEquals(first.getString("uid"), second.getString("uid"));
        // The same device keeps the same uid, but each login gets a new token.
        assertNotEquals(first.getString("token"), second.getString("token"));
    }

    @Test
    public void failedLoginStillReachesUnity() throws Exception {
        // Delivers a result with succ 0 straight to the activity, so the path from activity result
        // to Unity is tested without any backend call.
        Intent failed = new Intent().putExtra(SdkData.EXTRA_DATA, "{\"succ\":0,\"errorMsg\":\"network down\"}");
        Intent request = new Intent(unity.activity, com.welrator.sdk.login.SdkActivity.class);
        unity.activity.startActivityForResult(request, GameConfigs.LOGIN_REQUEST);
        shadowOf(unity.activity).receiveResult(request, Activity.RESULT_OK, failed);
        assertEquals(0, new JSONObject(unity.next("SevenSenseMgr.LoginRt")).getInt("rt"));
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        login();
        UACommunication.logout();
        assertNull(LoginManager.getInstance().getUser());
        // With no stored user, the bind is sent with null account and token and answers rt 0.
        assertEquals(0, bind(3).getInt("rt"));
    }

    @Test
    public void bindsEachTypeOnce() throws Exception {
        login();
        JSONObject facebook = bind(3);
        assertEquals(1, facebook.getInt("rt"));
        assertEquals(3, facebook.getInt("type"));
        assertEquals(1, bind(4).getInt("rt"));
        JSONObject again = bind(3);
        assertEquals(0, again.getInt("rt"));
        // A second bind of type 3 fails and carries a non-empty error message.
        assertTrue(again.getString("errorMsg").length() > 0);

        UACommunication.bind(5);
        // Type 5 is refused before any activity is started.
        assertNull(shadowOf(unity.activity).getNextStartedActivityForResult());
    }

    @Test
    public void userBindCheckSendsOneMessagePerBoundType() throws Exception {
        String uid = login().getString("uid");
        UACommunication.userBindCheck(uid);
        UACommunication.userBindCheck("no-such-uid");
        // Unbound and unknown accounts are only logged; answers come in the order asked.
        UnityHost.waitFor(() -> ShadowLog.getLogsForTag("UNITY_WINNER").stream().anyMatch(log -> log.msg.startsWith("userBindCheck:60002")));
        // Waiting for the log of the second check ensures both checks are done before asserting
        // that nothing reached Unity.
        assertTrue(unity.unread().isEmpty());

        bind(3);
        bind(4);
        UACommunication.userBindCheck(uid);
        // There is one UserBindCheckRt message per bound type, in the order bound, and rt is sent
        // as a string.
        assertEquals("{\"rt\":\"1\",\"uid\":\"" + uid + "\",\"type\":3}", unity.next("SevenSenseMgr.UserBindCheckRt"));
        assertEquals("{\"rt\":\"1\",\"uid\":\"" + uid + "\",\"type\":4}", unity.next("SevenSenseMgr.UserBindCheckRt"));
        assertEquals(Arrays.asList(), unity.unread());
    }
}
