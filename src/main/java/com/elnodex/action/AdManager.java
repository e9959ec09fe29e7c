/*
 * Lazily created singleton that starts the ad SDK and hands out its loader and ad caches. init
 * builds a TTAdConfig from SdkConfigs, the app name and the logger's debug flag, then passes it to
 * TTAdSdk.init. getAdNative later asks TTAdSdk for its manager to create one shared TTAdNative.
 * The three maps hold loaded reward, full-screen and express ads by string key for the action
 * classes in this package.
 */
package com.elnodex.action;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elnodex.utils.AppInfoUtils;
import com.elnodex.utils.DeviceInfo;
import com.elnodex.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告获取类
 */
class AdManager {
    private static final String TAG = Logger.getTag("AdManager");
    private static AdManager instance;

    private TTAdNative adNative;
    private ConcurrentHashMap<String, TTRewardVideoAd> rewardVideoAds;
    private ConcurrentHashMap<String, TTFullScreenVideoAd> fullScreenVideoAds;
    private ConcurrentHashMap<String, TTNativeExpressAd> nativeExpressAds;

    private AdManager() {
    }

    static AdManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each making an instance.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    void init(Context context) {
        Logger.debug(TAG, "init");
        // A null context falls back to SdkContext's shared context, which is then used for both
        // the config and the SDK.
        if (context == null) {
            context = SdkContext.getContext();
        }
        TTAdSdk.init(context, buildConfig(context));
    }

    private static TTAdConfig buildConfig(final Context context) {
        SdkConfigs sdkConfigs = SdkConfigs.getInstance(context);

        // Display on the lock screen is always turned off here. The other switches come from
        // SdkConfigs, and the title bar value is remapped by mapTitleBarTheme.
        return new TTAdConfig.Builder()
                .appId(sdkConfigs.getTtAppId())
                .useTextureView(sdkConfigs.isUseTextureView())
                .appName(AppInfoUtils.getAppName(context))
                .titleBarTheme(mapTitleBarTheme(sdkConfigs.getTitleBarStyle()))
                .allowShowNotify(sdkConfigs.isShowNotification())
                .allowShowPageWhenScreenLock(false)
                .debug(Logger.isDebug())
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(sdkConfigs.isSupportMultiProcess())
                .needClearTaskReset()
                .customController(createCustomController(context, sdkConfigs))
                .build();
    }

    private static TTCustomController createCustomController(final Context context, final SdkConfigs sdkConfigs) {
        // Each permission answer is read from the captured SdkConfigs at the moment the SDK asks,
        // and the device IMEI comes from DeviceInfo using the captured context.
        return new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return sdkConfigs.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return sdkConfigs.isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                return DeviceInfo.getImei(context);
            }

            @Override
            public boolean isCanUseWifiState() {
                return sdkConfigs.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return sdkConfigs.isCanUseRwPermission();
            }
        };
    }

    TTAdNative getAdNative() {
        // Created on the first call only, right after a permission request. Both steps use
        // SdkContext's context, not one from a caller.
        if (adNative == null) {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(SdkContext.getContext());
            adNative = TTAdSdk.getAdManager().createAdNative(SdkContext.getContext());
        }
        return adNative;
    }

    Map<String, TTRewardVideoAd> getRewardVideoAds() {
        // Created on first use. Callers get the live map, so entries they put are shared by every
        // user of this singleton.
        if (rewardVideoAds == null) {
            rewardVideoAds = new ConcurrentHashMap<>();
        }
        return rewardVideoAds;
    }

    Map<String, TTFullScreenVideoAd> getFullScreenVideoAds() {
        if (fullScreenVideoAds == null) {
            fullScreenVideoAds = new ConcurrentHashMap<>();
        }
        return fullScreenVideoAds;
    }

    Map<String, TTNativeExpressAd> getNativeExpressAds() {
        if (nativeExpressAds == null) {
            nativeExpressAds = new ConcurrentHashMap<>();
        }
        return nativeExpressAds;
    }

    // 将配置的标题栏样式映射为SDK的标题栏主题值
    private static int mapTitleBarTheme(int titleBarStyle) {
        // Style 1 gives 1, style 2 gives -1, and any other value, 0 included, gives 0.
        switch (titleBarStyle) {
            case 1:
                return 1;
            case 2:
                return -1;
            default:
                return 0;
        }
    }
}
