/*
 * Reads facts about the running app from its Context and the package manager: label, version name
 * and code, and whether the caller is on the main thread; it can also end the process. Both
 * version getters share one lookup helper that turns any failure into null, which they then map to
 * "" or 0.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

/**
 * 应用信息. What cannot be read comes back as "" or 0.
 */
public class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static boolean isMainThread() {
        // A worker thread without a looper gets null from myLooper, so the comparison gives false
        // there.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The application label.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            CharSequence label = context.getApplicationInfo().loadLabel(pm);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Uses the int versionCode field, so a package whose long version code exceeds int range
        // reports only the low part.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Ends the app by killing its own process.
     */
    public static void exitApp(Context context) {
        // Kills the current process at once by its own pid, so nothing after this call in the
        // caller runs.
        Process.killProcess(Process.myPid());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
