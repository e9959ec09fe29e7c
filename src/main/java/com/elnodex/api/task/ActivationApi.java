/*
 * Sends the activation request through BaseApi, encrypting with a hash of the GlobalData sign key
 * instead of BaseApi's default key. Any error triggers one immediate resend of the same parameters
 * before the callback sees it. On success the response content is written to shared preferences
 * under "SuperSdkActivation" before the callback runs; SdkApi.activate reads that same key for its
 * cached reply. The params map and the failure count are per-instance state that request and
 * notifyError share.
 */
package com.elnodex.api.task;

import android.content.Context;

import com.elnodex.action.AdCodeProvider;
import com.elnodex.api.ApiUrls;
import com.elnodex.api.ResultCallback;
import com.elnodex.parser.ActivationParser;
import com.elnodex.parser.BaseParser;
import com.elnodex.parser.ParseCallback;
import com.elnodex.bean.ActivationData;
import com.elnodex.bean.GlobalData;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.Logger;
import com.elnodex.utils.SpUtils;

import java.util.Map;

/**
 * SDK 激活接口实现
 * 用于设备激活
 */
public class ActivationApi extends BaseApi<ActivationData> {

    private static final String TAG = Logger.getTag("ActivationApi");
    /**
     * Parameters of the latest request call, kept so notifyError can resend them unchanged.
     */
    private Map<String, String> map;
    private int urlIndex;
    /**
     * Failures of this instance so far; set back to 0 when the error is finally passed on.
     */
    private int failCount;

    public ActivationApi(Context context, int protocol, ResultCallback<ActivationData> callback) {
        super(context, protocol, callback);
        resetUrlIndex();
    }

    private void resetUrlIndex() {
        this.urlIndex = 0;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void request(Map<String, String> params) {
        // Logs the attempt number as failCount + 1: 1 on the first call, 2 on the retry.
        Logger.debug(TAG, "第" + (failCount + 1) + "次激活");
        this.map = params;
        super.request(params);
    }

    @Override
    protected BaseParser<ActivationData> createParser() {
        // Both parser outcomes route to this class's notifySuccess and notifyError overrides, so
        // storage and retry logic apply to parsed results too.
        return new ActivationParser(appContext, protocolCode, new ParseCallback<ActivationData>() {
            @Override
            public void onSuccess(ActivationData result) {
                handleSuccess(result);
            }

            public void handleSuccess(ActivationData result) {
                notifySuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                notifyError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void notifySuccess(ActivationData result) {
        // Stored before the callback so code inside onSuccess already sees the new preference
        // value.
        SpUtils.getInstance(appContext).putString("SuperSdkActivation", result.getContent());
        super.notifySuccess(result);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        // Trace: first error makes failCount 1, below 2, so the request is resent synchronously on
        // the same thread with no delay; second error makes it 2, resets to 0 and passes the error
        // on. That gives two attempts at most.
        failCount++;
        if (failCount < 2) {
            Logger.error(TAG, "第%d次激活失败, code=%d, msg=%s", failCount, errorCode, errorMessage);
            request(map);
        } else {
            Logger.error(TAG, "第%d次激活失败,不再尝试, code=%d, msg=%s",
                         failCount, errorCode, errorMessage);
            failCount = 0;
            super.notifyError(errorCode, errorMessage);
        }
    }

    @Override
    protected String getEncodeKey() {
        // Both directions use the same hashed sign key, unlike BaseApi's default, which takes the
        // content of the stored init response.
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

    @Override
    protected String getUrl() {
        GlobalData globalData = AdCodeProvider.getInstance().getGlobalData(appContext);
        String baseUrl = getActivateUrl(urlIndex);
        // The result is the base URL plus "?requestid=" and the app id; the base is the
        // elnodex.api.url system property when set, otherwise the dev or prod URL chosen by the
        // debug flag.
        return baseUrl + "?requestid=" + globalData.getAppId();
    }

    private String getActivateUrl(int index) {
        boolean testMode = AdCodeProvider.getInstance()
            .getGlobalData(appContext).isDebug();
        return ApiUrls.getBaseUrl(appContext, testMode, false);
    }

}
