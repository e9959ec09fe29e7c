/*
 * Loads and plays rewarded video ads from the ad SDK and relays their events to a
 * RewardVideoListener on the UI thread. show and load both check the activation value, the
 * config's key and open id, and the code id that AdCodeProvider maps the key to. They then either
 * reuse an ad already held in the map kept by AdManager or call loadAd. loadAd puts the loaded ad
 * in that map and wires listeners that report events and pass the reward data from onRewardVerify
 * to onAdClose through instance fields. An ad leaves the map when it is shown, so a later show or
 * load for the same code id has to fetch a new one.
 */
package com.elnodex.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.RewardVideoResult;
import com.elnodex.utils.Logger;

import java.util.Map;

/**
 * <p>描述:激励视频控制类</p>
 */
class RewardVideoController extends AdAction {
    private static final String TAG = Logger.getTag("RewardVideoAction");
    /**
     * The ad this instance last loaded or took from the map; showAd plays whatever this field
     * holds when its UI-thread task runs.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Reward data copied from the latest onRewardVerify and read when the close callback builds
     * the RewardVideoResult.
     */
    private boolean rewardVerified;
    private int rewardAmount;
    private String rewardName;
    private boolean rewardVerifyReceived = false;

    /**
     * Static, so it checks the map shared through AdManager rather than anything held by this
     * instance; the key is the code id, not the config key, and an empty key gives false.
     */
    static boolean isLoaded(final String key) {
        Logger.debug(TAG, "isLoaded() called with: codeId = [" + key + "]");
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return getAdMap().get(key) != null;
    }

