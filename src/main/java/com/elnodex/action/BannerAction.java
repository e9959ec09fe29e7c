/*
 * Loads one express banner ad for a caller and reports its life cycle. load checks the config and
 * turns its key into a code id through AdCodeProvider. loadInner then builds an ad slot, sends a
 * load-start report and asks AdManager's shared TTAdNative for the banner. On a non-empty result
 * it keeps the first ad, wires click, show, render, dislike and download listeners, and renders
 * it. The caller's BannerListener hears onLoaded after rendering, onDislike on a dislike choice,
 * and onLoadFailed on each failure. Load, show and click reports go through AdAction with ad type
 * 2.
 */
package com.elnodex.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elnodex.open.BannerConfig;
import com.elnodex.open.BannerData;
import com.elnodex.open.BannerListener;
import com.elnodex.utils.Logger;

import java.util.List;

class BannerAction extends AdAction {
    private static final String TAG = Logger.getTag("BannerAction");
    /**
     * Passed to setSlideIntervalTime after each load: 30 * 1000 = 30000 ms.
     */
    private static final int SLIDE_INTERVAL_MS = 30 * 1000;

    /**
     * Holds the latest loaded ad; each successful load replaces it.
     */
    private TTNativeExpressAd bannerAd;

    void load(final Activity activity, BannerConfig config, final BannerListener listener) {
        Logger.debug(TAG, "load() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
        String codeId;

        // These checks run before any request or report. A null config, an empty key or an empty
        // open id fails at once with the invalid-param text, and nothing is sent.
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        // The config key is mapped to a banner code id. An empty result fails with the same
        // invalid-param text as bad input.
        codeId = AdCodeProvider.getInstance().getBannerId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        loadInner(activity, config, codeId, listener);
    }

    private void loadInner(final Activity activity, final BannerConfig config, final String codeId, final BannerListener listener) {
        Logger.debug(TAG, "loadInner() called with: activity = [" + activity + "], config = [" + config + "], codeId = [" + codeId + "], listener = [" + listener + "]");
        // The open id becomes the slot's user id, and the width and height from the config are the
        // accepted size in dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setExpressViewAcceptedSize(config.getWidthDp(), config.getHeightDp())//单位dp
                .build();
        // The load-start report goes out before the request, with no callback, so loading does not
        // wait on its result.
        reportLoadStart(activity, codeId, config.getOpenId(), null);
        AdManager.getInstance().getAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + message);
                // The SDK's own message is passed on as it is, not as a localized resource string
                // like the other failures.
                notifyLoadFailed(listener, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Logger.debug(TAG, "load onBannerAdLoad: " + ads);
                // A null or empty list counts as a failure with the load-fail text, and no success
                // report is sent.
                if (ads == null || ads.isEmpty()) {
                    Log.w(TAG, "No Banner Ads");
                    notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_load_fail"));
                    return;
                }

                // Success is reported as soon as ads arrive, before rendering, so a later render
                // failure still follows a success report.
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);
                // Only the first ad is used; any others in the list are ignored.
                bannerAd = ads.get(0);
                bannerAd.setSlideIntervalTime(SLIDE_INTERVAL_MS);//设置轮播的时间间隔
                // Clicks and shows each send a report with this load's code id and open id. A
                // render failure reaches the caller as onLoadFailed with the show-fail text.
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.debug(TAG, "onAdClicked: type = " + type);
                        reportClick(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.debug(TAG, "onAdShow: type = " + type);
                        reportShow(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.w(TAG, "load onRenderFail: code = " + code + ", msg = " + msg);
                        notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_show_fail"));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.debug(TAG, "onRenderSuccess: width: " + width + ", height: " + height);
                        // onLoaded fires only after rendering succeeds, carrying this load's ad
                        // and its rendered view. It is called on the SDK callback thread, while
                        // failures are posted through SdkContext.runOnUiThread.
                        if (listener != null) {
                            listener.onLoaded(new BannerData(ads.get(0), view));
                        }
                    }
                });
                // The dislike dialog is tied to the caller's activity. Choosing a reason calls
                // onDislike, while cancelling only logs.
                bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        Logger.debug(TAG, "Dislike onSelected: position: " + position + ", value: " + value);
                        if (listener != null) {
                            listener.onDislike();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "Dislike onCancel");
                    }
                });

                // 4: 下载类广告
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Logger.debug(TAG, "onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadActive fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadPaused fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadFailed fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadFinished fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.debugFormat(TAG, "onInstalled fileName:%s, appName:%s", fileName, appName);
                        }
                    });
                }
                // Render runs last so every listener above is in place when its callbacks arrive.
                // onLoaded comes only through onRenderSuccess.
                bannerAd.render();
            }
        });
    }

    /**
     * With a null listener nothing is posted; otherwise onLoadFailed runs on the UI thread through
     * SdkContext.
     */
    private void notifyLoadFailed(final BannerListener listener, final String msg) {
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(msg);
                }
            });
        }
    }

    // 2: 横幅广告
    @Override
    protected int getAdType() {
        // AdAction adds this value to every load, show, status and click report from this class.
        return 2;
    }

}
