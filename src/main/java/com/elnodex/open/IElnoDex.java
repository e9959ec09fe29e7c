/*
 * Declares the SDK's entry points: a one-time setup pair, then for reward video, full-screen video
 * and interaction ads a loaded check by key, a load and a show, and a load-only call for banners.
 * Apart from the boolean checks, every call returns nothing and reports its outcome through the
 * listener or Callback it is given.
 */
package com.elnodex.open;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's public calls. onCreate must run before init, and init must succeed before any ad call.
 */
public interface IElnoDex {

    void onCreate(Context context);

    void init(Context context, InitConfigs configs, Callback<InitResult> callback);

    boolean isRewardVideoLoaded(Context context, String key);

    void showRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener);

    void loadRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener);

    boolean isFullScreenVideoLoaded(Context context, String key);

    void showFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener);

    void loadFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener);

    void loadBannerAd(Activity activity, BannerConfig config, BannerListener listener);

    boolean isInteractionAdLoaded(Context context, String key);

    void showInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener);

    void loadInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener);
}
