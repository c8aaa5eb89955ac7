package com.belvaren.winnersdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.welrator.backend.SdkBackendServer;
import com.welrator.sdk.login.SdkActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Unity's part for the tests and the example: starts the SDK backend stand-in at the SDK's
 * address, launches the manifest's launcher activity as Android would, hands activity results
 * back, and reads what Unity was sent.
 */
public class UnityHost {
    public final MainActivity activity;
    public final SdkBackendServer backend;
    private int seen = UnityPlayer.getSentMessages().size();

    public UnityHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = SdkBackendServer.start(context.getString(R.string.welrator_server_url));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        activity = Robolectric.buildActivity(launched, launcher).setup().get();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * The next message sent to Unity that starts with prefix (such as "SevenSenseMgr.LoginRt"),
     * waiting for it to come.
     */
    public String next(String prefix) throws InterruptedException {
        String[] found = new String[1];
        waitFor(() -> {
            List<String> messages = UnityPlayer.getSentMessages();
            while (found[0] == null && seen < messages.size()) {
                String message = messages.get(seen++);
                if (message.startsWith(prefix + "(")) {
                    found[0] = message.substring(prefix.length() + 1, message.length() - 1);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The messages sent to Unity since the last one read.
     */
    public List<String> unread() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = UnityPlayer.getSentMessages();
        List<String> unread = messages.subList(seen, messages.size());
        seen = messages.size();
        return unread;
    }

    /**
     * Runs the SDK activity that the game started for a result, then hands its result back.
     */
    public void runSdkActivity() throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<SdkActivity> sdk = Robolectric.buildActivity(SdkActivity.class, started.intent).setup();
        waitFor(() -> sdk.get().isFinishing());
        ShadowActivity result = shadowOf(sdk.get());
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
    }
}
