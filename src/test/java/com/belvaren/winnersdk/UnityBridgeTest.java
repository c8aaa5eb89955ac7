/*
 * Robolectric tests of UACommunication calls that run on the device alone, plus WebActivity,
 * DeviceMgr and the AndroidKeyboard plug-in. UnityHost supplies the activity and collects the
 * messages sent to Unity. unread drains those messages, and the keyboard test uses it to drop
 * messages it does not check. Web pages are checked by building WebActivity from the intent that
 * openUrl started and then inspecting its WebView and client. The language test relies on
 * ChannelInfo.Instance keeping the last value it accepted.
 */
package com.belvaren.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.belvaren.keyboard.AndroidKeyboard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The plug-in's own calls that need no SDK backend: clipboard, text, log, web page, device JSON,
 * keyboard and the language setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private UnityHost unity;

    @Before
    public void launch() throws Exception {
        unity = new UnityHost();
    }

    @Test
    public void copiesShowsAndLogsText() throws Exception {
        UACommunication.copyTextToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) unity.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the copied text.
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UACommunication.showText("Hello");
        assertEquals("Hello", unity.next("SevenSenseMgr.ShowTextRt"));

        UACommunication.Log("from unity");
        // Log writes under the UNITY_WINNER tag, the same tag the payment tests poll.
        assertTrue(ShadowLog.getLogsForTag("UNITY_WINNER").stream().anyMatch(log -> log.msg.equals("from unity")));
    }

    @Test
    public void openUrlShowsThePageAndReturns() {
        // openUrl is an instance method, unlike the static calls above, so a new UACommunication
        // is made only to call it.
        new UACommunication().openUrl("https://example.com/news");
        Intent started = shadowOf(unity.activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
        // The page is loaded with mixed content never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        web.findViewById(R.id.return_app).performClick();
        // The return button finishes WebActivity instead of starting anything.
        assertTrue(web.isFinishing());
    }

    @Test
    public void webLinksAreHandledByScheme() {
        new UACommunication().openUrl("https://example.com/");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(unity.activity).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // http(s) stays in the WebView, loaded once by the activity itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/page2"));
        assertEquals("http://example.com/page2", shadowOf(webView).getLastLoadedUrl());

        // Other schemes open their app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@example.com"));
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        // An intent:// link is consumed; with nothing to open it, nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void deviceJsonIsGivenOnce() throws Exception {
        // init gathers the device data; getDeviceJson gives it once, then an empty string.
        DeviceMgr.init();
        JSONObject device = new JSONObject(DeviceMgr.getDeviceJson());
        // modelA holds Build.MODEL.
        assertEquals(android.os.Build.MODEL, device.getString("modelA"));
        assertTrue(device.has("isRoot"));
        assertTrue(device.has("innerTotalStorage"));
        assertEquals("", DeviceMgr.getDeviceJson());
    }

    @Test
    public void keyboardSendsTypingAndDone() throws Exception {
        AndroidKeyboard keyboard = new AndroidKeyboard();
        keyboard.Open("abc");
        // Drains what Open sent, so the next assertions see only messages caused by typing.
        unity.unread();
        EditText field = findEditText();
        assertEquals("abc", field.getText().toString());

        field.append("d");
        // Each change to the field sends the whole text to OnCustomInputAction.
        assertEquals(Arrays.asList("AndroidPlugin.OnCustomInputAction(abcd)"), unity.unread());

        // Emptied, the field keeps one space, and Unity hears the empty text.
        field.setText("");
        assertEquals(" ", field.getText().toString());
        assertEquals(Arrays.asList("AndroidPlugin.OnCustomInputAction()"), unity.unread());

        // Text pushed from Unity is not echoed.
        keyboard.SetText("xyz");
        // Drains whatever SetText caused, then checks that no echo follows.
        unity.unread();
        assertEquals("xyz", findEditText().getText().toString());
        assertTrue(unity.unread().isEmpty());

        // The IME Done action sends IsDone.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("AndroidPlugin.IsDone()"), unity.unread());

        keyboard.Close();
        unity.unread();
        // After Close, no EditText is left among the touchable views of the content.
        assertNull(findEditText());
    }

    private EditText findEditText() {
        // The field is looked for among the content view's touchable views; null means there is
        // none.
        for (View view : unity.activity.findViewById(android.R.id.content).getTouchables()) {
            if (view instanceof EditText) {
                return (EditText) view;
            }
        }
        return null;
    }

    @Test
    public void languageOutsideZeroToEightIsIgnored() {
        UACommunication.setLanguage(5);
        assertEquals(5, ChannelInfo.Instance.language);
        UACommunication.setLanguage(9);
        UACommunication.setLanguage(-1);
        // 9 and -1 fall outside 0 to 8 and leave the last accepted value, 5, in place.
        assertEquals(5, ChannelInfo.Instance.language);
        UACommunication.setLanguage(0);
        // 0 is the lower bound and is accepted.
        assertEquals(0, ChannelInfo.Instance.language);
    }
}
