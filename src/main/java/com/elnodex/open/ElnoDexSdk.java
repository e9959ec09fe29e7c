/*
 * Public entry point of the SDK: a lazily created singleton that implements IElnoDex and forwards
 * every call unchanged to the SdkImpl singleton, returning its result where there is one. Apart
 * from its own instance it holds no state, so all ad loading, caching and callbacks live behind
 * SdkImpl. Reward videos, full-screen videos and interaction ads each have a load call, an
 * isLoaded check by key and a show call, and the load and show calls take an Activity, a config
 * and a listener. onCreate and init take a Context, and init also takes the InitConfigs and a
 * Callback<InitResult> for its outcome.
 */
package com.elnodex.open;

import android.app.Activity;
import android.content.Context;

import com.elnodex.action.SdkImpl;

public class ElnoDexSdk implements IElnoDex {
    private static ElnoDexSdk instance;

    private ElnoDexSdk() {
    }

    /**
     * The instance is created on the first call and the same object is returned by every later
     * call.
     */
    public static ElnoDexSdk getInstance() {
        if (instance == null)
            instance = new ElnoDexSdk();
        return instance;
    }

    @Override
    public void onCreate(Context context) {
        SdkImpl.getInstance().onCreate(context);
    }

    @Override
    public void init(Context context, InitConfigs configs, Callback<InitResult> callback) {
        SdkImpl.getInstance().init(context, configs, callback);
    }

    @Override
    public boolean isRewardVideoLoaded(Context context,String key) {
        return SdkImpl.getInstance().isRewardVideoLoaded(context,key);
    }

    @Override
    public void showRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener) {
        SdkImpl.getInstance().showRewardVideo(activity, config, listener);
    }

    @Override
    public void loadRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener) {
        SdkImpl.getInstance().loadRewardVideo(activity, config, listener);
    }

    @Override
    public boolean isFullScreenVideoLoaded(Context context, String key) {
        return SdkImpl.getInstance().isFullScreenVideoLoaded(context, key);
    }

    @Override
    public void showFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener) {
        SdkImpl.getInstance().showFullScreenVideo(activity, config, listener);
    }

    @Override
    public void loadFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener) {
        SdkImpl.getInstance().loadFullScreenVideo(activity, config, listener);
    }

    /**
     * Banners have only a load call here, unlike the other three ad kinds, which also have
     * isLoaded and show.
     */
    @Override
    public void loadBannerAd(Activity activity, BannerConfig config, BannerListener listener) {
        SdkImpl.getInstance().loadBannerAd(activity, config, listener);
    }

    @Override
    public boolean isInteractionAdLoaded(Context context, String key) {
        return SdkImpl.getInstance().isInteractionAdLoaded(context, key);
    }

    @Override
    public void showInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
        SdkImpl.getInstance().showInteractionAd(activity, config, listener);
    }

    @Override
    public void loadInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
        SdkImpl.getInstance().loadInteractionAd(activity, config, listener);
    }
}
