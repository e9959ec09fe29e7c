/*
 * Wraps the ad SDK in one process-wide instance that loads, caches and shows reward videos, a
 * full-screen video, interstitials and two bottom banners in landscape. initElnoDex must run
 * first. It fills the banner size table, and once the SDK reports a successful init, initAd
 * preloads six reward keys, the full-screen key and both banners without showing them. Banner
 * views are cached per key in BannerDataMap and attached to the decor view of the activity that
 * last loaded a banner, held in mBannerContainer. Video listeners report load and reward events
 * through EventReport, call the host back through the AdsListener set by setAdsListenter, and
 * start the next load of their key once a play finishes.
 */
package com.pq.yiwan.library;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.ewan.supersdk.open.SuperLogin;

import com.pq.yiwan.library.data.RoleInfo;
import com.pq.yiwan.library.data.UserInfo;
import com.pq.yiwan.library.util.ApkTool;
import com.elnodex.open.BannerConfig;
import com.elnodex.open.BannerData;
import com.elnodex.open.BannerListener;
import com.elnodex.open.Callback;
import com.elnodex.open.FullScreenAdConfig;
import com.elnodex.open.FullScreenVideoListener;
import com.elnodex.open.FullScreenVideoResult;
import com.elnodex.open.InitConfigs;
import com.elnodex.open.InitResult;
import com.elnodex.open.InteractionAdConfig;
import com.elnodex.open.InteractionAdListener;
import com.elnodex.open.InteractionAdResult;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.RewardVideoResult;
import com.elnodex.open.ElnoDexSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdSdkTools {

    /**
     * Keys go to the SDK as they are. Keys from different families can share the same string, such
     * as "1" here, in RewardAd1 and in BannerAd1, and they are told apart only by which load or
     * show method receives them.
     */
    public static String FullVideoAd1 = "1";                           //全屏视频广告

    public static String RewardAd1 = "1";
    public static String RewardAd2 = "2";
    public static String RewardAd3 = "3";
    public static String RewardAd4 = "4";
    public static String RewardAd5 = "5";
    public static String RewardAd6 = "6";

    /**
     * Banner keys are also the keys of BannerMap and BannerDataMap, so a banner key needs an entry
     * in BannerMap before it can be loaded or shown.
     */
    public static String BannerAd1 = "1";
    public static String BannerAd2 = "2";

    /**
     * Holds the decor view from the most recent loadBannerAD call and is null until the first one.
     * showBanner, removeBanner and getBannerLayoutParams all act on whatever container that latest
     * load set.
     */
    ViewGroup mBannerContainer;

    /**
     * A failed banner or full-screen load is tried again after this delay, not at once.
     */
    private static final long RELOAD_DELAY_MS = 30 * 1000;


    /**
     * Maps a banner key to a {width, height} pair in px, but only index 1, the height, is read;
     * the width always comes from the container. An unknown key makes BannerMap.get(key)[1] throw,
     * and the callers' catch blocks absorb it.
     */
    public HashMap<String, int[]> BannerMap = new HashMap<>();

    /**
     * Key "1" reserves 700 px of height and key "2" reserves 350 px; the 1080 in each pair is
     * never read.
     */
    int[] w600h400 = {1080, 700};
    int[] w600h150 = {1080, 350};

    /**
     * Holds the last loaded banner view per key. Entries are replaced but never removed, so after
     * removeBanner detaches a view, showBanner re-adds the same cached view without loading again.
     */
    public HashMap<String, View> BannerDataMap = new HashMap<>();

    /**
     * Holder-class idiom: the instance is created when Inner is first initialized, on the first
     * get() call, and class initialization runs only once, so every get() returns that same
     * object.
     */
    private static final class Inner {
        private static final AdSdkTools tools = new AdSdkTools();
    }

    public static AdSdkTools get() {
        return Inner.tools;
    }


    /**
     * Holds a single host callback, and a later setAdsListenter call replaces it. Every call site
     * checks for null, so events that arrive before it is set are dropped.
     */
    private AdsListener listener;

    public void setAdsListenter(AdsListener listener) {
        this.listener = listener;
    }

    public interface AdsListener {

        /**
         * 获得奖励
         */

        void onMyReward();


        /**
         * Every call in this class passes "0": when the ad finished, was skipped, failed to play,
         * failed to load, or was not loaded when a show was asked for.
         */
        void onFullScreenVideoCallBack(String state);
    }


    /**
     * 输出调试日志
     */
    private static void log(String msg) {
        Log.d("nd_AdSdkTools", msg);
    }


    SuperLogin mSuperLogin;

    /**
     * 初始化
     *
     * @param activity
     */
    public void initElnoDex(final Activity activity) {
        // clear drops any other keys, so after init the table holds exactly the two banner keys.
        BannerMap.clear();
        BannerMap.put(BannerAd1, w600h400);
        BannerMap.put(BannerAd2, w600h150);

        InitConfigs configs = new InitConfigs.Builder()
                .setLandscape(true)
                .build();

        // initAd, and with it all preloading, runs only from the success callback. On failure
        // nothing is loaded and no retry is made here.
        ElnoDexSdk.getInstance().init(activity, configs, new Callback<InitResult>() {
            @Override
            public void onSuccess(InitResult result) {
                log("\u2f34告SDK初始化成功");
                initAd(activity);
            }

            @Override
            public void onFail(int status, String err) {
                log("\u2f34告SDK初始化失败: " + err);
            }
        });
    }


    /**
     * 获取广告条布局宽高
     *
     * @param activity
     * @return
     */
    private FrameLayout.LayoutParams getBannerLayoutParams(Activity activity, String key) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        // Width follows the container's current px width and height comes from the key's table
        // entry. For example, on a 2340 px wide decor view key "1" gets 2340 x 700 px, anchored
        // bottom centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mBannerContainer.getWidth(),
                BannerMap.get(key)[1]);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        return params;
    }

    /**
     * 加载广告条
     *
     * @param activity
     * @param key
     */
    public void loadBannerAD(final Activity activity, final String key, final boolean isShow) {
        // The loading activity's decor view becomes the banner container, so a new activity's
        // banners go to its own window.
        mBannerContainer = (ViewGroup) activity.getWindow().getDecorView();
        // getWidth() returns 0 until the decor view's first layout, and the config below is built
        // from that same width.
        log("width = " + mBannerContainer.getWidth());
        log("Height = " + mBannerContainer.getHeight());
        log("load banner key = " + key);
        try {


            // Both sizes are converted from px to dp for the SDK. Using the key's own table height
            // makes the requested ad match the space that getBannerLayoutParams later reserves.
            BannerConfig config = new BannerConfig.Builder()
                    .setKey(key)
                    .setOpenId(mSuperLogin.getOpenId())
                    .setWidthDp(ApkTool.px2dip(mBannerContainer.getWidth(),activity))
                    .setHeightDp(ApkTool.px2dip(BannerMap.get(key)[1],activity))
                    .build();

            ElnoDexSdk.getInstance().loadBannerAd(activity, config, new BannerListener() {
                @Override
                public void onLoaded(BannerData data) {
                    log("Banner\u2f34告加载成功 key == " + key);
                    // Before the new view replaces the old one in the map, the old view for this
                    // key is detached from the current container.
                    if(BannerDataMap.get(key) != null){
                        mBannerContainer.removeView(BannerDataMap.get(key));
                    }
                    BannerDataMap.put(key, data.getBannerView());
                    log("Banner\u2f34告加载成功, BannerDataMap.get(key) = " + BannerDataMap.get(key));

                    // With isShow false, as in the preload from initAd, the view is only cached
                    // and showBanner attaches it later.
                    if (isShow){
                        showBanner(activity, key);
                    }
                }

                @Override
                public void onLoadFailed(String err) {
                    log("Banner\u2f34告加载失败: " + err);
                    // The old view is detached but its map entry is kept. Each failure then starts
                    // one more load of the same key with the same isShow, after RELOAD_DELAY_MS
                    // and only while the activity lives.
                    if(BannerDataMap.get(key) != null){
                        mBannerContainer.removeView(BannerDataMap.get(key));
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isDestroyed()) {
                                loadBannerAD(activity, key, isShow);
                            }
                        }
                    }, RELOAD_DELAY_MS);
                }

                @Override
                public void onDislike() {
                    // A dislike always starts a fresh load with isShow true, so the replacement is
                    // attached as soon as it arrives; onLoaded detaches the old view first.
                    log("\u2f64户点击不喜欢, 换\u2f00个\u2f34告");
                    loadBannerAD(activity, key, true);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the config or starting the load, such as a key with
            // no BannerMap entry, end in a short toast and are not retried.
            Toast.makeText(activity, "参数异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 移除广告条
     * @param activity
     * @param key
     */
    public void removeBanner(final Activity activity, final String key){
        // View tree changes must run on the UI thread. The cached view stays in BannerDataMap, so
        // a later showBanner can re-attach it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BannerDataMap.get(key) != null && mBannerContainer != null){
                    log("\u2f64removeBanner,key = " + key);
                    try {
                        mBannerContainer.removeView(BannerDataMap.get(key));
                    } catch (Exception e) {
                        log("\u2f64removeBanner,Exception = " + e);
                        e.printStackTrace();
                    }

                    log("removeBanner, BannerDataMap.get(key) = " + BannerDataMap.get(key));
                }
            }
        });
    }

    /**
     * 显示广告条
     * @param activity
     * @param key
     */
    public void showBanner(final Activity activity, final String key) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If a view is cached, it is attached at the bottom. If not, a load with isShow
                // true is started, so the banner appears once it has loaded.
                if(BannerDataMap.get(key) != null && mBannerContainer != null){
                    log("showBanner,key = " + key);
                    try {
                        // addView throws IllegalStateException when the view already has a parent,
                        // for example when showBanner is called twice with no removeBanner
                        // between. The catch only logs it, and the banner stays where it was.
                        mBannerContainer.addView(BannerDataMap.get(key), getBannerLayoutParams(activity, key));
                    } catch (Exception e) {
                        log("showBanner,Exception = " + e);
                        e.printStackTrace();
                    }
                    log("showBanner, BannerDataMap.get(key) = " + BannerDataMap.get(key));
                }else{
                    loadBannerAD(activity, key, true);
                }
            }
        });
    }




    /**
     * 初始化广告
     *
     * @param activity
     */
    private void initAd(Activity activity) {
        // Runs after a successful SDK init: the six reward keys load first, then the full-screen
        // key, then both banners, and none of them is shown. Interstitials are not preloaded here;
        // they load on the first showInteractionAD call.
        initReward(activity, RewardAd1);
        initReward(activity, RewardAd2);
        initReward(activity, RewardAd3);
        initReward(activity, RewardAd4);
        initReward(activity, RewardAd5);
        initReward(activity, RewardAd6);
        initFullScreenVideoAD(activity, FullVideoAd1);
        loadBannerAD(activity, BannerAd1, false);
        loadBannerAD(activity, BannerAd2, false);
    }

    /**
     * 加载激励视频
     *
     * @param activity
     */
    public void initReward(Activity activity, String key) {
        log("initReward : " + key);
        // Loads without playing, and showRewardVideo plays the video later. Unlike the other init
        // methods there is no isLoaded check, so each call starts a load even for a key that is
        // already loaded.
        RewardVideoConfig config = new RewardVideoConfig.Builder()
                .setKey(key)
                .setOpenId(mSuperLogin.getOpenId())
                .setShowWhenLoaded(false)
                .build();
        ElnoDexSdk.getInstance().loadRewardVideo(activity, config, getRewardVideoListener(activity, key));
    }

    /**
     * 初始化全屏视频广告
     *
     * @param activity Activity
     * @param key      广告key
     */
    private void initFullScreenVideoAD(Activity activity, String key) {

        log("initFullScreenVideoAD : " + key);
        // The load is skipped when the key already has a ready ad, so the several reload paths in
        // the full-screen listener don't start extra loads for a loaded key.
        if (!(ElnoDexSdk.getInstance().isFullScreenVideoLoaded(activity, key))) {
            FullScreenAdConfig config = new FullScreenAdConfig.Builder()
                    .setKey(key)
                    .setOpenId(mSuperLogin.getOpenId())
                    .setShowWhenLoaded(false)
                    .build();
            ElnoDexSdk.getInstance().loadFullScreenVideo(activity, config, getFullScreenVideoListener(activity, key));
        }
    }

    /**
     * 初始化插⾴⼴告
     *
     * @param activity
     */
    private void initInteractionAD(Activity activity, String key) {
        if (!(ElnoDexSdk.getInstance().isInteractionAdLoaded(activity, key))) {
            InteractionAdConfig config = new InteractionAdConfig.Builder()
                    .setKey(key)
                    .setOpenId(mSuperLogin.getOpenId())
                    .setShowWhenLoaded(false)
                    .setWidthDp(300)
                    .setHeightDp(300)
                    .build();
            ElnoDexSdk.getInstance().loadInteractionAd(activity, config, getInteractionAdListener(activity, key));
        }
    }

    /**
     * 展示激励视频
     *
     * @param activity
     */
    public void showRewardVideo(Activity activity, String key) {
        // 判断是否加载完成
        log("showRewardVideo : key ： " + key);
        final boolean isLoaded = ElnoDexSdk.getInstance().isRewardVideoLoaded(activity, key);
        log(isLoaded ? "视频已加载完成" : "视频未加载");

        // Only a loaded key is shown. Otherwise the user sees a toast, and unlike the full-screen
        // path no reload is started and the host gets no callback.
        if (isLoaded) {
            RewardVideoConfig config = new RewardVideoConfig.Builder()
                    .setKey(key)
                    .setOpenId(mSuperLogin.getOpenId())
                    .build();
            // The show gets its own new listener, whose onPlayFinished grants the reward and
            // starts the next load of the key.
            ElnoDexSdk.getInstance().showRewardVideo(activity, config, getRewardVideoListener(activity, key));
        } else {
            Toast.makeText(activity, "激励视频广告未加载", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * 显示全屏视频
     *
     * @param activity
     * @param key      广告key
     */
    public void showFullScreenVideo(Activity activity, String key) {

        final boolean isLoaded = ElnoDexSdk.getInstance().isFullScreenVideoLoaded(activity, key);
        log(isLoaded ? "全屏视频已加载完成" : "全屏视频未加载");
        if (isLoaded) {
            FullScreenAdConfig config = new FullScreenAdConfig.Builder()
                    .setKey(key)
                    .setOpenId(mSuperLogin.getOpenId())
                    .build();
            ElnoDexSdk.getInstance().showFullScreenVideo(activity, config, getFullScreenVideoListener(activity, key));
        } else {
            // When the ad isn't ready, the host gets "0" at once, and a load starts so the next
            // call can show it.
            if (listener != null) {
                listener.onFullScreenVideoCallBack("0");
            }
            Toast.makeText(activity, "全屏广告未加载", Toast.LENGTH_LONG).show();
            initFullScreenVideoAD(activity, key);
        }
    }

    /**
     * 展示插⾴⼴告
     *
     * @param activity
     */
    public void showInteractionAD(Activity activity, String key) {
        final boolean isLoaded = ElnoDexSdk.getInstance().isInteractionAdLoaded(activity, key);
        log(isLoaded ? "插屏已加载完成" : "插屏未加载");
        if (isLoaded) {
            InteractionAdConfig config = new InteractionAdConfig.Builder()
                    .setKey(key)
                    .setOpenId(mSuperLogin.getOpenId())
                    .setWidthDp(300)
                    .setHeightDp(300)
                    .build();
            ElnoDexSdk.getInstance().showInteractionAd(activity, config, getInteractionAdListener(activity, key));
        } else {
            Toast.makeText(activity, "插屏广告未加载", Toast.LENGTH_LONG).show();
            // The first show request for a key only triggers its load, and a later
            // showInteractionAD call can then show it.
            initInteractionAD(activity, key);

        }
    }

    /**
     * Each load or show gets its own listener instance that holds the activity weakly, so a
     * pending ad callback does not keep a finished activity from being collected.
     */
    private RewardVideoListener getRewardVideoListener(Activity activity, String key) {
        return new MySuperRewardVideoListener(activity, key);
    }

    private MySuperFullScreenVideoListener getFullScreenVideoListener(Activity activity, String key) {
        return new MySuperFullScreenVideoListener(activity, key);
    }

    private MySuperInteractionAdListener getInteractionAdListener(Activity activity, String key) {
        return new MySuperInteractionAdListener(activity, key);
    }

    /**
     * the listener of RewardVideo
     */
    class MySuperRewardVideoListener implements RewardVideoListener {

        /**
         * reference.get() returns null once the activity has been collected; onPlayFinished
         * returns early in that case.
         */
        WeakReference<Activity> reference;
        String key;

        MySuperRewardVideoListener(Activity activity, String key) {
            reference = new WeakReference<>(activity);
            this.key = key;
        }


        @Override
        public void onLoaded() {
            log("onLoaded");
            // In this file the second UserInfo argument is 1 for load-success events sent through
            // reportAdvertGetSuccess, and 2 for reward events sent through reportAdvertReward.
            UserInfo info = new UserInfo(reference.get(), 1);
            info.adver_start_id = key;
            info.adver_start_advert = "激励视频";
            info.adver_start_role_level = RoleInfo.LEVEL;
            info.adver_start_cash = RoleInfo.CASH;
            info.adver_start_gain = RoleInfo.ADVER_START_GAIN;
            EventReport.reportAdvertGetSuccess(reference.get(), info);
        }

        @Override
        public void onLoadFailed(String error) {
            log("onLoadFailed : " + error);
        }

        @Override
        public void onPlayFinished(final RewardVideoResult result) {

            if (reference.get() == null) return;
            log("onPlayFinished: " + result);
            UserInfo info = new UserInfo(reference.get(), 2);
            // The fields copy the RoleInfo statics as they stand when the video ends. The gain
            // field reads ADVER_START_GAIN in both start and succeed events.
            info.adver_succeed_time_limit = 0;
            info.adver_succeed_id = key;
            info.adver_succeed_advert = "激励视频";
            info.adver_succeed_role_level = RoleInfo.LEVEL;
            info.adver_succeed_cash = RoleInfo.CASH;
            info.adver_succeed_gain = RoleInfo.ADVER_START_GAIN;
            EventReport.reportAdvertReward(reference.get(), info);

            // The host reward fires after the report is sent and before the next load of the same
            // key starts.
            if (listener != null) {
                listener.onMyReward();
            }

            initReward(reference.get(), key);
        }

        /**
         * A failed or skipped reward play grants nothing and starts no new load here.
         */
        @Override
        public void onPlayFailed(String error) {
            log("onPlayFailed");
        }

        @Override
        public void onSkipped() {
            log("onSkipped");

        }
    }


    /**
     * the listener of FullScreenVideo
     */
    class MySuperFullScreenVideoListener implements FullScreenVideoListener {

        WeakReference<Activity> reference;
        String key;

        public MySuperFullScreenVideoListener(Activity activity, String key) {
            reference = new WeakReference<>(activity);
            this.key = key;
        }


        @Override
        public void onLoaded() {
            log("FullScreenVideoListener onLoaded");

            UserInfo info = new UserInfo(reference.get(), 1);
            info.adver_start_id = key;
            info.adver_start_advert = "全屏视频";
            info.adver_start_role_level = RoleInfo.LEVEL;
            info.adver_start_cash = RoleInfo.CASH;
            info.adver_start_gain = RoleInfo.ADVER_START_GAIN;
            EventReport.reportAdvertGetSuccess(reference.get(), info);
        }

        @Override
        public void onLoadFailed(String error) {
            log("FullScreenVideoListener onLoadFailed : " + error);
            if (listener != null) {
                listener.onFullScreenVideoCallBack("0");
            }
            // Every end state of a full-screen ad sends "0" and reloads the same key.
            // Already-loaded keys are skipped there. After a failed load the reload waits
            // RELOAD_DELAY_MS.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // reference.get() is read when the delay ends, not when the failure arrived.
                    initFullScreenVideoAD(reference.get(), key);
                }
            }, RELOAD_DELAY_MS);

        }

        @Override
        public void onPlayFinished(final FullScreenVideoResult result) {
            // Unlike the reward listener, a finished play gives the host the same "0" as a
            // failure, and the next load starts before the reward event is reported.
            log("FullScreenVideoListener onPlayFinished : " + result);
            if (listener != null) {
                listener.onFullScreenVideoCallBack("0");
            }
            initFullScreenVideoAD(reference.get(), key);

            UserInfo info = new UserInfo(reference.get(), 2);
            info.adver_succeed_time_limit = 0;
            info.adver_succeed_id = key;
            info.adver_succeed_advert = "全屏视频";
            info.adver_succeed_role_level = RoleInfo.LEVEL;
            info.adver_succeed_cash = RoleInfo.CASH;
            info.adver_succeed_gain = RoleInfo.ADVER_START_GAIN;
            EventReport.reportAdvertReward(reference.get(), info);
        }

        @Override
        public void onPlayFailed(String error) {
            log("FullScreenVideoListener onPlayFailed : " + error);
            if (listener != null) {
                listener.onFullScreenVideoCallBack("0");
            }
            initFullScreenVideoAD(reference.get(), key);

        }

        /**
         * A skip is handled like a failed play: the host gets "0" and the key is reloaded at once.
         */
        @Override
        public void onSkipped() {
            log("FullScreenVideoListener onSkipped");
            if (listener != null) {
                listener.onFullScreenVideoCallBack("0");
            }
            initFullScreenVideoAD(reference.get(), key);

        }
    }

    /**
     * the listener of InteractionAd
     */
    class MySuperInteractionAdListener implements InteractionAdListener {

        WeakReference<Activity> reference;
        String key;

        public MySuperInteractionAdListener(Activity activity, String key) {
            reference = new WeakReference<>(activity);
            this.key = key;
        }

        /**
         * Interstitial callbacks only log. Nothing is reported, the host is not called and no
         * reload is started from here.
         */
        @Override
        public void onLoaded() {

            log("InteractionAdListener onLoaded");
        }

        @Override
        public void onLoadFailed(String error) {

            log("InteractionAdListener onLoadFailed : " + error);
        }

        @Override
        public void onShow(InteractionAdResult result) {

            log("InteractionAdListener onShow : " + result.toString());
        }

        @Override
        public void onShowFailed(String error) {
            log("InteractionAdListener onShowFailed : " + error);
        }

        @Override
        public void onDismiss() {
            log("InteractionAdListener onDismiss");

        }
    }
}