    /**
     * The three checks fail through onPlayFailed with a localized message; the first passes only
     * when an activation value is stored, whatever state the activity itself is in.
     */
    void show(final Activity activity, RewardVideoConfig config, final RewardVideoListener listener) {
        Logger.debug(TAG, "show() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        final String codeId = AdCodeProvider.getInstance().getRewardVideoId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: CodeId is invalid");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        // Removing the ad before showing it keeps a second show or load for the same code id from
        // finding and playing it again.
        if (isLoaded(codeId)) {
            rewardVideoAd = getAdMap().remove(codeId);
            showAd(activity, codeId, listener);
        } else {
            // The load gets a copy of the caller's config, which stays as it was. Failures on this
            // path arrive through onLoadFailed, not onPlayFailed.
            load(activity, new RewardVideoConfig.Builder().setKey(config.getKey()).setOpenId(config.getOpenId())
                    .setShowWhenLoaded(true).build(), listener);
        }
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    /**
     * Shows the ad on the UI thread. Every caller has already taken the ad out of the map, so
     * removeCachedAd finds nothing left to drop.
     */
    private void showAd(final Activity activity, final String codeId, final RewardVideoListener listener) {
        // A null field fails the play with the localized no-ads message; otherwise the ad is only
        // played from the UI thread.
        if (rewardVideoAd != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAd.showRewardVideoAd(activity);
                    removeCachedAd(codeId);
                }
            });
        } else {
            Log.w(TAG, "show failed: no ad");
            notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_no_ads"));
        }
    }

    /**
     * The checks match show, but their failures go through onLoadFailed, and the ad is played only
     * when isShowWhenLoaded is set.
     */
    void load(final Activity activity, final RewardVideoConfig config, final RewardVideoListener listener) {
        Logger.debug(TAG, "load() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        final String codeId = AdCodeProvider.getInstance().getRewardVideoId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }
        // An ad for this code id is already in the map, so onLoaded is sent at once and no new
        // request is made.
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

            // With showWhenLoaded, which show always sets, the held ad is taken out of the map and
            // played right away.
            if (config.isShowWhenLoaded()) {
                rewardVideoAd = getAdMap().remove(codeId);
                showAd(activity, codeId, listener);
            }
            return;
        }

        loadAd(activity, config, codeId, listener);
    }

    private void loadAd(final Activity activity, final RewardVideoConfig config, final String codeId, final RewardVideoListener listener) {
        // 横屏为2, 竖屏为1
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setOrientation(AdCodeProvider.getInstance().getGlobalData(activity).isLandscape() ?
                        TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .build();
        // The load start is reported before the request goes out, so there is a start record even
        // when onError follows.
        reportLoadStart(activity, codeId, config.getOpenId(), null);

        AdManager.getInstance().getAdNative().loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's own message goes to onLoadFailed as it is, unlike the localized texts
                // used by the checks in load and show.
                Log.w(TAG, "load onError: code = " + code + ", msg = " + message);
                notifyLoadFailed(listener, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.debug(TAG, "load onRewardVideoAdLoad: " + ad);
                // The ad is stored in the field and in the map as soon as it loads, before its
                // video is cached, so isLoaded is already true from this point.
                rewardVideoAd = ad;
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);
                cacheAd(codeId, rewardVideoAd);

                // Each listener below captures this load's activity, codeId, config and listener,
                // so events are reported against the request that produced the ad.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.debug(TAG, "onAdShow");
                        // Each play must verify its own reward, whatever an earlier play set.
                        rewardVerifyReceived = false;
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
                        // Closing the ad produces no listener callback unless onRewardVerify has
                        // set rewardVerifyReceived since this play's onAdShow.
                        if (!rewardVerifyReceived) {
                            return;
                        }
                        // The RewardVideoResult is built inside the task, so it reads the reward
                        // fields as they are when the task runs; its first argument is the config
                        // key that getUserData finds for codeId.
                        if (listener != null) {
                            SdkContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPlayFinished(new RewardVideoResult(getUserData(codeId), rewardName, rewardAmount, rewardVerified));
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.debug(TAG, "onVideoComplete");
                        // 1: 播放完成
                        reportWithType(activity, codeId, config.getOpenId(), 1, null);
                    }

                    @Override
                    public void onVideoError() {
                        Log.w(TAG, "onVideoError");
                        // 2: 播放出错
                        reportWithType(activity, codeId, config.getOpenId(), 2, null);
                        // After the report, the failure reaches the listener through onPlayFailed
                        // with the localized show-failure text.
                        notifyPlayFailed(listener, getLocalizedString(activity, "sa_error_show_fail"));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.debugFormat(TAG, "onRewardVerify codeId = %s, rewardVerify = %b, rewardAmount = %d, rewardName = %s",
                                codeId, rewardVerify, rewardAmount, rewardName);
                        // The parameters shadow the fields of the same names, so the outer
                        // instance is named explicitly for each assignment.
                        rewardVerifyReceived = true;
                        RewardVideoController.this.rewardVerified = rewardVerify;
                        RewardVideoController.this.rewardAmount = rewardAmount;
                        RewardVideoController.this.rewardName = rewardName;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.debug(TAG, "onSkippedVideo");
                        // 3: 跳过
                        reportWithType(activity, codeId, config.getOpenId(), 3, null);
                        // A skip is passed on through onSkipped; onAdClose still decides on its
                        // own whether a finished play is reported.
                        if (listener != null) {
                            SdkContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSkipped();
                                }
                            });
                        }
                    }
                });

                // 下载类型的广告
                if (rewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // The download listener only logs; it changes no state and sends nothing to
                    // the caller.
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
            public void onRewardVideoCached() {
                Logger.debug(TAG, "load onRewardVideoCached");
                // onLoaded on this path waits until the video is cached, not until
                // onRewardVideoAdLoad hands over the ad object.
                if (listener != null) {
                    SdkContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }

                // The show waits until the video is cached. At that point this load's ad is taken
                // from the map and shown, unless another show has already taken and shown it.
                if (config.isShowWhenLoaded()) {
                    // The field is overwritten with the map entry, so it becomes null when a show
                    // has already taken the ad, and the ad is not played twice.
                    rewardVideoAd = getAdMap().remove(codeId);
                    if (rewardVideoAd != null) {
                        showAd(activity, codeId, listener);
                    }
                }
            }
        });
    }

    private void notifyLoadFailed(final RewardVideoListener listener, final String message) {
        // A null listener drops the message; each listener callback in this class does the same.
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(message);
                }
            });
        }
    }

    private void notifyPlayFailed(final RewardVideoListener listener, final String message) {
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayFailed(message);
                }
            });
        }
    }

    private String getUserData(String codeId) {
        // Maps a code id back to its config key, using the stored application context rather than
        // the activity.
        return AdCodeProvider.getInstance().getRewardVideoKey(SdkContext.getContext(), codeId);
    }

    private static Map<String, TTRewardVideoAd> getAdMap() {
        // One map kept by AdManager, keyed by code id and shared by every controller instance.
        return AdManager.getInstance().getRewardVideoAds();
    }

    private void cacheAd(String key, TTRewardVideoAd ad) {
        if (ad == null) {
            return;
        }
        // Map.put replaces any ad already held for the same code id.
        getAdMap().put(key, ad);
    }

    private void removeCachedAd(String codeId) {
        // An empty code id is ignored rather than used as a map key.
        if (TextUtils.isEmpty(codeId)) return;
        getAdMap().remove(codeId);
    }
}
