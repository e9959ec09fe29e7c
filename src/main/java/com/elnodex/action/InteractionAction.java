/*
 * Loads, renders, caches and shows interaction express ads from the ad SDK for a config key. show
 * resolves the key to a code id through AdCodeProvider and either shows a cached ad or calls load
 * with a copied config that has showWhenLoaded set. loadInner requests the ad, attaches its
 * listeners and renders it, and only a successful render puts it in the AdManager map keyed by
 * code id. The expressAd field holds the ad being shown or just loaded, and listener calls are
 * posted to the UI thread through SdkContext.
 */
package com.elnodex.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elnodex.open.InteractionAdConfig;
import com.elnodex.open.InteractionAdListener;
import com.elnodex.open.InteractionAdResult;
import com.elnodex.utils.DisplayUtils;
import com.elnodex.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 插屏广告
 */
class InteractionAction extends AdAction {
    private static final String TAG = Logger.getTag("InteractionAction");

    /**
     * Set from the cache before a show or from the first ad of a load, and read by showLoaded
     * inside a posted runnable, so its value when the runnable runs is what gets shown.
     */
    private TTNativeExpressAd expressAd;

    /**
     * 检测广告是否已加载
     *
     * @param codeId       代码位 id 信息
     * @return 为{@code true}表示已加载, 为{@code false}表示未进行广告加载或已加载且已展示
     */
    static boolean isLoaded(String codeId) {
        Logger.debug(TAG, "isLoaded() called with: codeId = [" + codeId + "]");
        // Loaded means a rendered ad is cached under the code id; an empty or null id is never
        // loaded.
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }
        return getAdCache().get(codeId) != null;
    }

    /**
     * 展示已缓存的插屏广告, 如广告未加载, 则加载广告, 加载完成后则直接展示广告.
     *
     *
     * @param activity     当前界面, 用于设置广告活动环境
     * @param config       插屏广告配置
     * @param listener     插屏广告交互回调
     */
    void show(final Activity activity, final InteractionAdConfig config,
              final InteractionAdListener listener) {
        Logger.debug(TAG, "show() called with: activity = [" + activity + "], config = ["
                + config + "], listener = [" + listener + "]");
        // Every failure on this path, from the activity check to the code id lookup, reaches the
        // listener as onShowFailed.
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyShowFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyShowFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }
        final String codeId = AdCodeProvider.getInstance().getInteractionId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: CodeId is invalid");
            notifyShowFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        if (isLoaded(codeId)) {
            // The ad leaves the cache before it is shown, so a later show for the same code id
            // starts a new load.
            expressAd = getAdCache().remove(codeId);
            showLoaded(activity, codeId, listener);
        } else {
            // A copy of the caller's config, so the ad is shown after it renders successfully
            // while the caller's config stays as it was.
            load(activity, new InteractionAdConfig.Builder().setKey(config.getKey()).setOpenId(config.getOpenId())
                    .setWidthDp(config.getWidthDp()).setHeightDp(config.getHeightDp())
                    .setShowWhenLoaded(true).build(), listener);
        }
    }

    private void showLoaded(final Activity activity, final String codeId, final InteractionAdListener listener) {
        // A null expressAd ends in onShowFailed with the no-ads message.
        if (expressAd != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expressAd.showInteractionExpressAd(activity);
                    removeCached(codeId);
                }
            });
        } else {
            Log.w(TAG, "show failed: no ad");
            notifyShowFailed(listener, getLocalizedString(activity, "sa_error_no_ads"));
        }
    }

    /**
     * 加载插屏广告
     *
     *
     * @param activity     当前界面, 用于设置广告活动环境
     * @param config       插屏广告配置
     * @param listener     广告加载回调
     */
    void load(final Activity activity, final InteractionAdConfig config,
            final InteractionAdListener listener) {
        Logger.debug(TAG, "load() called with: activity = [" + activity + "], config = ["
                + config + "], listener = [" + listener + "]");
        if (!SdkContext.isActivated(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyShowFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
            return;
        }
        // Key and openId must both be set; the openId becomes the user id of the ad request.
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        final String codeId = AdCodeProvider.getInstance().getInteractionId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyShowFailed(listener, getLocalizedString(activity, "sa_error_invalid_param"));
            return;
        }

        // A cached ad has already rendered, so load reports onLoaded at once and, with
        // showWhenLoaded, shows it without a new request.
        if (isLoaded(codeId)) {
            Logger.debug(TAG, "load: 该广告已加载, 无需重复加载");
            if (listener != null) {
                SdkContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }

            if (config.isShowWhenLoaded()) {
                expressAd = getAdCache().remove(codeId);
                showLoaded(activity, codeId, listener);
            }
        } else {
            loadInner(activity, config, codeId, listener);
        }
    }

    private void loadInner(final Activity activity, final InteractionAdConfig config,
                           final String codeId,
                           final InteractionAdListener listener) {

        // A positive widthDp switches to the caller's width and height, so a caller who sets only
        // widthDp sends height 0; zero or a negative width uses getExpressWidth, also with height
        // 0.
        boolean useCustom = config.getWidthDp() > 0;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setExpressViewAcceptedSize(useCustom ? config.getWidthDp() : getExpressWidth(activity),
                        useCustom ? config.getHeightDp() : 0).build();

        // Load start is reported before the request, so a start report exists even when the
        // request fails.
        reportLoadStart(activity, codeId, config.getOpenId(), null);
        AdManager.getInstance().getAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + msg);
                notifyLoadFailed(listener, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Logger.debug(TAG, "load onNativeExpressAdLoad: " + ads);
                // An empty or null list counts as a load failure with the generic load-fail
                // message; from a non-empty list only the first ad is used.
                if (ads == null || ads.isEmpty()) {
                    Log.w(TAG, "No NativeExpress Ads");
                    notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_load_fail"));
                    return;
                }
                expressAd = ads.get(0);
                // Load success is reported when the ad object arrives, before rendering, so a
                // render failure can still follow a success report.
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);

                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        Logger.debug(TAG, "onAdDismiss");
                        // Dismiss reaches the listener with no report.
                        if (listener != null) {
                            SdkContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.debug(TAG, "onAdClicked: type = " + type);
                        reportClick(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.debug(TAG, "onAdShow: type = " + type);
                        reportShow(activity, codeId, config.getOpenId(), null);
                        // Each show is reported, then the listener gets onShow with the result
                        // string looked up for this code id.
                        if (listener != null) {
                            SdkContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onShow(new InteractionAdResult(getShowResult(codeId)));
                                }
                            });
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.w(TAG, "load onRenderFail: code = " + code + ", msg = " + msg);
                        // A render failure reaches the listener as onLoadFailed with the show-fail
                        // message, and nothing is cached.
                        notifyLoadFailed(listener, getLocalizedString(activity, "sa_error_show_fail"));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.debug(TAG, "onRenderSuccess: width: " + width + ", height: " + height);
                        // The ad is cached only once it has rendered, so isLoaded stays false
                        // while it renders or after rendering fails.
                        cacheAd(codeId, ads.get(0));
                        if (listener != null) {
                            SdkContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoaded();
                                }
                            });
                        }

                        if (config.isShowWhenLoaded()) {
                            // The activity may have closed while the ad rendered, so it is checked
                            // again before showing; if it is gone, onShowFailed fires and the ad
                            // stays cached.
                            if (!SdkContext.isActivityAlive(activity)) {
                                Logger.warn(TAG, "onInteractionAdLoad: activity is invalid");
                                notifyShowFailed(listener, getLocalizedString(activity, "sa_error_invalid_activity"));
                                return;
                            }
                            // On this path the ad is still in the cache when shown, and
                            // showLoaded's removeCached is the step that takes it out.
                            showLoaded(activity, codeId, listener);
                        }
                    }
                });

                //apk下载信息
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // Download progress is only logged, and only for ads whose interaction type is
                    // an app download.
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Logger.debug(TAG, "onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadActive fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadPaused fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadFailed fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.debugFormat(TAG, "onDownloadFinished fileName:%s, appName:%s", fileName, appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.debugFormat(TAG, "onInstalled fileName:%s, appName:%s", fileName, appName);
                        }
                    });
                }
                // Rendering starts after both listeners are set, so the render callbacks above
                // handle its outcome.
                expressAd.render();
            }
        });
    }

    /**
     * Used for request and render failures and for the parameter check in load; show paths use
     * notifyShowFailed.
     */
    private void notifyLoadFailed(final InteractionAdListener listener, final String message) {
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(message);
                }
            });
        }
    }

    private void notifyShowFailed(final InteractionAdListener listener, final String message) {
        if (listener != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onShowFailed(message);
                }
            });
        }
    }

    /**
     * 获取代码位对应的展示结果信息
     *
     * @param codeId 广告代码位 id
     */
    private String getShowResult(String codeId) {
        // Looks up the string for this code id in AdCodeProvider with the context from SdkContext
        // rather than the activity.
        return AdCodeProvider.getInstance().getInteractionKey(SdkContext.getContext(), codeId);
    }

    @Override
    protected int getAdType() {
        return 3;
    }

    private static Map<String, TTNativeExpressAd> getAdCache() {
        // Fetched from AdManager on every call, so the static isLoaded and every instance read the
        // map from the same source.
        return AdManager.getInstance().getNativeExpressAds();
    }

    private void cacheAd(String codeId, TTNativeExpressAd ad) {
        // A null ad is never stored, so isLoaded can test the entry against null.
        if (ad == null) return;
        getAdCache().put(codeId, ad);
    }

    private void removeCached(String codeId) {
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        getAdCache().remove(codeId);
    }

    // 屏幕短边宽度(dp)的 80%
    private float getExpressWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();

        // From KitKat on, getRealSize gives the full display including system decorations; older
        // versions fall back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(outSize);
        } else {
            display.getSize(outSize);
        }

        // The smaller of x and y keeps the width the same in either orientation. Example: a 1080
        // by 2340 px screen gives 1080 both ways; if toDp turns that into 360 dp, the ad width is
        // 288 dp.
        return DisplayUtils.toDp(activity, Math.min(outSize.x, outSize.y)) * 0.8f;
    }
}
