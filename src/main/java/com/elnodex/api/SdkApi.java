/*
 * Builds the request parameters for device activation, SDK init and five ad-event reports, then
 * hands each request to a new task object that runs on the shared thread pool. Every public call
 * starts from buildCommonParams, a TreeMap of app, device and SDK fields, and adds a protocol
 * code. Activate and init also add a signature, and the five reports add ad fields through
 * putAdParams. The map is filled on the caller's thread, and only the network work runs on the
 * ThreadPool executor. activate returns early, with no network call, when SdkContext already
 * reports the device as activated.
 */
package com.elnodex.api;

import android.content.Context;

import com.elnodex.api.task.ActivationApi;
import com.elnodex.api.task.CommonApi;
import com.elnodex.api.task.InitApi;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.bean.ActivationData;
import com.elnodex.action.AdCodeProvider;
import com.elnodex.action.SdkContext;
import com.elnodex.utils.ThreadPool;
import com.elnodex.utils.SystemUtils;
import com.elnodex.utils.AppInfoUtils;
import com.elnodex.utils.DeviceInfo;
import com.elnodex.utils.Logger;
import com.elnodex.utils.SpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * SDK API 接口类
 */
public class SdkApi {
    /**
     * Field names sent to the server; BaseApi.buildQueryString writes each one as "key=value", so
     * renaming a constant changes what the server receives.
     */
    private static final String KEY_PROTOCOL = "protocol";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_AD_TYPE = "adtype";
    private static final String KEY_AD_PLAT = "adplat";
    private static final String KEY_CODE_BIT = "codebit";
    private static final String KEY_AD_PLAT_APP_ID = "adplatappid";
    private static final String KEY_APP_ID = "appid";
    private static final String KEY_DEVICE_CODE = "devicecode";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_MAC = "mac";
    private static final String KEY_SDK_VERSION_ID = "sdkversionid";
    private static final String KEY_SDK_VERSION = "sdkversion";
    private static final String KEY_SYS_VERSION_ID = "sysversionid";
    private static final String KEY_SYS_VERSION = "sysversion";
    private static final String KEY_GAME_VERSION = "gameversion";
    private static final String KEY_GAME_VERSION_ID = "gameversionid";
    private static final String KEY_APP_NAME = "appname";
    private static final String KEY_PACKAGE_NAME = "packagename";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_CONNECT_TYPE = "connecttype";
    private static final String KEY_MODEL = "model";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_PLAT = "plat";
    private static final String KEY_IOS_FLAG = "iosflag";
    private static final String KEY_TARGET_SDK_VERSION = "targetsdkversion";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_STATUS = "status";

    private static final String TAG = Logger.getTag("SDKApi");

