/*
 * Builds and shows the SDK's own alert-style dialogs from the sa_dialog layout. The static
 * showMessage, showConfirm and showDialog helpers fill default texts from string resources and
 * return early when the activity is not alive. Otherwise, on the UI thread, they set up the
 * private Builder, whose create() inflates the layout, wires the buttons and returns the dialog.
 * show() adds an immersive path that applies ImmersiveUtils to the window while it appears.
 */
package com.elnodex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnodex.action.SdkContext;
import com.elnodex.utils.ImmersiveUtils;
import com.elnodex.utils.ResourceUtils;

public class SDKDialog extends Dialog {

    /**
     * This flag is written by setImmersive and read only by show().
     */
    private boolean immersive;

    public SDKDialog(Context context) {
        super(context);
    }

    public SDKDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SDKDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * In immersive mode the window carries FLAG_NOT_FOCUSABLE while it is first shown and
     * ImmersiveUtils.applyImmersive runs. The flag is cleared afterwards so that the buttons can
     * receive input again.
     */
    @Override
    public void show() {
        if (immersive) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            super.show();

            // The window is fetched again here, so the immersive settings are applied even when
            // window was null above.
            ImmersiveUtils.applyImmersive(getWindow());

            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }

    }

    /**
     * A one-button message that uses the sa_sure string as its label and the default title.
     */
    public static void showMessage(final Context context, final CharSequence message, final OnClickListener positiveListener) {
        showMessage(context, message, ResourceUtils.getString(context, "sa_sure"), positiveListener);
    }

    public static void showMessage(final Context context, final CharSequence message, final String positiveBtn, final OnClickListener positiveListener) {
        showDialog(context, null, message, positiveBtn, positiveListener);
    }

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException before anything is shown.
     */
    public static void showDialog(final Context context, final String title, final CharSequence message,
                                  final String positiveBtn, final OnClickListener positiveListener) {
        // When the activity is not alive, the method returns without showing anything, and
        // positiveListener is never called.
        if (!SdkContext.isActivityAlive((Activity) context)) {
            return;
        }

        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Builder builder = new Builder(context);
                // A null or empty title falls back to the sa_tips string, and create() applies the
                // same fallback.
                builder.setTitle(TextUtils.isEmpty(title) ? ResourceUtils.getString(context, "sa_tips") : title);
                builder.setMessage(message);
                // The back key cannot close this dialog, so the buttons are the intended way out.
                builder.setCancelable(false);
                builder.setPositiveButton(positiveBtn, positiveListener);

                Dialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * A two-button message where the caller supplies both labels and both listeners.
     */
    public static void showMessage(final Context context, final CharSequence message, final String negativeBtn, final OnClickListener negativeListener,
                                   final String positiveBtn, final OnClickListener positiveListener) {
        showDialog(context, null, message,
                negativeBtn, negativeListener,
                positiveBtn, positiveListener);
    }

    /**
     * A confirm dialog with sa_cancel on the left button and sa_sure on the right.
     */
    public static void showConfirm(final Context context, final CharSequence message, final OnClickListener negativeListener, final OnClickListener positiveListener) {
        showDialog(context, null, message,
                ResourceUtils.getString(context, "sa_cancel"), negativeListener,
                ResourceUtils.getString(context, "sa_sure"), positiveListener);
    }

    public static void showDialog(final Context context, final String title, final CharSequence message,
                                  final String negativeBtn, final OnClickListener negativeListener,
                                  final String positiveBtn, final OnClickListener positiveListener) {
        // The same Activity cast and alive check apply here as in the one-button showDialog.
        if (!SdkContext.isActivityAlive((Activity) context)) {
            return;
        }

        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Builder builder = new Builder(context);
                builder.setTitle(TextUtils.isEmpty(title) ? ResourceUtils.getString(context, "sa_tips") : title);
                builder.setMessage(message);
                builder.setCancelable(false);
                // When the negative label is empty it is not passed on, and create() then hides
                // the left button. For example, a null negativeBtn gives a dialog with a single
                // button.
                if (!TextUtils.isEmpty(negativeBtn)) {
                    builder.setNegativeButton(negativeBtn, negativeListener);
                }
                builder.setPositiveButton(positiveBtn, positiveListener);
                Dialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Collects the texts, listeners and flags, and create() turns them into an SDKDialog. Any
     * field that is not set stays null or false.
     */
    private static class Builder {

        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean cancelable;
        private boolean immersive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setImmersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * The sa_dialog layout must contain all four view ids as TextViews, or the lookups and calls
         * below fail.
         */
        public SDKDialog create() {
            final SDKDialog dialog = new SDKDialog(context, ResourceUtils.getStyle(context, "sa_style_dialog"));
            View dialogView = ResourceUtils.inflateLayout(context, "sa_dialog", null);
            dialog.setContentView(dialogView);

            TextView contentTv = ResourceUtils.findView(dialogView, "sa_content_tv");
            TextView titleTv = ResourceUtils.findView(dialogView, "sa_title_tv");
            titleTv.setText(TextUtils.isEmpty(title) ? ResourceUtils.getString(context, "sa_tips") : title);
            TextView leftBtn = ResourceUtils.findView(dialogView, "sa_left_btn");
            TextView rightBtn = ResourceUtils.findView(dialogView, "sa_right_btn");
            // For example, positiveText "OK" with a null listener shows the button, but a tap does
            // nothing. An empty text sets the button to GONE, so it takes no space.
            if (!TextUtils.isEmpty(positiveText)) {
                rightBtn.setText(positiveText);
                if (this.positiveListener != null) {
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the dialog and BUTTON_POSITIVE. The dialog is
                            // not dismissed here, so it stays open unless the listener closes it
                            // through that DialogInterface.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                rightBtn.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                leftBtn.setText(negativeText);
                if (this.negativeListener != null) {
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same as the positive side, but with BUTTON_NEGATIVE, and again the
                            // dialog is not dismissed.
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                leftBtn.setVisibility(View.GONE);
            }

            // An empty message leaves whatever text the layout defines. Otherwise the text is set
            // and the TextView gets a scrolling movement method so that long messages can be
            // scrolled.
            if (!TextUtils.isEmpty(message)) {
                contentTv.setText(message);
                contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            // A touch outside never closes the dialog, and the back key follows the cancelable
            // flag, which every showDialog call sets to false.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            // The builder's immersive flag is copied so that show() takes the matching path.
            dialog.setImmersive(immersive);
            return dialog;
        }
    }


}
