package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player view and its message bridge. The engine is not rebuilt: the view
 * holds one plain child where the game would draw, and each message sent to the game's scripts is
 * printed and kept in the order sent.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    private static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        synchronized (messages) {
            messages.add(line);
        }
    }

    /**
     * Every message sent so far, as "object.method(message)".
     */
    public static List<String> getSentMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