    /**
     * When SdkContext says the device is already activated, success is reported at once from the
     * content stored under "SuperSdkActivation", the key ActivationApi.notifySuccess writes; an
     * absent entry gives "". With a null callback that path simply returns.
     */
    public static void activate(final Context context, final ResultCallback<ActivationData> callback) {
        if (SdkContext.isActivated(context)) {
            Logger.info(TAG, "activate: 设备已激活,无需再次激活");
            if (callback != null) {
                ActivationData activationData = new ActivationData();
                activationData.setContent(SpUtils.getInstance(context).getString("SuperSdkActivation", ""));
                callback.onSuccess(activationData);
            }
            return;
        }

        // Device and app info are read here on the caller's thread, and the runnable captures the
        // finished map, so the worker thread only does the request.
        final Map<String, String> params = buildCommonParams(context);
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_ACTIVATE));
        // Only activate and init carry a signature from SdkContext.buildSignature; the ad reports
        // send none.
        params.put(KEY_SIGN, getSignature(context));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                // A fresh ActivationApi per call, so its failure counter starts at zero and one
                // retry is available for this request.
                ActivationApi api = new ActivationApi(context, ApiUrls.PROTOCOL_ACTIVATE, callback);
                api.request(params);
            }
        });
    }

    /**
     * Unlike activate there is no already-done check; each call goes to the server. On success
     * InitApi stores the result in GlobalData before the callback runs.
     */
    public static void init(final Context context, final ResultCallback<InitData> callback) {
        final Map<String, String> params = buildCommonParams(context);
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_INIT));
        params.put(KEY_SIGN, getSignature(context));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                InitApi api = new InitApi(context, ApiUrls.PROTOCOL_INIT, callback);
                api.request(params);
            }
        });
    }

    /**
     * Reports an ad load with openid, codebit (the adId), adplat and adtype. The three-argument
     * CommonApi constructor turns retry off, so any error reaches the callback on the first
     * failure.
     */
    public static void reportAdLoad(final Context context, final String adId, final String openId,
                                    final int adType, final ResultCallback<Void> callback) {
        // putAdParams writes into and returns the same map buildCommonParams created, so this and
        // the following puts all land in one TreeMap.
        final Map<String, String> params = putAdParams(context, openId, adId, buildCommonParams(context));
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_AD_LOAD));
        params.put(KEY_AD_TYPE, String.valueOf(adType));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                CommonApi api = new CommonApi(context, ApiUrls.PROTOCOL_AD_LOAD, callback);
                api.request(params);
            }
        });
    }

    /**
     * Same field set and flow as reportAdLoad, with the show protocol code.
     */
    public static void reportAdShow(final Context context, final String adId, final String openId,
                                   final int adType, final ResultCallback<Void> callback) {
        final Map<String, String> params = putAdParams(context, openId, adId, buildCommonParams(context));
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_AD_SHOW));
        params.put(KEY_AD_TYPE, String.valueOf(adType));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                CommonApi api = new CommonApi(context, ApiUrls.PROTOCOL_AD_SHOW, callback);
                api.request(params);
            }
        });
    }

    /**
     * Same field set and flow as reportAdLoad, with the click protocol code.
     */
    public static void reportAdClick(final Context context, final String adId, final String openId,
                                    final int adType, final ResultCallback<Void> callback) {
        final Map<String, String> params = putAdParams(context, openId, adId, buildCommonParams(context));
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_AD_CLICK));
        params.put(KEY_AD_TYPE, String.valueOf(adType));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                CommonApi api = new CommonApi(context, ApiUrls.PROTOCOL_AD_CLICK, callback);
                api.request(params);
            }
        });
    }

    /**
     * Adds a status field holding adStatus as a decimal string next to adtype; otherwise the same
     * flow as the other reports.
     */
    public static void reportAdStatus(final Context context, final String adId, final String openId,
                                    final int adStatus, final int adType, final ResultCallback<Void> callback) {
        final Map<String, String> params = putAdParams(context, openId, adId, buildCommonParams(context));
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_AD_STATUS));
        params.put(KEY_STATUS, String.valueOf(adStatus));
        params.put(KEY_AD_TYPE, String.valueOf(adType));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                CommonApi api = new CommonApi(context, ApiUrls.PROTOCOL_AD_STATUS, callback);
                api.request(params);
            }
        });
    }

    /**
     * Same field set and flow as reportAdLoad, with the close protocol code.
     */
    public static void reportAdClose(final Context context, final String adId, final String openId,
                                     final int adType, final ResultCallback<Void> callback) {
        final Map<String, String> params = putAdParams(context, openId, adId, buildCommonParams(context));
        params.put(KEY_PROTOCOL, String.valueOf(ApiUrls.PROTOCOL_AD_CLOSE));
        params.put(KEY_AD_TYPE, String.valueOf(adType));

        executeAsync(new Runnable() {
            @Override
            public void run() {
                CommonApi api = new CommonApi(context, ApiUrls.PROTOCOL_AD_CLOSE, callback);
                api.request(params);
            }
        });
    }

    private static String getSignature(Context context) {
        return SdkContext.buildSignature(context);
    }

    /**
     * Puts replace any value already under these keys. adplat is always "3". A null openId or adId
     * is stored as a null value, which buildQueryString sends as an empty field, e.g. "openid=".
     */
    private static Map<String, String> putAdParams(Context context, String openId, String adId,
                                                   Map<String, String> params) {
        params.put(KEY_OPEN_ID, openId);
        params.put(KEY_CODE_BIT, adId);
        params.put(KEY_AD_PLAT, "3");
        return params;
    }

    /**
     * A TreeMap keeps keys in alphabetical order, so the query string lists fields in key order,
     * e.g. "adplat" before "appid" before "codebit". Null values are allowed and end up as empty
     * fields.
     */
    private static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new TreeMap<>();

        // GlobalData supplies appid here and the adplatappid value from getTtAppId further down.
        GlobalData globalData = AdCodeProvider.getInstance().getGlobalData(context);

        params.put(KEY_APP_ID, globalData.getAppId());
        params.put(KEY_DEVICE_CODE, DeviceInfo.getDeviceCode(context));

        String imeiEncoded = DeviceInfo.getImei(context);
        params.put(KEY_IMEI, imeiEncoded);

        String imsiEncoded = DeviceInfo.getImsi(context);
        params.put(KEY_IMSI, imsiEncoded);

        String macEncoded = DeviceInfo.getMac(context);
        params.put(KEY_MAC, macEncoded);

        // The SDK version is fixed in code: id 200 and name "2.0.0".
        params.put(KEY_SDK_VERSION_ID, String.valueOf(200));
        params.put(KEY_SDK_VERSION, "2.0.0");
        params.put(KEY_SYS_VERSION_ID, String.valueOf(SystemUtils.getSdkInt()));
        params.put(KEY_SYS_VERSION, SystemUtils.getSysVersion());

        String gameVersion = AppInfoUtils.getVersionName(context);
        params.put(KEY_GAME_VERSION, gameVersion);

        int gameVersionCode = AppInfoUtils.getVersionCode(context);
        params.put(KEY_GAME_VERSION_ID, String.valueOf(gameVersionCode));

        String applicationName = AppInfoUtils.getAppName(context);
        params.put(KEY_APP_NAME, applicationName);

        String packageName = context.getPackageName();
        params.put(KEY_PACKAGE_NAME, packageName);

        String languageCode = DeviceInfo.getLanguage();
        params.put(KEY_LANGUAGE, languageCode);

        String networkType = DeviceInfo.getConnectType(context);
        params.put(KEY_CONNECT_TYPE, networkType);

        String model = DeviceInfo.getModel();
        params.put(KEY_MODEL, model);

        String screenResolution = DeviceInfo.getResolution(context);
        params.put(KEY_RESOLUTION, screenResolution);

        String platform = DeviceInfo.getPlatform();
        params.put(KEY_PLAT, platform);
        // iosflag is always "0" on this path.
        params.put(KEY_IOS_FLAG, "0");

        int targetSdkVersion = SystemUtils.getTargetSdkVersion(context);
        params.put(KEY_TARGET_SDK_VERSION, String.valueOf(targetSdkVersion));

        String oaid = SdkContext.getOaid(context);
        params.put(KEY_OAID, oaid);

        String pangleAppId = globalData.getTtAppId();
        params.put(KEY_AD_PLAT_APP_ID, pangleAppId);

        return params;
    }

    /**
     * executeAsync always passes true, so every public call above runs on ThreadPool.getExecutor()
     * rather than on the caller's thread.
     */
    private static void executeAsync(Runnable task) {
        execute(task, true);
    }

    private static void execute(Runnable task, boolean async) {
        // A null task is ignored without any error.
        if (task == null) return;

        if (async) {
            ThreadPool.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

}
