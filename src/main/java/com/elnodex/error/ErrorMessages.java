/*
 * Maps numeric result codes to string resource keys, then resolves each key to text through
 * ResourceUtils with the application context.
 */
package com.elnodex.error;

import android.content.Context;

import com.elnodex.utils.ResourceUtils;

public class ErrorMessages {
    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = -100;
    public static final int CODE_NULL_DATA = 1000;
    public static final int CODE_NETWORK_ERROR = 2000;
    public static final int CODE_REQUEST_FAIL = 2001;
    public static final int CODE_JSON_ERROR = 2002;
    public static final int CODE_PARAM_ERROR = 2003;

    /**
     * The context must not be null. For example, code 2002 maps to the JSON-parse key and returns
     * that resource's text.
     */
    public static String getErrorMessage(Context context, int code) {
        return ResourceUtils.getString(context.getApplicationContext(), ErrorMessages.getErrorKey(code));
    }

    private static String getErrorKey(int code) {
        String errorKey;

        // CODE_OK, CODE_ERROR and any code not listed fall through to the unknown-error key, so
        // every code yields some message.
        switch (code) {
            case CODE_NETWORK_ERROR:
                errorKey = "sa_string_error_network_disconnected";//网络连接异常
                break;
            case CODE_JSON_ERROR:
                errorKey = "sa_string_error_json_parse";//JSON数据解析错误
                break;
            case CODE_NULL_DATA:
                errorKey = "sa_string_error_receive_null_data";//接收到空数据
                break;
            case CODE_PARAM_ERROR:
                errorKey = "sa_string_error_request_param";//请求参数错误
                break;
            case CODE_REQUEST_FAIL:
                errorKey = "sa_string_error_request_fail";//请求异常
                break;
            default:
                errorKey = "sa_string_error_unknown";//未知错误
                break;
        }

        return errorKey;
    }
}
