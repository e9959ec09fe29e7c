// Stand-in for the Pangle ad SDK's entry point TTAdSdk: init with a config that has an app id,
// then get the ad manager. Loads made before a successful init fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile boolean initialized;

    private TTAdSdk() {
    }

    /**
     * Succeeds when the context is set and the config carries an app id.
     */
    public static void init(Context context, TTAdConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            Log.w(TAG, "init failed: no context or app id, config = " + config);
            return;
        }
        Log.d(TAG, "init: " + config);
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
