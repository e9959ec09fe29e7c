package com.elnodex.utils;

import org.json.JSONObject;

/**
 * JSON 读取工具
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * An absent or null field gives "". A nested object or array gives its JSON text, and a number
     * or boolean its text.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null) {
            return "";
        }
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }
}
