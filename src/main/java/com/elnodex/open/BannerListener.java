package com.elnodex.open;

/**
 * Banner回调.
 */
public interface BannerListener {

    /**
     * Called once the banner has rendered; data holds its view.
     */
    void onLoaded(BannerData data);

    void onLoadFailed(String error);

    /**
     * The user chose a dislike option on the banner.
     */
    void onDislike();
}
