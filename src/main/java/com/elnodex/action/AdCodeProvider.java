/*
 * Keeps one process-wide GlobalData, restored lazily from SpUtils storage under the key
 * "core_data", and serves init data, user data and ad placement lookups from it. Every read goes
 * through loadCache, which calls ensureCache to restore the stored object or create an empty one
 * on first use. Writers change the in-memory object, then call saveCache to write the whole object
 * back. clearCache blanks the stored entry and drops the in-memory copy, so the next read restores
 * again.
 */
package com.elnodex.action;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.bean.UserData;
import com.elnodex.utils.Logger;
import com.elnodex.utils.SpUtils;

import java.util.Map;

/**
 * 数据管理中心
 */
public class AdCodeProvider {

    private static final String TAG = Logger.getTag("DataManager");
    /**
     * Zero-length array used only as a lock; it serializes restoring, saving and clearing of
     * globalData.
     */
    private static final byte[] CACHE_LOCK = new byte[0];
    private static AdCodeProvider instance;
    /**
     * In-memory copy of the stored data; null until the first ensureCache and again after
     * clearCache.
     */
    private GlobalData globalData;

    private AdCodeProvider() {
    }

    public static AdCodeProvider getInstance() {
        if (instance == null) {
            synchronized (AdCodeProvider.class) {
                // The second null check under the class lock stops two threads that both saw null
                // from creating two instances.
                if (instance == null) {
                    instance = new AdCodeProvider();
                }
            }
        }
        return instance;
    }

    //清除缓存
    public void resetCache(Context ctx) {
        clearCache(ctx);
    }

    /**
     * 获取全局数据
     */
    public synchronized GlobalData getGlobalData(Context ctx) {
        return loadCache(ctx);
    }

    /**
     * 获取初始化数据
     */
    public synchronized InitData getInitData(Context ctx) {
        return loadCache(ctx).getInitData();
    }

    /**
     * 获得用户数据
     */
    public synchronized UserData getUserData(Context ctx) {
        return loadCache(ctx).getUserData();
    }

    /**
     * 清除用户数据
     */
    public synchronized void clearUserData(Context ctx) {

        // After this, isLoggedIn returns false and getOpenId returns an empty string until user
        // data is set again.
        loadCache(ctx).setUserData(null);

        //同步缓存
        saveCache(ctx);
    }

    public String getOpenId(Context ctx) {
        UserData userData = getUserData(ctx);
        if (userData == null) {
            return "";
        }
        return userData.getOpenId();
    }

    public boolean isInitialized(Context ctx) {
        GlobalData globalData = loadCache(ctx);
        // Both must hold, so a stored success flag without init data still counts as not
        // initialized.
        return globalData.getInitData() != null && globalData.isInitSuccess();
    }

    /**
     * 设置初始化标记
     */
    public void setInitSuccess(Context ctx, boolean isInitSuccess) {
        loadCache(ctx).setInitSuccess(isInitSuccess);
        saveCache(ctx);
    }

    /**
     * 判断登录状态
     */
    public boolean isLoggedIn(Context ctx) {
        UserData userData = getUserData(ctx);
        // A UserData whose openId is "" counts as logged out, the same as having no user data.
        return !(userData == null || TextUtils.isEmpty(userData.getOpenId()));
    }

    /**     激励广告     **/

    @Nullable
    String getRewardVideoId(@Nullable Context ctx, String key) {
        // Precondition: init data must already be cached, because getInitData() is dereferenced
        // without a check.
        GlobalData globalData = loadCache(ctx);
        return getValue(ctx, key, globalData.getInitData().getRewardVideoIdMap());
    }

    @Nullable
    String getRewardVideoKey(@Nullable Context ctx, String value) {
        GlobalData globalData = loadCache(ctx);
        return getKeyByValue(ctx, value, globalData.getInitData().getRewardVideoIdMap());
    }

    /**     全屏广告     **/

    @Nullable
    String getFullScreenVideoId(@Nullable Context ctx, String key) {
        GlobalData globalData = loadCache(ctx);
        return getValue(ctx, key, globalData.getInitData().getFullScreenVideoIdMap());
    }

