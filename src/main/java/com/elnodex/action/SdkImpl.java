/*
 * Implements the SDK's public entry points and its initialization flow. init writes configuration
 * into AdCodeProvider's cache, then chains a permission request, OAID loading and initSdk, whose
 * fetched init data sets the in-memory initSuccess flag. Each ad load or show call checks that
 * flag: when it is false the call starts a background initSdk with no callback, shows a "not
 * initialized" toast and reports failure to the listener through runOnUiThread; otherwise a new
 * controller or action object handles the ad. Lifecycle callbacks save the flag into the main
 * activity's instance state and restore it, so it survives activity recreation.
 */
package com.elnodex.action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.elnodex.api.ResultCallback;
import com.elnodex.bean.DeviceId;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.open.BannerConfig;
import com.elnodex.open.BannerListener;
import com.elnodex.open.Callback;
import com.elnodex.open.FullScreenAdConfig;
import com.elnodex.open.FullScreenVideoListener;
import com.elnodex.open.IElnoDex;
import com.elnodex.open.InitConfigs;
import com.elnodex.open.InitResult;
import com.elnodex.open.InteractionAdConfig;
import com.elnodex.open.InteractionAdListener;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.SimpleCallback;
import com.elnodex.ui.LoadingDialogManager;
import com.elnodex.ui.SDKDialog;
import com.elnodex.utils.AppInfoUtils;
import com.elnodex.utils.Logger;
import com.elnodex.utils.ResourceUtils;
import com.elnodex.utils.ToastUtils;
import com.elnodex.utils.permission.PermissionItem;

import java.util.List;

/**
 * 广告核心处理类 初始化；加载；显示 广告
 */
public class SdkImpl implements Application.ActivityLifecycleCallbacks, IElnoDex {

    private static final String TAG = Logger.getTag("Core");
    private static SdkImpl instance;

    /**
     * Set only when init receives an Activity.
     */
    private Activity currentActivity;
    /**
     * Read by isInitialized; this class only ever writes true into it, in handleInitData or when
     * restoring saved state, so a fresh instance stays false until one of those happens.
     */
    private boolean initSuccess;

    private SdkImpl() {
    }

