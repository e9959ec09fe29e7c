/*
 * Loads, caches and shows full screen video ads from the ad SDK for a config key or a code id,
 * reporting each stage through the report methods it inherits. AdCodeProvider maps a key to a code
 * id, and loaded ads sit in a map from AdManager keyed by that code id. Each show path removes the
 * ad from that map before showing it. show falls through to load with a copied config that has
 * showWhenLoaded set, and loadInner then shows the ad once the SDK reports the video cached. The
 * fullScreenAd field holds the ad in hand between these steps, and every listener call is posted
 * to the UI thread.
 */
package com.elnodex.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elnodex.open.FullScreenAdConfig;
import com.elnodex.open.FullScreenVideoListener;
import com.elnodex.open.FullScreenVideoResult;
import com.elnodex.utils.Logger;

import java.util.Map;

/**
 * 全屏视频广告
 */
class FullScreenVideoAction extends AdAction {
    private static final String TAG = Logger.getTag("FullScreenVideoAction");

    /**
     * Set from the cache before a show or from the ad a load returns, and read by showLoaded
     * inside a posted runnable, so the value it holds when the runnable runs is the ad that gets
     * shown.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Set false by onAdShow and onSkippedVideo, true by onVideoComplete. onAdClose reads it to
     * choose between onPlayFinished and onSkipped.
     */
    private boolean videoCompleted = false;

