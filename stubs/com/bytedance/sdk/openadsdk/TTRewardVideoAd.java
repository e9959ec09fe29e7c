// Stand-in for the Pangle ad SDK's TTRewardVideoAd: a loaded reward video that, when shown, plays
// through at once on the caller's thread and grants its reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTRewardVideoAd {
    private static final String TAG = "TTRewardVideoAd";
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLAIN;
    }

    /** A plain ad downloads no app, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Plays the video through synchronously: onAdShow, onVideoComplete, onRewardVerify(true, ...),
     * onAdClose. An ad plays once; a second show is ignored.
     */
    public void showRewardVideoAd(Activity activity) {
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
        listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME);
        listener.onAdClose();
    }

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
