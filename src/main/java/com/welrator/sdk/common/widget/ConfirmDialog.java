/*
 * Builds the dialog entirely in code with no layout file. The message sits above a horizontal row
 * that holds the cancel button first and the OK button second.
 */
package com.welrator.sdk.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled message with a cancel and an OK button. Either button closes the dialog, then runs its
 * listener; there is no other way out.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity, String title, String message, String cancelText, String okText, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(activity);
        setTitle(title);
        // Back presses and touches outside do nothing, so the caller's two listeners are the only
        // outcomes.
        setCancelable(false);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, cancelText, cancelListener));
        buttons.addView(button(activity, okText, okListener));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(messageView);
        content.addView(buttons);
        setContentView(content);
    }

    /**
     * Wraps the caller's listener so dismiss runs first. The dialog is therefore already closing
     * when the listener starts its work, even if that listener throws.
     */
    private Button button(Activity activity, String text, final View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        return button;
    }
}
