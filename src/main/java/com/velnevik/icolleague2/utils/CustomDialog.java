/*
 * A Dialog whose content its Builder assembles in code: an optional icon, an optional centred
 * title, the message, and up to two equal-width buttons with the negative one first. Each button
 * calls its listener with the dialog and its BUTTON_ constant, or dismisses the dialog when no
 * listener is set. showAlertDialog builds and shows a one-button version.
 */
package com.velnevik.icolleague2.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义提示框：标题、内容、确定/取消按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * 只有一个按钮的提示框，buttonText为空时用"确定"，listener为空时点击关闭
     */
    public static CustomDialog showAlertDialog(Context context, String title, String message,
                                               String buttonText, int iconRes,
                                               DialogInterface.OnClickListener listener) {
        // Each call makes a new dialog; the caller keeps the returned instance to dismiss it
        // later.
        Builder builder = new Builder(context);
        // An iconRes of 0 adds no icon, because create checks for zero.
        builder.setTitle(title).setMessage(message).setIcon(iconRes)
                .setPositiveButton(TextUtils.isEmpty(buttonText) ? "确定" : buttonText, listener);
        // create only builds the dialog; it appears when show is called.
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * 0 means no icon.
         */
        private int iconRes;
        /**
         * A null text leaves the button out; an empty string still adds a button with no label.
         */
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Can be called more than once; each call builds new views and a new dialog from the
         * current settings.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, since Android requires window features to be
            // requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16dp in pixels, e.g. 24 at density 1.5, used for the outer padding and the gap above
            // and below the message.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad);
            if (iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                root.addView(icon);
            }
            // A null or empty title adds no view, so no blank line appears.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            // The message view is added in every case, even with null text.
            messageView.setText(message);
            messageView.setTextSize(16);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(0, pad, 0, pad);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so it sits on the left; width 0 with weight 1
            // splits the row evenly, or gives a single button the full width.
            if (negativeText != null) {
                buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            // Guarded in case no window is present; the transparent window background leaves only
            // the white layout visible.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private Button makeButton(final CustomDialog dialog, String text,
                                  final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener set, this code does not close the dialog; it stays open
                        // unless the listener dismisses it.
                        listener.onClick(dialog, which);
                    } else {
                        // Without a listener, a press only closes the dialog.
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
