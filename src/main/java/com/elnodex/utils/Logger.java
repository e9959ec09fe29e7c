package com.elnodex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK 日志工具, 全部输出到 android.util.Log.
 */
public class Logger {
    private static final String TAG_PREFIX = "ElnoDex_";

    private static boolean debug;

    private Logger() {
    }

    /**
     * Reads the app's debuggable flag. Until this runs, isDebug() is false.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * "ElnoDex_" + name, e.g. "ElnoDex_InitApi".
     */
    public static String getTag(String name) {
        return TAG_PREFIX + name;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debugFormat(String tag, String format, Object... args) {
        debug(tag, format(format, args));
    }

    public static void trace(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    /**
     * A Throwable given as the last argument is logged with its stack trace.
     */
    public static void error(String tag, String format, Object... args) {
        Throwable tr = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        Log.e(tag, format(format, args), tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * A bad format string is logged as it is rather than thrown.
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
