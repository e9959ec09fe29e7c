/*
 * Turns a response string into a result for a ParseCallback. parse optionally URL-decodes the text
 * and reads "status". When that equals Constants.Version.successStatus (200), the subclass's
 * convert result goes to onSuccess; any other status goes to onError with the response's "error"
 * and "errorMsg". Any exception in between becomes ErrorMessages.CODE_JSON_ERROR. Subclasses
 * supply convert and getLogTag.
 */
package com.elnodex.parser;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.action.SdkContext;
import com.elnodex.constant.Constants;
import com.elnodex.error.ErrorMessages;
import com.elnodex.utils.Logger;
import com.elnodex.utils.ToastUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class BaseParser<T> {
    protected int requestId;
    protected Context appContext;

    protected ParseCallback<T> callback;

    public BaseParser(Context context, int requestId,
            ParseCallback<T> callback) {
        // A null context falls back to SdkContext.getContext(); only its application context is
        // stored.
        if (context == null) {
            context = SdkContext.getContext();
        }

        this.requestId = requestId;
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * 返回 true 时，在解析 json 之前进行 url 解码
     */
    protected boolean shouldDecodeUrl() {
        return true;
    }

    /**
     * 获取使用此解析器时显示日志所用的 TAG
     */
    protected abstract String getLogTag();

    protected void notifySuccess(T obj) {
        if (callback != null) {
            callback.onSuccess(obj);
        }
    }

    protected void notifyErrorCode(int errorCode) {
        notifyError(errorCode, ErrorMessages.getErrorMessage(appContext, errorCode));
    }

    protected void notifyError(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }

    public void parse(final String json) {
        String resultJson = json;
        Logger.debug(getLogTag(), requestId + ": Response: " + resultJson);

        if (shouldDecodeUrl()) {
            // 对 json 内容作 url 解码
            if (!TextUtils.isEmpty(resultJson)) {
                try {
                    // URLDecoder also turns each '+' into a space; for example,
                    // %7B%22status%22%3A200%7D becomes {"status":200}. If decoding throws, the
                    // undecoded text is parsed.
                    resultJson = URLDecoder.decode(resultJson, "UTF-8");
                } catch (Exception e) {
                    Logger.warn(getLogTag(), requestId
                            + ": URLDecode error: ", e);
                }
            }
        }

        JSONObject jsonObj;
        try {
            // Null or empty input skips decoding and fails here, ending as CODE_JSON_ERROR.
            jsonObj = new JSONObject(resultJson);
            // A missing or non-numeric "status" throws, which also ends as CODE_JSON_ERROR.
            int status = jsonObj.getInt("status");
            // 解析结果是否成功返回
            if (status == Constants.Version.successStatus) {
                // 成功，解析具体数据
                notifySuccess(convert(jsonObj));
            } else {
                // Both "error" and "errorMsg" are required; if either is missing, CODE_JSON_ERROR
                // is reported instead of the server's code.
                int errorCode = jsonObj.getInt("error");
                String message = jsonObj.getString("errorMsg");
                notifyError(errorCode, message);
            }
        } catch (Exception e) {
            // The try also wraps the callback calls, so an exception thrown by onSuccess or
            // onError leads to a further onError here.
            Logger.error(getLogTag(), requestId
                    + ": JsonParse error: ", e);
            notifyErrorCode(ErrorMessages.CODE_JSON_ERROR);
        }
    }

    protected abstract T convert(JSONObject jsonObj) throws Exception;

    protected boolean warnTestMode() {
        ToastUtils.show(appContext, getLogTag() +
                ": 数据测试模式,切记关掉!");
        return true;
    }
}