    public static SdkImpl getInstance() {
        if (instance == null) {
            synchronized (SdkImpl.class) {
                // Second check under the class lock keeps racing first calls from building two
                // instances.
                if (instance == null) {
                    instance = new SdkImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Context ctx) {
        // SdkContext is set up first because later code falls back to SdkContext.getContext();
        // registering on the Application delivers callbacks for every activity, which the
        // saved-state handling below needs.
        Log.d(TAG, "onCreate() called with: ctx = [" + ctx + "]");
        //sdk内部所需context
        SdkContext.initContext(ctx);
        //日志上下文
        Logger.init(ctx);
        //注册activity生命周期回调
        ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        //广告管理器
        AdManager.getInstance().init(ctx);
    }



    /**
     * 应用程序初始化
     * @param ctx 传递Activity
     * @param configs 初始化配置
     * @param callback 回调
     */
    @Override
    public void init(final Context ctx, InitConfigs configs, final Callback<InitResult> callback) {
        // A null configs throws. Otherwise the steps run in a fixed order: save configs, request
        // permissions, load the OAID, then initSdk (which loads ad config first). The callback fires
        // only after all of these asynchronous steps finish.
        Log.d(TAG, "init() called with: ctx = ["
                + ctx + "], configs = [" + configs + "], callback = [" + callback + "]");
        if (configs == null) {
            throw new RuntimeException("InitConfig is null");
        }
        // Only an Activity context is kept and recorded as the main activity; the save and restore
        // callbacks use SdkContext.isMainActivity to pick whose bundle carries the init flag.
        if (ctx instanceof Activity) {
            currentActivity = (Activity) ctx;
            SdkContext.saveMainActivityName(currentActivity);
        }
        //保存数据
        initConfigs(ctx, configs);

        // initConfigs has already run synchronously, so the cache holds the app ids before any
        // asynchronous step; the permission list passed back is not inspected, and the chain moves
        // on to OAID loading whatever was granted.
        PermissionHelper.requestPermissions(ctx, new SimpleCallback<List<PermissionItem>>() {
            @Override
            public void callback(List<PermissionItem> permissions) {
                handlePermissions(permissions);
            }

            //处理权限检查结果
            private void handlePermissions(List<PermissionItem> permissions) {
                //加载oaid
                OaidHelper.loadOaid(ctx, new SimpleCallback<DeviceId>() {
                    @Override
                    public void callback(DeviceId deviceId) {
                        handleDeviceId(deviceId);
                    }

                    private void handleDeviceId(DeviceId deviceId) {
                        Logger.debug(TAG, "DeviceId: " + deviceId);
                        // The OAID is saved only when present and non-empty, yet initSdk runs
                        // either way, so a missing OAID does not stop initialization.
                        if (deviceId != null && !TextUtils.isEmpty(deviceId.getOaId())) {
                            SdkContext.saveOaid(ctx, deviceId.getOaId());
                        }

                        //开始初始化
                        initSdk(ctx, callback);
                    }
                });
            }
        });
    }

    /**
     * This is also used for the reconnect button and for the background retry from ad calls, which
     * pass a null callback, so those retries report no result. With a non-Activity context,
     * neither the loading dialog nor the fail dialog is shown. Ad config (activation) is loaded
     * first, so a retry after a failed start activates the device too.
     */
    private void initSdk(final Context ctx, final Callback<InitResult> callback) {
        //加载广告设置
        AdInitHelper.loadConfig(ctx, null);

        // Settings come from the SDK's stored context rather than ctx, so retries that pass a
        // different context read the same settings.
        final SdkConfigs configs = SdkConfigs.getInstance(SdkContext.getContext());
        //显示加载动画
        if (ctx instanceof Activity && configs.isShowInitLoading()) {
            // Both result paths below hide the dialog first, so it closes whether loading succeeds
            // or fails.
            LoadingDialogManager.getInstance().show((Activity) ctx);
        }

        // Each outcome is handed to SdkContext.runOnUiThread before it reaches the caller's
        // callback.
        AdInitHelper.loadInitData(ctx, new ResultCallback<InitData>() {

            @Override
            public void onSuccess(InitData data) {
                handleInitData(data);
            }

            @Override
            public void onError(int code, String msg) {
                //隐藏加载动画
                LoadingDialogManager.getInstance().hide();

                // With the fail dialog, reporting moves to the dialog: onFail reaches the callback
                // only if the user cancels without exiting, and reconnect starts over; otherwise
                // onFail is posted directly.
                if (ctx instanceof Activity && configs.isShowInitFailDialog()) {
                    //显示错误提示
                    showInitFailDialog((Activity) ctx, code, msg, callback);
                } else if (callback != null) {
                    //直接回调处理
                    SdkContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.w(TAG, "init onFail: code = " + code + ", msg = " + msg);
                            callback.onFail(code, msg);
                        }
                    });
                }
            }

            private void handleInitData(InitData data) {
                //隐藏加载动画
                LoadingDialogManager.getInstance().hide();

                // The flag is set before the success callback is posted, so ad calls made from
                // inside onSuccess already pass isInitialized; with a null callback, as in
                // background retries, setting the flag is the only effect.
                initSuccess = true;

                //初始化成功回调
                if (callback != null) {
                    SdkContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "init onSuccess");
                            callback.onSuccess(new InitResult());
                        }
                    });
                }
            }
        });
    }

    private void showInitFailDialog(
            final Activity activity,
            final int code, final String msg, final Callback<InitResult> callback) {

        final SdkConfigs configs = SdkConfigs.getInstance(SdkContext.getContext());

        // The negative button is labelled exit or cancel according to isExitWhenInitFail, and the
        // positive reconnect button reruns initSdk.
        SDKDialog.showMessage(
                activity,
                ResourceUtils.getString(activity, "sa_init_fail_tip"),
                ResourceUtils.getString(activity,
                        configs.isExitWhenInitFail() ? "sa_exit_game" : "sa_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exiting the app skips the callback; cancelling reports the original code
                        // and message, called directly from the click handler rather than through
                        // runOnUiThread.
                        if (configs.isExitWhenInitFail()) {
                            AppInfoUtils.exitApp(SdkContext.getContext());
                        } else if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                },
                ResourceUtils.getString(activity, "sa_reconnect"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same activity and callback are passed on, so a later success, or a
                        // cancel on a repeated dialog, still reaches the caller of init.
                        dialog.dismiss();
                        //重连
                        initSdk(activity, callback);
                    }
                });
    }

    @Override
    public boolean isRewardVideoLoaded(Context ctx, String key) {
        Logger.debug(TAG, "isRewardVideoLoaded() called with: ctx = [" + ctx + "], key = [" + key + "]");
        // Unlike load and show, this does not check isInitialized; the caller's key is mapped to a
        // placement id by AdCodeProvider, which expects cached init data, and an empty key yields
        // an empty id.
        return RewardVideoController.isLoaded(AdCodeProvider.getInstance().getRewardVideoId(ctx, key));
    }

    @Override
    public void showRewardVideo(final Activity activity, RewardVideoConfig config, final RewardVideoListener listener) {
        Logger.debug(TAG, "showRewardVideo() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            // Retrying with the SDK context means no dialog appears and no result is reported; the
            // caller gets a toast and onPlayFailed, and has to call again once the retry has set
            // initSuccess.
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "showRewardVideo failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlayFailed(msg);
                    }
                });
            }
            return;
        }
        // A new controller per call, so this class keeps nothing from an earlier load or show.
        RewardVideoController action = new RewardVideoController();
        action.show(activity, config, listener);
    }

    @Override
    public void loadRewardVideo(Activity activity, RewardVideoConfig config, final RewardVideoListener listener) {
        Logger.debug(TAG, "loadRewardVideo() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            // Same fallback as showRewardVideo, but the listener hears onLoadFailed.
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "loadRewardVideo failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadFailed(msg);
                    }
                });
            }
            return;
        }
        RewardVideoController action = new RewardVideoController();
        action.load(activity, config, listener);
    }

    @Override
    public boolean isFullScreenVideoLoaded(Context ctx, String key) {
        Logger.debug(TAG, "isFullScreenVideoLoaded() called with: ctx = [" + ctx + "], key = [" + key + "]");
        // Same key-to-id translation as isRewardVideoLoaded, using the full-screen map.
        return FullScreenVideoAction.isLoaded(AdCodeProvider.getInstance().getFullScreenVideoId(ctx, key));
    }

    @Override
    public void showFullScreenVideo(Activity activity, FullScreenAdConfig config, final FullScreenVideoListener listener) {
        Logger.debug(TAG, "showFullScreenVideo() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            // Not-initialized fallback as for reward video; show reports onPlayFailed, while
            // loadFullScreenVideo below reports onLoadFailed.
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "showFullScreenVideo failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlayFailed(msg);
                    }
                });
            }
            return;
        }
        FullScreenVideoAction action = new FullScreenVideoAction();
        action.show(activity, config, listener);
    }

    @Override
    public void loadFullScreenVideo(Activity activity, FullScreenAdConfig config, final FullScreenVideoListener listener) {
        Logger.debug(TAG, "loadFullScreenVideo() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "loadFullScreenVideo failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadFailed(msg);
                    }
                });
            }
            return;
        }
        FullScreenVideoAction action = new FullScreenVideoAction();
        action.load(activity, config, listener);
    }

    @Override
    public void loadBannerAd(Activity activity, BannerConfig config, final BannerListener listener) {
        Logger.debug(TAG, "loadBannerAd() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            // Banners have only a load path here, so a failed init check reports onLoadFailed.
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "loadBannerAd failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadFailed(msg);
                    }
                });
            }
            return;
        }

        // Loading goes straight through BannerAction; this class has no separate show or isLoaded
        // entry point for banners.
        BannerAction action = new BannerAction();
        action.load(activity, config, listener);
    }

    @Override
    public boolean isInteractionAdLoaded(Context ctx, String key) {
        Logger.debug(TAG, "isInteractionAdLoaded() called with: ctx = [" + ctx + "], key = [" + key + "]");
        // Uses the interaction map and, like the other isLoaded methods, skips the init check.
        return InteractionAction.isLoaded(AdCodeProvider.getInstance().getInteractionId(ctx, key));
    }

    @Override
    public void showInteractionAd(Activity activity, final InteractionAdConfig config, final InteractionAdListener listener) {
        Logger.debug(TAG, "showInteractionAd() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            // The interaction show path reports onShowFailed rather than onPlayFailed.
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "loadBannerAd failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShowFailed(msg);
                    }
                });
            }
            return;
        }
        InteractionAction action = new InteractionAction();
        action.show(activity, config, listener);
    }

    @Override
    public void loadInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
        Logger.debug(TAG, "loadInteractionAd() called with: activity = ["
                + activity + "], config = [" + config + "], listener = [" + listener + "]");
        //没有初始化
        if (!isInitialized()) {
            initSdk(SdkContext.getContext(), null);
            final String msg = ResourceUtils.getString(SdkContext.getContext(), "sa_not_init");
            Log.w(TAG, "loadBannerAd failed: " + msg);
            ToastUtils.show(SdkContext.getContext(), msg);
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadFailed(msg);
                    }
                });
            }
            return;
        }

        InteractionAction action = new InteractionAction();
        action.load(activity, config, listener);
    }


    /*
     * 保存应用程序参数
     */
    private void initConfigs(Context ctx, InitConfigs configs) {

        //清除缓存
        AdCodeProvider.getInstance().resetCache(ctx);

        // resetCache above blanks the stored entry and drops the in-memory copy, so the values
        // below are written onto a newly restored GlobalData rather than the previous in-memory
        // one.
        SdkConfigs sdkConfigs = SdkConfigs.getInstance(ctx);
        Log.d(TAG, "initData: configs: " + sdkConfigs);

        GlobalData globalData = AdCodeProvider.getInstance().getGlobalData(ctx);

        // App id, sign key and the tt app id come from SdkConfigs, while landscape and debug come
        // from the InitConfigs passed to init.
        globalData.setAppId(sdkConfigs.getAppId());
        globalData.setSignKey(sdkConfigs.getSignKey());
        globalData.setTtAppId(sdkConfigs.getTtAppId());

        //从 init 中读取配置
        globalData.setLandscape(configs.isLandscape());
        // Debug is on exactly when getDebugMode() is 0: mode 0 gives debug true, mode 1 gives
        // false.
        globalData.setDebug(configs.getDebugMode() == 0);

        //保存数据
        AdCodeProvider.getInstance().saveCache(ctx);

        // The warning toast follows the save, so it reflects the debug flag just written to the
        // cache.
        if (globalData.isDebug()){
            ToastUtils.show(ctx, "请注意，您使用的是测试环境");
        }
    }

    private boolean isInitialized() {
        // Reads only this class's flag, not the success flag that AdCodeProvider stores.
        return this.initSuccess;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Only the main activity's bundle is consulted, and the key exists only if it was saved
        // while initSuccess was true, so a first launch with no saved state leaves the flag
        // unchanged.
        if (SdkContext.isMainActivity(activity)) {
            if (savedInstanceState != null
                    && savedInstanceState.containsKey("SUPER_AD_IS_INIT_SUCCESS")) {
                this.initSuccess = savedInstanceState.getBoolean("SUPER_AD_IS_INIT_SUCCESS");
                Logger.debug(TAG, "restore state: isInitSuccess = "
                        + this.initSuccess + ", activity: " + activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Writing only when true means a restore can turn the flag on but never off.
        if (this.initSuccess && SdkContext.isMainActivity(activity)) {
            outState.putBoolean("SUPER_AD_IS_INIT_SUCCESS", this.initSuccess);
            Logger.debug(TAG, "save state: isInitSuccess = "
                    + this.initSuccess + ", activity: " + activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }
}
