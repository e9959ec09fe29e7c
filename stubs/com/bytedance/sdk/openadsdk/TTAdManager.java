// Stand-in for the Pangle ad SDK's TTAdManager: creates the TTAdNative whose loads fill every slot
// that has a code id (once TTAdSdk is initialized) with a stand-in ad, answering on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    private static final String TAG = "TTAdManager";
    /**
     * Load error codes of the stand-in.
     */
    static final int ERROR_NOT_INITIALIZED = 4000;
    static final int ERROR_NO_CODE_ID = 4001;

    TTAdManager() {
    }

    public void requestPermissionIfNecessary(Context context) {
        Log.d(TAG, "requestPermissionIfNecessary");
    }

    public TTAdNative createAdNative(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
                if (refuse(adSlot, listener)) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                        listener.onRewardVideoCached();
                    }
                });
            }

            @Override
            public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
                if (refuse(adSlot, listener)) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(adSlot));
                        listener.onFullScreenVideoCached();
                    }
                });
            }

            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                loadExpressAd(appContext, adSlot, false, listener);
            }

            @Override
            public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                loadExpressAd(appContext, adSlot, true, listener);
            }
        };
    }

    private static void loadExpressAd(final Context context, final AdSlot adSlot, final boolean interstitial,
                                      final TTAdNative.NativeExpressAdListener listener) {
        if (refuse(adSlot, listener)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                ads.add(new TTNativeExpressAd(context, adSlot, interstitial));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /**
     * Answers onError (posted on the main looper) and returns true when the SDK is not initialized
     * or the slot has no code id.
     */
    private static boolean refuse(AdSlot adSlot, final TTAdNative.ErrorListener listener) {
        final int code;
        final String message;
        if (!TTAdSdk.isInitialized()) {
            code = ERROR_NOT_INITIALIZED;
            message = "TTAdSdk is not initialized";
        } else if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
            code = ERROR_NO_CODE_ID;
            message = "code id is empty";
        } else {
            Log.d(TAG, "load: " + adSlot);
            return false;
        }
        Log.w(TAG, "load failed: " + message + ", slot = " + adSlot);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
        return true;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Runs at once on the main thread, otherwise posts to the main looper.
     */
    static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }
}
