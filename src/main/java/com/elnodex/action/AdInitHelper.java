/*
 * Bridges the SDK's activation and init requests to a caller's callback. loadConfig and
 * loadInitData each hand SdkApi an inner callback, and both outcomes are forwarded through
 * notifySuccess or notifyError. Those helpers post the call to the UI thread through SdkContext,
 * so the caller's callback runs there and not on whatever thread SdkApi replies on. A null
 * callback is skipped.
 */
package com.elnodex.action;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.api.ResultCallback;
import com.elnodex.api.SdkApi;
import com.elnodex.bean.ActivationData;
import com.elnodex.bean.InitData;
import com.elnodex.error.ErrorMessages;

public class AdInitHelper {
    /**
     * 加载配置信息
     *
     * @param context  上下文
     * @param callback 回调结果
     */
    public static void loadConfig(Context context, final ResultCallback<ActivationData> callback) {
        SdkApi.activate(context, new ResultCallback<ActivationData>() {
            @Override
            public void onSuccess(ActivationData activation) {
                notifySuccess(callback, activation);
            }

            @Override
            public void onError(int code, String message) {
                notifyError(callback, code, message);
            }
        });
    }

    /**
     * 加载应用信息
     * @param context  上下文
     * @param callback 回调结果
     */
    public static void loadInitData(Context context, final ResultCallback<InitData> callback) {
        SdkApi.init(context, new ResultCallback<InitData>() {
            @Override
            public void onSuccess(InitData initData) {
                notifySuccess(callback, initData);
            }

            @Override
            public void onError(int code, String message) {
                notifyError(callback, code, message);
            }
        });
    }

    private static <T> void notifySuccess(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * The callback is a raw ResultCallback, so one helper serves both the ActivationData and
     * InitData callers.
     */
    private static void notifyError(final ResultCallback callback, final int code, final String message) {
        if (callback != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null message from SdkApi is replaced by the text ErrorMessages
                    // gives for the same code, read with the context from SdkContext; a non-empty
                    // message passes through unchanged.
                    callback.onError(code, TextUtils.isEmpty(message) ?
                            ErrorMessages.getErrorMessage(SdkContext.getContext(), code) : message);
                }
            });
        }
    }
}
