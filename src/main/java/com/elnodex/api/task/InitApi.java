/*
 * Requests SDK init and, on success, stores the result in GlobalData, marks init as done and saves
 * the cache before the callback runs. Later protocols that keep BaseApi's default keys encrypt
 * with this stored content, so they depend on init having succeeded. Each attempt's getUrl also
 * records its base URL as the GlobalData init URL, which ApiUrls.getProtocolKey returns for every
 * protocol. Request encryption uses a hash of the sign key, and one retry follows a toggle of the
 * URL index.
 */
package com.elnodex.api.task;

import android.content.Context;

import com.elnodex.action.AdCodeProvider;
import com.elnodex.api.ApiUrls;
import com.elnodex.api.ResultCallback;
import com.elnodex.parser.BaseParser;
import com.elnodex.parser.InitParser;
import com.elnodex.parser.ParseCallback;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.Logger;
import com.elnodex.utils.SpUtils;

import java.util.Map;

/**
 * SDK 初始化接口实现
 * 用于初始化 SDK 配置和加密密钥
 */
public class InitApi extends BaseApi<InitData> {

    private static final String TAG = Logger.getTag("InitApi");
    private Map<String, String> map;
    /**
     * Starting index comes from the "init_url_index" preference, default 0; advanceUrlIndex
     * changes only this field, never the stored value.
     */
    private int urlIndex;
    /**
     * Failures of this instance; reset on success and when the error is passed on.
     */
    private int failCount;

    public InitApi(Context context, int protocol, ResultCallback<InitData> callback) {
        super(context, protocol, callback);
        initUrlIndex();
    }

    private void initUrlIndex() {
        this.urlIndex = SpUtils.getInstance(appContext).get("init_url_index", 0);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void request(Map<String, String> params) {
        // Logs the attempt number as failCount + 1.
        Logger.debug(TAG, "第" + (failCount + 1) + "次初始化");
        this.map = params;
        super.request(params);
    }

    @Override
    protected BaseParser<InitData> createParser() {
        // Both parser outcomes route to this class's overrides, so a parsed success is stored and
        // a parsed error is retried.
        return new InitParser(appContext, protocolCode, new ParseCallback<InitData>() {
            @Override
            public void onSuccess(InitData result) {
                handleSuccess(result);
            }

            public void handleSuccess(InitData result) {
                notifySuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                notifyError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void notifySuccess(InitData result) {
        // GlobalData is updated and saved before the callback, so code in onSuccess already sees
        // init as done.
        failCount = 0;
        AdCodeProvider.getInstance().getGlobalData(appContext).setInitData(result);
        AdCodeProvider.getInstance().getGlobalData(appContext).setInitSuccess(true);
        AdCodeProvider.getInstance().saveCache(appContext);
        super.notifySuccess(result);
    }

    /**
     * One retry after toggling the URL index. The second failure resets the counter and reaches
     * the callback; a success resets it too.
     */
    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        failCount++;
        if (failCount < 2) {
            Logger.error(TAG, "第%d次初始化失败, code=%d, msg=%s",
                         failCount, errorCode, errorMessage);
            // Toggles the index between 0 and 1 before the resend, which runs synchronously with
            // no delay.
            advanceUrlIndex();
            request(map);
        } else {
            Logger.error(TAG, "第%d次初始化失败,不再尝试, code=%d, msg=%s",
                         failCount, errorCode, errorMessage);
            failCount = 0;
            super.notifyError(errorCode, errorMessage);
        }
    }

    @Override
    protected String getUrl() {
        GlobalData globalData = AdCodeProvider.getInstance().getGlobalData(appContext);
        String baseUrl = getUrlForIndex(urlIndex);
        // Every attempt writes its base URL into GlobalData and saves the cache before the request
        // is sent, so the last attempted URL is what getProtocolKey later returns.
        globalData.setInitUrl(baseUrl);
        AdCodeProvider.getInstance().saveCache(appContext);
        return baseUrl + "?requestid=" + globalData.getAppId();
    }

    @Override
    protected String getEncodeKey() {
        String rawKey = AdCodeProvider.getInstance()
            .getGlobalData(appContext).getSignKey();
        return HashUtils.hash(rawKey);
    }

    @Override
    protected String getDecodeKey() {
        String rawKey = AdCodeProvider.getInstance()
            .getGlobalData(appContext).getSignKey();
        return HashUtils.hash(rawKey);
    }

    private String getUrlForIndex(int index) {
        boolean testMode = AdCodeProvider.getInstance()
            .getGlobalData(appContext).isDebug();
        // The third argument to getUrlByMode is true only when the index is 1.
        return ApiUrls.getUrlByMode(appContext, testMode, index == 1);
    }

    private void advanceUrlIndex() {
        urlIndex++;
        // Any value above 1 wraps to 0; a stored index of 5 becomes 6 and then 0.
        if (urlIndex > 1) {
            urlIndex = 0;
        }
    }

}
