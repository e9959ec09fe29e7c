// Stand-in for the Pangle ad SDK's TTNativeExpressAd: a banner or interstitial whose render()
// builds a plain coloured "广告" placeholder view. A banner reports its show when the view is
// attached to a window; an interstitial shows in a plain Dialog and reports its dismissal.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class TTNativeExpressAd {
    private static final String TAG = "TTNativeExpressAd";
    private static final int BANNER_COLOR = Color.rgb(0x15, 0x65, 0xC0);
    private static final int INTERSTITIAL_COLOR = Color.rgb(0xBF, 0x36, 0x0C);

    private final Context context;
    private final AdSlot adSlot;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private int slideIntervalTime;
    private TextView adView;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot adSlot, boolean interstitial) {
        this.context = context;
        this.adSlot = adSlot;
        this.interstitial = interstitial;
    }

    public void setSlideIntervalTime(int intervalTime) {
        this.slideIntervalTime = intervalTime;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLAIN;
    }

    /** A plain ad downloads no app, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Builds the placeholder view on the main thread and answers onRenderSuccess with the slot's
     * accepted size in dp.
     */
    public void render() {
        TTAdManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                View view = getOrCreateView();
                Log.d(TAG, "render: " + adSlot);
                if (listener != null) {
                    listener.onRenderSuccess(view, adSlot.getExpressViewAcceptedWidth(),
                            adSlot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    /**
     * Shows the ad view in a plain Dialog over the activity and reports onAdShow; closing the
     * dialog reports onAdDismiss to an AdInteractionListener.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "show failed: activity is gone");
            return;
        }
        final View view = getOrCreateView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                toPx(adSlot.getExpressViewAcceptedWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                toPx(adSlot.getExpressViewAcceptedHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Log.d(TAG, "dismiss: " + adSlot);
                dialog = null;
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
        Log.d(TAG, "show: " + adSlot);
        if (listener != null) {
            listener.onAdShow(view, getInteractionType());
        }
    }

    /**
     * Drops the listeners and closes a showing interstitial; the view itself is left where it is.
     */
    public void destroy() {
        Log.d(TAG, "destroy: " + adSlot);
        listener = null;
        dislikeCallback = null;
        if (adView != null) {
            adView.setOnClickListener(null);
        }
        if (dialog != null) {
            Dialog showing = dialog;
            dialog = null;
            showing.dismiss();
        }
    }

    private View getOrCreateView() {
        if (adView != null) {
            return adView;
        }
        final TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, interstitial ? 28 : 18);
        view.setBackgroundColor(interstitial ? INTERSTITIAL_COLOR : BANNER_COLOR);
        int padding = toPx(8, 0);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                toPx(adSlot.getExpressViewAcceptedWidth(), ViewGroup.LayoutParams.MATCH_PARENT),
                toPx(adSlot.getExpressViewAcceptedHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            }
        });
        if (!interstitial) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Log.d(TAG, "banner shown: " + adSlot);
                    if (listener != null) {
                        listener.onAdShow(v, getInteractionType());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        adView = view;
        return view;
    }

    /**
     * dp to px; a size of 0 or less gives the fallback.
     */
    private int toPx(float dp, int fallback) {
        if (dp <= 0) {
            return fallback;
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {

        void onAdDismiss();
    }
}
