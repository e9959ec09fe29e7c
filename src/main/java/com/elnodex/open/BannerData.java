/*
 * Pairs a loaded TTNativeExpressAd with the view that displays it, so a caller can place the view
 * and later release the ad.
 */
package com.elnodex.open;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class BannerData {
    private TTNativeExpressAd nativeAd;
    private View bannerView;

    public BannerData(TTNativeExpressAd ad, View adView) {
        nativeAd = ad;
        bannerView = adView;
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * Only the ad object is destroyed here; the view is not touched.
     */
    public void destroy() {
        if(nativeAd != null) nativeAd.destroy();
    }
}
