/*
 * Shows the soft keyboard over the Unity activity through a hidden single-line EditText and relays
 * what is typed back to Unity. Open attaches a full-size RelativeLayout to the parent of the first
 * leaf view under the content view, then adds a new transparent field to it. SetText replaces the
 * field's text without echoing it, and Close hides the keyboard and detaches both views. View work
 * is posted to the UI thread, so each public call returns before its work runs, and the work runs
 * in call order.
 */
package com.belvaren.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class AndroidKeyboard {
    
    /**
     * Taken from UnityPlayer.currentActivity in the constructor; Open and Close do nothing when it
     * is null.
     */
    Activity context;
    InputMethodManager imm;
    RelativeLayout mainLayout;
    EditText textArea;

    public AndroidKeyboard() {
        context = UnityPlayer.currentActivity;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Depth-first search for the first descendant that is not a ViewGroup; an empty group yields
     * null and the search moves on to its next sibling. For a content view holding an empty
     * FrameLayout and then a SurfaceView, the SurfaceView is returned; if every branch ends in an
     * empty group, the result is null.
     */
    private static View getLeafView(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View leafView = getLeafView(group.getChildAt(i));
                if (leafView != null) {
                    return leafView;
                }
            }
        } else {
            return v;
        }
        return null;
    }

    public void Open(final String text) {
        if (context == null) return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout is kept across repeated Open calls and is rebuilt only after Close
                // has cleared it.
                if (mainLayout == null) {
                    ViewGroup contentView = context.findViewById(android.R.id.content);
                    View leafView = getLeafView(contentView);
                    ViewGroup parent = (ViewGroup) leafView.getParent();
                    mainLayout = new RelativeLayout(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Added as the parent's last child, so it is drawn above that parent's other
                    // children.
                    parent.addView(mainLayout, params);
                }
                textArea = new EditText(context);
                mainLayout.addView(textArea);
                textArea.setText(text);
                textArea.setBackgroundColor(Color.TRANSPARENT);
                // Transparent text and background keep the field invisible, so only the keyboard
                // shows.
                textArea.setTextColor(Color.TRANSPARENT);
                textArea.setFocusableInTouchMode(true);
                textArea.requestFocus();
                textArea.setCursorVisible(false);
                textArea.setSingleLine();
                imm.showSoftInput(textArea, 0);
                // Puts the cursor at the end of the preset text, so typing appends to it.
                textArea.setSelection(textArea.getText().length());
                // The watcher is attached after the initial setText, so the starting text is not
                // sent to Unity.
                textArea.addTextChangedListener(textWatcher);
                // Any editor action, whatever its actionId, reports completion to Unity; returning
                // true consumes the action.
                textArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        Done();
                        return true;
                    }
                });
            }
        });
    }
    
    public void SetText(final String text) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textArea == null) return;
                // Detaching the watcher keeps text pushed in from Unity from being sent back to
                // Unity.
                textArea.removeTextChangedListener(textWatcher);
                textArea.setText(text);
                textArea.addTextChangedListener(textWatcher);
                textArea.setSelection(text.length());
            }
        });
    }

    public void Close() {
        if (context == null) return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textArea == null) return;
                imm.hideSoftInputFromWindow(textArea.getWindowToken(), 0);
                mainLayout.removeView(textArea);
                // Because textArea was removed first, mainLayout holds no leaf, so this search
                // cannot stop inside it.
                ViewGroup contentView = context.findViewById(android.R.id.content);
                View leafView = getLeafView(contentView);
                ViewGroup parent = (ViewGroup) leafView.getParent();
                parent.removeView(mainLayout);
                // the detached layout must be recreated and attached again on the next Open
                mainLayout = null;
                textArea = null;
            }
        });
    }

    void SendData(String text) {         
        // Sends the full current text to the Unity object "AndroidPlugin", method
        // "OnCustomInputAction".
        UnityPlayer.UnitySendMessage("AndroidPlugin", "OnCustomInputAction", text);
    }

    void Done() {
        UnityPlayer.UnitySendMessage("AndroidPlugin", "IsDone", "");
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field is refilled with one space and the cursor is placed after it; the
            // watcher is detached around setText so the refill does not re-enter this method.
            if (editable.toString().equals("")) {
                textArea.removeTextChangedListener(this);
                textArea.setText(" ");
                textArea.addTextChangedListener(this);
                textArea.setSelection(1);
            }
            SendData(editable.toString());
        }
    };
    
}
