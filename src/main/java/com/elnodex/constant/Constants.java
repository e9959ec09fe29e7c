/*
 * Holds the SDK's fixed values in nested holder classes: version and success status, defaults,
 * keys for configuration, init and stored data, result codes and request type numbers. All are
 * static final compile-time constants, so their values are copied into the code that uses them,
 * and callers must be rebuilt after a change.
 */
package com.elnodex.constant;

/**
 * SDK 的常量
 */
public class Constants {
    /**
     * SDK 版本号与成功状态码
     */
    public static final class Version {
        public static final String sdkVersion = "2.0.0";
        /**
         * BaseParser.parse treats a response whose "status" equals this value as success.
         */
        public static final int successStatus = 200;
    }

    /**
     * 默认值常量
     */
    public static final class Defaults {
        public static final String charset = "UTF-8";
        public static final int maxRetry = 3;
        /**
         * Both retry counts follow maxRetry: with maxRetry 3, each is 3 - 1 = 2.
         */
        public static final int requestRetryCount = maxRetry - 1;
        public static final int initRetryCount = maxRetry - 1;
        public static final boolean useTestData = false;
        public static final String oaidKey = "OAID";
        /**
         * Differs from ConfigKeys.mainActivityNameKey ("SUPER_AD_MAIN_ACTIVITY_NAME") and
         * StorageKeys.mainActivityNameKey ("MainActivityName"); the three strings are distinct,
         * and the two same-named fields must be qualified by their nested class.
         */
        public static final String mainActivityKey = "SUPER_AD_MAIN_ACTIVITY";
    }

    /**
     * 配置项配置字段名
     */
    public static final class ConfigKeys {
        // 弹出 loading
        public static final String showInitLoadingKey = "SUPER_AD_SHOW_INIT_LOADING";
        // 初始化失败弹框
        public static final String showInitFailDialogKey = "SUPER_AD_SHOW_INIT_FAIL_DIALOG";
        // 是否检测读写权限
        public static final String showRwPermissionKey = "SUPER_AD_SHOW_RW_PERMISSION";
        // 是否检测手机权限
        public static final String showPhonePermissionKey = "SUPER_AD_SHOW_PHONE_PERMISSION";
        // 初始化失败后退出应用
        public static final String exitWhenInitFailKey = "SUPER_AD_EXIT_WHEN_INIT_FAIL";
        // 主入口
        public static final String mainActivityNameKey = "SUPER_AD_MAIN_ACTIVITY_NAME";
        /**
         * Like the other ConfigKeys, these are names to look a value up by, not the values
         * themselves.
         */
        public static final String appIdKey = "SUPER_AD_APP_ID";
        public static final String signKey = "SUPER_AD_SIGN_KEY";
        public static final String ttAppIdKey = "SUPER_AD_TT_APP_ID";
        // 是否使用 TextureView
        public static final String useTextureViewKey = "SUPER_AD_USE_TEXTURE_VIEW";
        // 是否显示通知
        public static final String showNotificationKey = "SUPER_AD_SHOW_NOTIFICATION";
        // 标题栏样式
        public static final String titleBarStyleKey = "SUPER_AD_TITLE_BAR_STYLE";
        public static final String useLocationKey = "SUPER_AD_USE_LOCATION";
        public static final String usePhoneStateKey = "SUPER_AD_USE_PHONE_STATE";
        public static final String useWifiStateKey = "SUPER_AD_USE_WIFI_STATE";
        public static final String useRwPermissionKey = "SUPER_AD_USE_RW_PERMISSION";
        public static final String supportMultiProcessKey = "SUPER_AD_SUPPORT_MULTI_PROCESS";
    }

    /**
     * 初始化相关字段
     */
    public static final class InitKeys {
        public static final String initSuccessKey = "SUPER_AD_IS_INIT_SUCCESS";
    }

    /**
     * 需要保存的数据字段
     */
    public static final class StorageKeys {
        // 核心数据 json key
        public static final String coreDataKey = "core_data";
        // 临时存储数据 key
        public static final String restoreTempDataKey = "restore_temp_data";
        // 初始化地址 index
        public static final String initUrlIndexKey = "init_url_index";
        // link id 存储 key
        public static final String linkIdKey = "link_id";
        // 激活信息 json key
        public static final String activationKey = "SuperSdkActivation";
        // 主入口 Activity 名称
        public static final String mainActivityNameKey = "MainActivityName";
    }

    /**
     * 返回数据结果代码
     */
    public static final class ResultCode {
        /** 成功 */
        public static final int SUCCESS = 1;
        /** 失败 */
        public static final int FAILURE = 2;
        /** 取消 */
        public static final int CANCELLED = 3;
    }

    /**
     * The values skip 4; the names match the codebitdata arrays InitParser reads (Incentive,
     * FullScreen, Banner, Screen).
     */
    public static final class RequestType {
        public static final int typeIncentive = 1;
        public static final int typeFullScreen = 2;
        public static final int typeBanner = 3;
        public static final int typeScreen = 5;
    }

}
