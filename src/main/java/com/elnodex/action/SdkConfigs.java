/*
 * Holds the SDK's configuration as one lazily created instance whose values are read from
 * PrefUtils on the first getInstance call. Each boolean and the int has a fixed default for when
 * its preference key is absent, and the getters only return the stored values. A change to the
 * preferences after that first call is therefore not seen by this instance. toString prints every
 * field but masks signKey.
 */
package com.elnodex.action;

import android.content.Context;

import com.elnodex.utils.Logger;
import com.elnodex.utils.PrefUtils;

/**
 * <p>描述:SDK配置项集合</p>
 */
public class SdkConfigs {
    private static final String TAG = Logger.getTag("SDKConfigs");

    // ==== 自定义配置 ====
    private boolean showRwPermission;
    /**
     * The storage and phone flags decide which permissions PermissionHelper.requestPermissions
     * asks for.
     */
    private boolean showPhonePermission;

    /**
     * 是否允许SDK初始化时显示等待Dialog
     */
    private boolean showInitLoading;
    /**
     * Defaults to true when its preference is absent, while exitWhenInitFail defaults to false.
     */
    private boolean showInitFailDialog;
    private boolean exitWhenInitFail;

    /**
     * 指定应用内主Activity的名称
     */
    private String mainActivityName;

    private String appId;

    /**
     * 签名Key
     */
    private String signKey;

    private String ttAppId;

    private int titleBarStyle;


    /**
     * 控制穿山甲播放器类型
     */
    private boolean useTextureView;

    /**
     * 是否显示穿山甲SDK下载提示信息
     */
    private boolean showNotification;

    /**
     * 是否支持获取位置信息
     */
    private boolean canUseLocation;

    /**
     * 是否支持获取电话状态信息
     */
    private boolean canUsePhoneState;

    /**
     * 是否支持获取WIFI信息
     */
    private boolean canUseWifiState;

    /**
     * 是否支持获取外部存储卡读写权限
     */
    private boolean canUseRwPermission;

    /**
     * 是否支持多进程
     */
    private boolean supportMultiProcess;

    public boolean isShowRwPermission() {
        return showRwPermission;
    }

    public boolean isShowPhonePermission() {
        return showPhonePermission;
    }

    public boolean isShowInitLoading() {
        return showInitLoading;
    }

    public boolean isShowInitFailDialog() {
        return showInitFailDialog;
    }

    public boolean isExitWhenInitFail() {
        return exitWhenInitFail;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public int getTitleBarStyle() {
        return titleBarStyle;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public boolean isCanUseRwPermission() {
        return canUseRwPermission;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    @Override
    public String toString() {
        // signKey appears as *** when set and as null when not, so the debug log in getInstance
        // does not print the key itself.
        return "SDKConfigs{" +
                "showRWPermission=" + showRwPermission +
                ", showPhonePermission=" + showPhonePermission +
                ", showInitLoading=" + showInitLoading +
                ", showInitFailDialog=" + showInitFailDialog +
                ", mainActivityName='" + mainActivityName + '\'' +
                ", appId='" + appId + '\'' +
                ", signKey='" + (signKey == null ? null : "***") + '\'' +
                ", ttAppId='" + ttAppId + '\'' +
                ", titleBarStyle=" + titleBarStyle +
                ", useTextureView=" + useTextureView +
                ", showNotification=" + showNotification +
                ", canUseLocation=" + canUseLocation +
                ", canUsePhoneState=" + canUsePhoneState +
                ", canUseWifiState=" + canUseWifiState +
                ", canUseRWPermission=" + canUseRwPermission +
                ", supportMultiProcess=" + supportMultiProcess +
                '}';
    }

    /**
     * Created on the first getInstance call and kept for the life of the process; no method here
     * clears or reloads it.
     */
    private static SdkConfigs instance;

    public static SdkConfigs getInstance(Context context) {
        // Only the first call reads preferences; later calls return the cached instance and ignore
        // their context argument.
        if (instance == null) {
            if (context == null) {
                // A null context falls back to the application context from SdkContext, which is
                // null until initContext has run.
                context = SdkContext.getContext();
            }
            // The boolean keys default to false for the two permission prompts, init loading, exit
            // on failure, texture view and multi-process, and to true for the other six;
            // titleBarStyle defaults to 0.
            instance = new SdkConfigs();
            instance.showRwPermission = PrefUtils.getBoolean(context, "SUPER_AD_SHOW_RW_PERMISSION", false);
            instance.showPhonePermission = PrefUtils.getBoolean(context, "SUPER_AD_SHOW_PHONE_PERMISSION", false);
            instance.showInitLoading = PrefUtils.getBoolean(context, "SUPER_AD_SHOW_INIT_LOADING", false);
            instance.showInitFailDialog = PrefUtils.getBoolean(context, "SUPER_AD_SHOW_INIT_FAIL_DIALOG", true);
            instance.exitWhenInitFail = PrefUtils.getBoolean(context, "SUPER_AD_EXIT_WHEN_INIT_FAIL", false);
            instance.mainActivityName = PrefUtils.getString(context, "SUPER_AD_MAIN_ACTIVITY_NAME");
            instance.appId = PrefUtils.getString(context, "SUPER_AD_APP_ID");
            instance.signKey = PrefUtils.getString(context, "SUPER_AD_SIGN_KEY");
            instance.ttAppId = PrefUtils.getString(context, "SUPER_AD_TT_APP_ID");
            instance.titleBarStyle = PrefUtils.getInt(context, "SUPER_AD_TITLE_BAR_STYLE", 0);
            instance.useTextureView = PrefUtils.getBoolean(context, "SUPER_AD_USE_TEXTURE_VIEW", false);
            instance.showNotification = PrefUtils.getBoolean(context, "SUPER_AD_SHOW_NOTIFICATION", true);
            instance.canUseLocation = PrefUtils.getBoolean(context, "SUPER_AD_USE_LOCATION", true);
            instance.canUsePhoneState = PrefUtils.getBoolean(context, "SUPER_AD_USE_PHONE_STATE", true);
            instance.canUseWifiState = PrefUtils.getBoolean(context, "SUPER_AD_USE_WIFI_STATE", true);
            instance.canUseRwPermission = PrefUtils.getBoolean(context, "SUPER_AD_USE_RW_PERMISSION", true);
            instance.supportMultiProcess = PrefUtils.getBoolean(context, "SUPER_AD_SUPPORT_MULTI_PROCESS", false);
            Logger.debug(TAG, "SDKConfigs: " + instance);
        }

        return instance;
    }
}
