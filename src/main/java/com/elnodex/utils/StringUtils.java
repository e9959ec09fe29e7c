package com.elnodex.utils;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Stores the value in the SDK's preferences (SpUtils).
     */
    public static void putString(Context context, String key, String value) {
        SpUtils.getInstance(context).putString(key, value);
    }
}
