package com.elnodex.open;

/**
 * 全屏视频回调. The SDK calls these on the UI thread.
 */
public interface FullScreenVideoListener {

    void onLoaded();

    void onLoadFailed(String error);

    /**
     * Called when the ad closes after the video played to its end.
     */
    void onPlayFinished(FullScreenVideoResult result);

    void onPlayFailed(String error);

    void onSkipped();
}
