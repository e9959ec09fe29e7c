package com.elnodex.api;

import android.content.Context;

import com.elnodex.action.AdCodeProvider;
import com.elnodex.bean.GlobalData;

/**
 * SDK URL 管理类
 */
public class ApiUrls {

    private static final String PROD_URL_1 = "https://api.ad-platform.example/interface";
    private static final String PROD_URL_2 = "https://api.ad-platform.example/interface";
    private static final String PROD_URL_3 = "https://api.ad-platform.example/interface";

    private static final String DEV_URL_1 = "https://dev.ad-platform.example/adSdkInterface/init";
    private static final String DEV_URL_2 = "https://dev.ad-platform.example/adSdkInterface/init";
    private static final String DEV_URL_3 = "https://dev.ad-platform.example/adSdkInterface/init";

    /**
     * System property that, when set, gives the base URL used instead of the fixed URLs above.
     */
    public static final String URL_PROPERTY = "elnodex.api.url";

    public static final int MODE_DEV = 0;
    public static final int MODE_PROD = 1;

    /**
     * These codes are sent as the "protocol" parameter and select the URL in getProtocolKey.
     */
    static final int PROTOCOL_ACTIVATE = 100001;
    static final int PROTOCOL_INIT = 100002;
    static final int PROTOCOL_AD_LOAD = 100003;
    static final int PROTOCOL_AD_SHOW = 100004;
    static final int PROTOCOL_AD_CLICK = 100005;
    static final int PROTOCOL_AD_STATUS = 100006;
    static final int PROTOCOL_AD_CLOSE = 100007;

    /**
     * 根据协议类型获取对应的 API URL
     * @param context 上下文
     * @param protocolType 协议类型
     * @return API URL
     */
    public static String getProtocolKey(Context context, int protocolType) {
        // Every known protocol returns the init URL stored in GlobalData, which InitApi.getUrl
        // writes. Report calls therefore go wherever the last init attempt pointed.
        GlobalData globalData = AdCodeProvider.getInstance().getGlobalData(context);

        switch(protocolType) {
            case PROTOCOL_ACTIVATE:
            case PROTOCOL_INIT:
                return globalData.getInitUrl();

            case PROTOCOL_AD_LOAD:
            case PROTOCOL_AD_SHOW:
            case PROTOCOL_AD_CLICK:
            case PROTOCOL_AD_STATUS:
            case PROTOCOL_AD_CLOSE:
                return globalData.getInitUrl();

            // An unknown code yields an empty URL.
            default:
                return "";
        }
    }

    /**
     * 获取基础 API URL
     * When the system property URL_PROPERTY is set, its value is returned in both environments.
     * @param context 上下文
     * @param env 是否开发环境
     * @param isFallback 未使用
     * @return API URL
     */
    public static String getBaseUrl(Context context, boolean env, boolean isFallback) {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) return url;
        if (env) {
            return DEV_URL_1;
        } else {
            return PROD_URL_1;
        }
    }

    /**
     * 判断是否为核心协议
     * @param protocolType 协议类型
     * @return 是否为核心协议
     */
    public static boolean isCoreProtocol(int protocolType) {
        switch(protocolType) {
            case PROTOCOL_ACTIVATE:
            case PROTOCOL_INIT:
                return true;
            default:
                return false;
        }
    }

    /**
     * 根据环境获取 URL
     * When the system property URL_PROPERTY is set, its value is returned in both environments.
     * @param context 上下文
     * @param env 是否开发环境
     * @param isFallback 未使用
     * @return URL
     */
    public static String getUrlByMode(Context context, boolean env, boolean isFallback) {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) return url;
        if (env) {
            return DEV_URL_1;
        } else {
            return PROD_URL_1;
        }
    }

}