    /**
     * 检测广告是否已加载
     *
     * @param codeId       代码位 id 信息
     * @return 为{@code true}表示已加载, 为{@code false}表示未进行广告加载或已加载且已展示
     */
    static boolean isLoaded(String codeId) {
        Logger.debug(TAG, "isLoaded() called with: codeId = [" + codeId + "]");
        // Loaded means a non-null entry is cached under the code id; an empty or null id is never
        // loaded and never reaches the map.
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }
        return getAdCache().get(codeId) != null;
    }

    /**
     * 展示已缓存的全屏视频广告, 如广告未加载, 则加载广告, 加载完成后则直接展示广告.
     *
     *
     * @param activity     当前界面, 用于设置广告活动环境
     * @param config       全屏广告配置
     * @param listener     全屏视频广告交互回调
     */
    void show(final Activity activity, FullScreenAdConfig config,
              FullScreenVideoListener listener) {
        Logger.debug(TAG, "show() called with: activity = [" + activity + "], config = ["
                + config + "], listener = [" + listener + "]");
        // The checks run in this order, and each failure reports through onPlayFailed with a
        // localized message and returns without touching the cache.
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        // Both key and openId are required; the openId later becomes the user id of the ad request
        // in loadInner.
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }
        // The key is turned into the SDK code id that keys the cache and every report for this ad.
        final String codeId = AdCodeProvider.getInstance().getFullScreenVideoId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: CodeId is invalid");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        if (isLoaded(codeId)) {
            // Taking the ad out of the cache before showing it means a second show for the same
            // code id finds nothing cached and starts a new load.
            fullScreenAd = getAdCache().remove(codeId);
            showLoaded(activity, codeId, listener);
        } else {
            // A copy of the caller's config, so that the load path shows the ad once the video is
            // cached, or at once if it is already cached, while the caller's config stays as it was.
            load(activity, new FullScreenAdConfig.Builder().setKey(config.getKey()).setOpenId(config.getOpenId())
                    .setShowWhenLoaded(true).build(), listener);
        }
    }

    private void showLoaded(final Activity activity, final String codeId, FullScreenVideoListener listener) {
        // When fullScreenAd is null the listener hears onPlayFailed with the no-ads message
        // instead of a show.
        if (fullScreenAd != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fullScreenAd.showFullScreenVideoAd(activity);
                    // Every caller has already taken the ad out of the cache, so this finds
                    // nothing left to drop.
                    removeCached(codeId);
                }
            });
        } else {
            Log.w(TAG, "show failed: no ad");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_no_ads"));
        }
    }

    /**
     * 加载全屏视频广告
     *
     *
     * @param activity     当前界面, 用于设置广告活动环境
     * @param config       全屏广告配置
     * @param listener     广告加载回调
     */
    void load(final Activity activity, final FullScreenAdConfig config,
            final FullScreenVideoListener listener) {
        Logger.debug(TAG, "load() called with: activity = [" + activity + "], config = ["
                + config + "], listener = [" + listener + "]");
        // Same checks as show, but failures go to onLoadFailed because the caller asked for a
        // load.
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        final String codeId = AdCodeProvider.getInstance().getFullScreenVideoId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        // A cached ad is not requested again: the listener still hears onLoaded, and with
        // showWhenLoaded the ad is taken from the cache and shown, so a repeated load makes no new
        // request.
        if (isLoaded(codeId)) {
            Logger.debug(TAG, "load: 该广告已加载, 无需重复加载");
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }

            if (config.isShowWhenLoaded()) {
                fullScreenAd = getAdCache().remove(codeId);
                showLoaded(activity, codeId, listener);
            }
        } else {
            // Otherwise a fresh request goes out, and the ad only enters the cache once the SDK
            // returns it.
            loadInner(activity, config, codeId, listener);
        }

    }

    private void loadInner(final Activity activity, final FullScreenAdConfig config,
                           final String codeId,
                           final FullScreenVideoListener listener) {
        Logger.debug(TAG, "loadInner() called with: activity = [" + activity + "], config = ["
                + config + "], codeId = [" + codeId + "], listener = [" + listener + "]");
        // Orientation comes from the global landscape flag in AdCodeProvider, not from the
        // activity's current orientation; deep links are allowed and openId is sent as the user
        // id.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setOrientation(AdCodeProvider.getInstance().getGlobalData(activity).isLandscape() ?
                        TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .build();
        // Load start is reported before the request is made, so a start report exists even for a
        // request that later fails.
        reportLoadStart(activity, codeId, config.getOpenId(), null);
        AdManager.getInstance().getAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + msg);
                // The SDK's own message goes straight to onLoadFailed; its error code is only
                // logged.
                notifyLoadFailed(listener, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.debug(TAG, "onFullScreenVideoAdLoad: " + ad);
                // The ad is cached as soon as the SDK returns it, before its video is cached, so
                // isLoaded turns true from here on, while the listener hears onLoaded only later,
                // in onFullScreenVideoCached.
                fullScreenAd = ad;
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);
                cacheAd(codeId, fullScreenAd);

                // Of these events only onAdClose reaches the caller's listener; the others feed
                // reports.
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.debug(TAG, "onAdShow");
                        // Each play starts not completed, whatever an earlier play set.
                        videoCompleted = false;
                        reportShow(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.debug(TAG, "onAdVideoBarClick");
                        reportClick(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdClose() {
                        Logger.debug(TAG, "onAdClose");
                        if (listener != null) {
                            SdkContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Worked through: onAdShow then onVideoComplete leaves
                                    // videoCompleted true, so onPlayFinished carries the result
                                    // string for this code id; onAdShow then onSkippedVideo, or a
                                    // close with neither, leaves it false and onSkipped fires. The
                                    // field is read when the runnable runs, not when the close
                                    // happened.
                                    if (videoCompleted) {
                                        listener.onPlayFinished(new FullScreenVideoResult(getPlayResult(codeId)));
                                    } else {
                                        listener.onSkipped();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.debug(TAG, "onVideoComplete");
                        videoCompleted = true;
                        reportWithType(activity, codeId, config.getOpenId(), 1, null);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.debug(TAG, "onSkippedVideo");
                        videoCompleted = false;
                        reportWithType(activity, codeId, config.getOpenId(), 3, null);
                    }
                });

                //apk下载信息
                if (fullScreenAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // Download progress is only logged, and only for ads whose interaction type is
                    // an app download.
                    fullScreenAd.setDownloadListener(new TTAppDownloadListener() {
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
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.debug(TAG, "load onFullScreenVideoCached");
                if (listener != null) {
                    SdkContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }

                // showWhenLoaded comes from the config; with it false the ad stays cached for a
                // later show or showCached.
                if (config.isShowWhenLoaded()) {
                    // This load's ad is taken from the cache; when another show has already taken
                    // and shown it, it is not shown again.
                    fullScreenAd = getAdCache().remove(codeId);
                    if (fullScreenAd != null) {
                        showLoaded(activity, codeId, listener);
                    }
                }
            }
        });
    }

    /**
     * Checks the arguments for loading a full screen video ad by code id.
     *
     * @param activity       Current interface, providing the context of the SDK
     * @param codeId         Advertising code bit Id
     * @param openId         Identifies the user
     * @param isLandscape     Whether the video is landscape (video width greater than height)
     * @param playWhenLoaded    Whether to play immediately after loading is complete
     * @param listener       Full screen video ad interaction listener
     */
    void loadByCode(final Activity activity, final String codeId, String openId, boolean isLandscape,
               boolean playWhenLoaded, final FullScreenVideoListener listener) {
        Logger.debug(TAG, "load() called with: activity = [" + activity + "], codeId = [" + codeId
                + "], openId = [" + openId + "], isLandscape = [" + isLandscape
                + "], playWhenLoaded = [" + playWhenLoaded + "], listener = [" + listener + "]");

        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }

        // An empty code id gets its own message, unlike the invalid-param message the key-based
        // paths use.
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: codeId is null");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_code_id_null"));
            return;
        }

    }

    /**
     * Show full screen video ad that has been loaded
     *
     * @param activity       Current interface, providing the context of the SDK
     * @param codeId         Advertising code bit Id
     * @param listener       Full screen video ad interaction listener
     */
    void showCached(final Activity activity, String codeId, FullScreenVideoListener listener) {
        Logger.debug(TAG, "show() called with: activity = [" + activity + "], codeId = ["
                + codeId + "], listener = [" + listener + "]");
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: codeId is null");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_code_id_null"));
            return;
        }

        // Unlike show, this path never starts a load: a code id with nothing cached ends in
        // onPlayFailed with the not-loaded message.
        if (!isLoaded(codeId)) {
            Log.w(TAG, "show failed: No loaded video");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_not_load"));
            return;
        }

        // The ad is held in a local and not in fullScreenAd, so this path leaves the field as it
        // was.
        final TTFullScreenVideoAd cachedAd = getAdCache().remove(codeId);
        if (cachedAd != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cachedAd.showFullScreenVideoAd(activity);
                }
            });
        } else {
            Log.w(TAG, "show failed: no ad");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_no_ads"));
        }
    }

    /**
     * 如广告已加载, 则直接展示广告, 否则转入 loadByCode.
     *
     * @param activity     当前界面
     * @param codeId       广告代码位 id
     * @param openId       用户唯一标识
     * @param isLandscape  是否为横屏
     * @param listener     广告加载回调
     */
    void showOrLoad(final Activity activity, final String codeId,
                    String openId, boolean isLandscape, final FullScreenVideoListener listener) {
        Logger.debug(TAG, "show() called with: activity = [" + activity + "], codeId = ["
                + codeId + "], openId = [" + openId + "], isLandscape = ["
                + isLandscape + "], listener = [" + listener + "]");
        // isLoaded is false for an empty code id, so that case goes to loadByCode, which reports
        // it through onLoadFailed.
        if (isLoaded(codeId)) {
            showCached(activity, codeId, listener);
        } else {
            loadByCode(activity, codeId, openId, isLandscape, true, listener);
        }
    }

    /**
     * Load paths report failures through this helper, show paths through notifyPlayFailed; both
     * drop the message when there is no listener.
     */
    private void notifyLoadFailed(final FullScreenVideoListener listener, final String message) {
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(message);
                }
            });
        }
    }

    private void notifyPlayFailed(final FullScreenVideoListener listener, final String message) {
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayFailed(message);
                }
            });
        }
    }

    /**
     * 获取代码位对应的播放结果信息
     *
     * @param codeId 广告代码位 id
     */
    private String getPlayResult(String codeId) {
        // Looks up the string for this code id in AdCodeProvider with the context from SdkContext
        // rather than the activity.
        return AdCodeProvider.getInstance().getFullScreenVideoKey(SdkContext.getContext(), codeId);
    }

    @Override
    protected int getAdType() {
        return 5;
    }

    private static Map<String, TTFullScreenVideoAd> getAdCache() {
        // The map is fetched from AdManager on every call instead of kept in a field, so the
        // static isLoaded and every instance read it from the same source.
        return AdManager.getInstance().getFullScreenVideoAds();
    }

    private void cacheAd(String codeId, TTFullScreenVideoAd ad) {
        // A null ad is never stored, so any cached entry is non-null and isLoaded can test get
        // against null.
        if (ad == null) return;
        getAdCache().put(codeId, ad);
    }

    private void removeCached(String codeId) {
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        getAdCache().remove(codeId);
    }
}
