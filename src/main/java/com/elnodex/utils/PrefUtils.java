package com.elnodex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用在 AndroidManifest.xml 的 application 下以 meta-data 给出的 SDK 配置.
 * A missing value, or one that cannot be read, gives the default and never throws.
 */
public class PrefUtils {
    private static final String TAG = Logger.getTag("PrefUtils");

    private PrefUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        Object value = getValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return def;
    }

    public static int getInt(Context context, String key, int def) {
        Object value = getValue(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * aapt stores numbers and true/false as Integer, Float or Boolean, so those come back as their
     * text: SUPER_AD_APP_ID="1001" gives "1001". Absent gives null.
     */
    public static String getString(Context context, String key) {
        Object value = getValue(context, key);
        return value == null ? null : String.valueOf(value);
    }

    private static Object getValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            Logger.warn(TAG, "read meta-data failed: " + key, e);
            return null;
        }
    }
}
