/*
 * Sends the report protocols, whose replies carry no data, through BaseApi with the default
 * init-content keys and optional retry. When retry is on, request keeps its params so notifyError
 * can resend them; when off, errors go straight to the callback. A success from CommonParser
 * resets the failure counter.
 */
package com.elnodex.api.task;

import android.content.Context;

import com.elnodex.api.ResultCallback;
import com.elnodex.parser.BaseParser;
import com.elnodex.parser.CommonParser;
import com.elnodex.parser.ParseCallback;
import com.elnodex.utils.Logger;
import com.elnodex.utils.ThreadUtils;

import java.util.Map;

/**
 * SDK 通用 API 实现类
 * 用于处理各种 API 请求的通用操作
 */
public class CommonApi extends BaseApi<Void> {

    private static final String TAG = Logger.getTag("CommonApi");
    private int failCount;
    /**
     * Set only when retry is on. It stays null otherwise, but notifyError reads it only when retry
     * is on.
     */
    private Map<String, String> pendingParams;
    private boolean retryEnabled;

    public CommonApi(Context context, int protocol,
                     ResultCallback<Void> callback) {
        // The short constructor turns retry off.
        this(context, protocol, false, callback);
    }

    public CommonApi(Context context, int protocol,
                     boolean retry, ResultCallback<Void> callback) {
        super(context, protocol, callback);
        this.retryEnabled = retry;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void request(Map<String, String> params) {
        if (retryEnabled) {
            Logger.debug(TAG, "第" + (failCount + 1) + "次请求");
            this.pendingParams = params;
        }
        super.request(params);
    }

    @Override
    protected BaseParser<Void> createParser() {
        // Both parser outcomes route through this instance, so a parsed error also counts toward
        // the retry limit.
        return new CommonParser(appContext, protocolCode, new ParseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                handleSuccess(result);
            }

            public void handleSuccess(Void result) {
                failCount = 0;
                notifySuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                notifyError(errorCode, errorMessage);
            }
        });
    }

    /**
     * With retry on, there are at most 3 attempts. Each retry sleeps 1 s on the calling thread
     * first. A success resets the counter; after the third failure it resets and the error is
     * passed on. With retry off, errors pass straight through.
     */
    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        if (retryEnabled) {
            failCount++;
            if (failCount < 3) {
                Logger.error(TAG, "第%d次请求失败, code=%d, msg=%s",
                             failCount, errorCode, errorMessage);
                // The retry is a nested call: request runs inside notifyError, so each retry adds
                // one request to the stack, and the return skips the callback for this failure.
                ThreadUtils.sleep(1000L);
                request(pendingParams);
                return;
            } else {
                Logger.error(TAG, "第%d次请求失败,不再尝试, code=%d, msg=%s",
                             failCount, errorCode, errorMessage);
                failCount = 0;
            }
        }

        super.notifyError(errorCode, errorMessage);
    }

}
