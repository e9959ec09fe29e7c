package com.elnodex.open;

/**
 * 激励视频回调. The SDK calls these on the UI thread.
 */
public interface RewardVideoListener {

    void onLoaded();

    void onLoadFailed(String error);

    /**
     * Called when the ad closes after the reward was verified.
     */
    void onPlayFinished(RewardVideoResult result);

    void onPlayFailed(String error);

    void onSkipped();
}
