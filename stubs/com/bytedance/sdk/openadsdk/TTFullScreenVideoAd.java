// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd: a loaded full-screen video that, when
// shown, plays through at once on the caller's thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTFullScreenVideoAd {
    private static final String TAG = "TTFullScreenVideoAd";

    private final AdSlot adSlot;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLAIN;
    }

    /** A plain ad downloads no app, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Plays the video through synchronously: onAdShow, onVideoComplete, onAdClose. An ad plays
     * once; a second show is ignored.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            Log.w(TAG, "already shown: " + adSlot);
            return;
        }
        shown = true;
        Log.d(TAG, "show: " + adSlot);
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onAdClose();
    }

    public interface FullScreenVideoAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