    @Nullable
    String getFullScreenVideoKey(@Nullable Context ctx, String value) {
        GlobalData globalData = loadCache(ctx);
        return getKeyByValue(ctx, value, globalData.getInitData().getFullScreenVideoIdMap());
    }

    /**     横幅广告     **/

    @Nullable
    String getBannerId(@Nullable Context ctx, String key) {
        GlobalData globalData = loadCache(ctx);
        return getValue(ctx, key, globalData.getInitData().getBannerIdMap());
    }

    @Nullable
    String getBannerKey(@Nullable Context ctx, String value) {
        GlobalData globalData = loadCache(ctx);
        return getKeyByValue(ctx, value, globalData.getInitData().getBannerIdMap());
    }

    /**     插屏广告     **/

    @Nullable
    String getInteractionId(@Nullable Context ctx, String key) {
        GlobalData globalData = loadCache(ctx);
        return getValue(ctx, key, globalData.getInitData().getInteractionIdMap());
    }

    @Nullable
    String getInteractionKey(@Nullable Context ctx, String value) {
        GlobalData globalData = loadCache(ctx);
        return getKeyByValue(ctx, value, globalData.getInitData().getInteractionIdMap());
    }

    /**
     * Returns "" for an empty key or a null map, otherwise map.get, which is null for an unknown
     * key; with {"home":"123"}, "home" gives "123" and "shop" gives null.
     */
    private String getValue(Context ctx, String key, Map<String, String> map) {
        if (TextUtils.isEmpty(key) || map == null) {
            return "";
        }
        return map.get(key);
    }

    private String getKeyByValue(Context ctx, String value, Map<String, String> map) {
        if (TextUtils.isEmpty(value) || map == null) {
            return "";
        }
        if (map == null) {
            return "";
        }
        // Linear scan for the first key whose value matches, so "123" gives "home" in the map
        // above; if two keys share a value, the one returned depends on the map's iteration order,
        // and no match gives "".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (TextUtils.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return "";
    }

    /***********  数据缓存  ***********/

    @NonNull
    private GlobalData loadCache(Context ctx) {
        // ensureCache assigns globalData before this returns, which the @NonNull contract relies
        // on.
        ensureCache(ctx);
        return this.globalData;
    }

    public void ensureCache(Context ctx) {
        //没有缓存 恢复数据
        if (this.globalData == null) {
            // The unlocked check lets reads skip the lock once data is loaded; the repeated check
            // under CACHE_LOCK keeps two threads from both restoring.
            synchronized (CACHE_LOCK) {
                Logger.info(TAG, "checkCache restore");
                // A null ctx falls back to SdkContext.getContext() for the storage lookup.
                if (this.globalData == null) {
                    //获得缓存
                    this.globalData = (GlobalData) SpUtils.getInstance(ctx == null ? SdkContext.getContext() :
                            ctx).getObject("core_data");
                    //如果没缓存 新建一个
                    if (this.globalData == null) {
                        Logger.info(TAG, "checkCache no data");
                        // Nothing was stored, so an empty GlobalData is used; it reaches storage
                        // only when saveCache is called.
                        this.globalData = new GlobalData();
                    }
                }
            }
        }
    }

    //保存数据
    public synchronized void saveCache(@Nullable Context ctx) {
        // Holding both this object's monitor and CACHE_LOCK keeps the write from interleaving with
        // a restore or a clear.
        synchronized (CACHE_LOCK) {
            //缓存
            SpUtils.getInstance(ctx).putObject("core_data", this.globalData);
        }
    }

    //清除缓存
    public synchronized void clearCache(@Nullable Context ctx) {
        Logger.debug(TAG, "clear() called");
        synchronized (CACHE_LOCK) {
            //删除缓存
            SpUtils.getInstance(ctx).putString("core_data", "");
            // Dropping the in-memory copy makes the next loadCache restore from storage, whose
            // entry was just overwritten with an empty string.
            this.globalData = null;
        }
    }
}
