package com.belvaren.winnersdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the game as Android would and plays a Unity script's part, calling the plug-in as the
 * game's C# scripts do. Every UnitySendMessage is printed as it is sent. Run it with
 * mvn -B test -Dtest=UnityExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void playUnitysPart() throws Exception {
        UnityHost unity = new UnityHost();
        UACommunication.initSdk("SevenSenseMgr");
        UACommunication.setVersion("1.0.3", "1.0.3.12");

        UACommunication.login();
        unity.runSdkActivity();
        String uid = new JSONObject(unity.next("SevenSenseMgr.LoginRt")).getString("uid");
        System.out.println("SandBoxMode: " + UACommunication.isSandBoxMode() + ", GameData: " + UACommunication.getGameData());

        UACommunication.getPay();
        unity.next("SevenSenseMgr.OnGetPayItemRt");
        UACommunication.pay("{\"productId\":\"gold_60\",\"uid\":\"" + uid + "\",\"sid\":1,\"extension\":\"\",\"sid_name\":\"S1\",\"char_id\":\"c-1\","
                + "\"char_name\":\"Hero\",\"char_level\":1,\"char_vip\":0,\"char_money\":\"0\",\"char_gold\":\"0\"}");
        unity.next("SevenSenseMgr.ShowTextRt");

        UACommunication.playAd("ca-app-pub-reward", false);
        unity.next("SevenSenseMgr.PlayAdRt");
        UACommunication.showAd("ca-app-pub-reward", uid, "");
        unity.next("SevenSenseMgr.PlayAdRt");
        unity.unread();
    }
}
