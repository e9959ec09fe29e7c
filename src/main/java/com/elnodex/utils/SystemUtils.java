package com.elnodex.utils;

import android.content.Context;
import android.os.Build;

/**
 * 系统版本信息
 */
public class SystemUtils {

    private SystemUtils() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The release name, e.g. "14"; "" when unknown.
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * The app's targetSdkVersion; 0 when it cannot be read.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            return 0;
        }
    }
}
