/*
 * Collects device and environment facts as strings for the SDK: ids from Settings and the
 * telephony and Wi-Fi services, the locale language, connection type, model, screen size and
 * platform name. The getters that touch a system service catch exceptions and pass results through
 * orEmpty, so a missing permission, absent service or null value gives "" instead of an exception.
 * getConnectType relies on NetworkUtils, which does its own catching.
 */
package com.elnodex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息. Whatever the device withholds (no permission, no service, no value) comes back as "".
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceCode(Context context) {
        try {
            // ANDROID_ID can be null on some devices; orEmpty turns that into "".
            return orEmpty(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, which the
            // catch below turns into "".
            TelephonyManager tm = getTelephonyManager(context);
            return tm == null ? "" : orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            return tm == null ? "" : orEmpty(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac(Context context) {
        try {
            // Taken from the application context so the Wi-Fi manager holds no reference to an
            // activity.
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // On newer Android versions getMacAddress returns a fixed placeholder rather than the
            // real address.
            return info == null ? "" : orEmpty(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The default locale's language code, e.g. "zh".
     */
    public static String getLanguage() {
        return orEmpty(Locale.getDefault().getLanguage());
    }

    /**
     * "wifi", "mobile", or "" for any other or no connection.
     */
    public static String getConnectType(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        // An active network that is still connecting gives "", the same as having no network.
        if (info == null || !info.isConnected()) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Ethernet, VPN, Bluetooth and any other type land here.
            default:
                return "";
        }
    }

    public static String getModel() {
        return orEmpty(Build.MODEL);
    }

    /**
     * "WIDTHxHEIGHT" in pixels, e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // These metrics follow the current orientation, so a phone that reports "1080x1920" in
            // portrait reports "1920x1080" in landscape.
            return metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPlatform() {
        return "android";
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Callers check for a null result before using it.
        return (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
