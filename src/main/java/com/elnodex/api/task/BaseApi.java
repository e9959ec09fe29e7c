/*
 * Runs one request synchronously on the calling thread: check the network, turn the params into a
 * query string, encrypt it, send it with HttpClient, decrypt the reply and hand the plaintext to
 * the parser from createParser. Subclasses supply the parser and log tag and may replace the URL,
 * keys and the notify methods. Each failure is turned into an ErrorMessages code and routed
 * through notifyError, which subclasses override to retry. Success reaches the callback only when
 * a subclass's parser callback calls notifySuccess.
 */
package com.elnodex.api.task;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.action.AdCodeProvider;
import com.elnodex.action.SdkContext;
import com.elnodex.api.ApiUrls;
import com.elnodex.api.ResultCallback;
import com.elnodex.parser.BaseParser;
import com.elnodex.error.ErrorMessages;
import com.elnodex.utils.CipherUtils;
import com.elnodex.utils.Logger;
import com.elnodex.utils.NetworkUtils;
import com.elnodex.utils.ToastUtils;
import com.elnodex.utils.http.HttpClient;
import com.elnodex.utils.http.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK API 基类
 * 提供 HTTP 请求、数据加密、网络检查等核心能力
 *
 * @param <T> 返回的数据类型
 */
public abstract class BaseApi<T> {

    protected Context appContext;
    protected int protocolCode;
    protected ResultCallback<T> callback;

    public BaseApi(Context context, int protocol,
                   ResultCallback<T> callback) {
        // A null context falls back to SdkContext.getContext(). Only the application context is
        // kept, so the task does not hold on to an Activity.
        this.appContext = (context == null ? SdkContext.getContext() : context)
            .getApplicationContext();
        this.callback = callback;
        this.protocolCode = protocol;
    }

    public void request(Map<String, String> params) {
        // With no connection nothing is sent and the callback gets CODE_NETWORK_ERROR.
        if (!isNetworkAvailable()) {
            notifyErrorCode(ErrorMessages.CODE_NETWORK_ERROR);
            return;
        }

        try {
            // The body is built before the URL. In InitApi, getUrl also records the URL in
            // GlobalData, so each attempt updates it.
            String body = buildBody(params);
            String requestUrl = getUrl();
            Logger.trace(getLogTag(), protocolCode + ": url: %s", requestUrl);

            HttpRequest httpRequest = buildRequest(body, requestUrl);
            String decrypted;

            try {
                String encrypted = HttpClient.execute(httpRequest);
                // A decryption failure does not throw here: decrypt returns "", and the empty
                // check below reports CODE_NULL_DATA.
                decrypted = decrypt(encrypted, getDecodeKey());
            } catch (IOException e) {
                Logger.logException(getLogTag(), protocolCode +
                    ": onResponse error ", e);
                notifyErrorCode(ErrorMessages.CODE_REQUEST_FAIL);
                return;
            }

            if (TextUtils.isEmpty(decrypted)) {
                notifyErrorCode(ErrorMessages.CODE_NULL_DATA);
                return;
            }

            parseResponse(decrypted);

        } catch (Exception e) {
            Logger.logException(getLogTag(), protocolCode +
                ": request error ", e);
            notifyErrorCode(ErrorMessages.CODE_PARAM_ERROR);
        }
    }

    protected HttpRequest buildRequest(String body, String url) {
        return new HttpRequest(url, body);
    }

    protected void parseResponse(String decrypted) {
        // A new parser for each response, bound to this task through the callback the subclass
        // passes in.
        BaseParser<T> parser = createParser();
        parser.parse(decrypted);
    }

    protected abstract BaseParser<T> createParser();

    protected void notifySuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void notifyErrorCode(int errorCode) {
        String errorMessage = ErrorMessages.getErrorMessage(
            appContext, errorCode);
        notifyError(errorCode, errorMessage);
    }

    /**
     * With no callback nothing happens. An empty or null message is replaced by the text
     * ErrorMessages has for the code.
     */
    protected void notifyError(int errorCode, String errorMessage) {
        if (callback != null) {
            String msg = TextUtils.isEmpty(errorMessage)
                ? ErrorMessages.getErrorMessage(appContext, errorCode)
                : errorMessage;
            callback.onError(errorCode, msg);
        }
    }

    protected abstract String getLogTag();

    protected String buildBody(Map<String, String> params)
            throws UnsupportedEncodingException {
        String queryString = buildQueryString(params);
        Logger.trace(getLogTag(), protocolCode +
            ": Before : %s", queryString);
        // encrypt returns "" on any failure, so an empty body is sent rather than an exception
        // being raised.
        return encrypt(queryString, getEncodeKey());
    }

    protected String getUrl() {
        return ApiUrls.getProtocolKey(appContext, protocolCode);
    }

    /**
     * The default key is the content of the stored InitData, so protocols that keep this default
     * need a prior successful init.
     */
    protected String getEncodeKey() {
        return AdCodeProvider.getInstance()
            .getGlobalData(appContext).getInitData().getContent();
    }

    protected String getDecodeKey() {
        return AdCodeProvider.getInstance()
            .getGlobalData(appContext).getInitData().getContent();
    }

    protected String buildQueryString(Map<String, String> params)
            throws UnsupportedEncodingException {
        // A null or empty map yields "", which is then encrypted like any other body.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator =
            params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            result.append(entry.getKey());
            result.append("=");

            // Keys are written as-is and only non-empty values are URL-encoded in UTF-8; a null or
            // empty value leaves just "key=". Example: {a=1, b=null} gives "a=1&b=". Order follows
            // the map's iteration, which is key order for SdkApi's TreeMap.
            if (!TextUtils.isEmpty(entry.getValue())) {
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            result.append("&");
        }

        // Removes the trailing '&' left by the last entry.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    protected String encrypt(String plain, String key) {
        try {
            return useAltEncryption()
                ? CipherUtils.encrypt(plain, key)
                : CipherUtils.encrypt(plain, key);
        } catch (Exception e) {
            // Logged and turned into "" so callers never see the exception.
            Logger.logException(getLogTag(), protocolCode + ": enc error: ", e);
            return "";
        }
    }

    protected String decrypt(String cipher, String key) {
        try {
            return CipherUtils.decrypt(cipher, key);
        } catch (Exception e) {
            Logger.logException(getLogTag(), protocolCode +
                ": dec error: src=" + cipher, e);
            return "";
        }
    }

    protected boolean useAltEncryption() {
        return false;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(appContext);
    }

    /**
     * Shows a toast naming the log tag and always returns true.
     */
    protected boolean showTestModeWarning() {
        ToastUtils.show(appContext,
            getLogTag() + ": 数据测试模式,切记关掉!");
        return true;
    }

}
