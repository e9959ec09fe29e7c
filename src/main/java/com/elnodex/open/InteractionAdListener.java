package com.elnodex.open;

/**
 * 插屏回调. The SDK calls these on the UI thread.
 */
public interface InteractionAdListener {

    void onLoaded();

    void onLoadFailed(String error);

    void onShow(InteractionAdResult result);

    void onShowFailed(String error);

    void onDismiss();
}
