/*
 * Gathers static helpers the SDK shares: the application context, a lazily made main-thread
 * Handler, and ways to run code or start activities on the UI thread. Most thread helpers run the
 * action directly when already on the main thread and post it to the Handler otherwise, so callers
 * may see it happen before or after they return. Other helpers keep small values in SpUtils, such
 * as the OAID, the activation value checked by isActivated and the main activity name.
 * buildSignature hashes values taken from GlobalData.
 */
package com.elnodex.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnodex.bean.GlobalData;
import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.AppInfoUtils;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.SpUtils;
import com.elnodex.utils.ToastUtils;

import java.util.List;

/**
 * <p>描述:在此类定义一些基础的通用操作</p>
 */
public class SdkContext {
    private static Context appContext;
    private static Handler mainHandler;

    private SdkContext() {
    }

    /**
     * 初始化SDK应用上下文
     *
     * @param context 应用上下文
     */
    public static void initContext(Context context) {
        // Only the application context is kept, so the static field holds no Activity; getContext
        // returns null until this has run.
        appContext = context.getApplicationContext();
    }

    /**
     * 返回SDK应用上下文
     */
    public static Context getContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        // Created on first use and bound to the main Looper, so tasks posted to it always run on
        // the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * 在主线程执行Runnable
     */
    public static void runOnUiThread(Runnable action) {
        if (action == null) return;
        // On the main thread the action runs synchronously, inside this call; from other threads
        // it is queued and runs later.
        if (AppInfoUtils.isMainThread()) {
            action.run();
        } else {
            getMainHandler().post(action);
        }
    }

    /**
     * 在主线程延迟执行Runnable
     */
    public static void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        if (action == null) return;
        // Always posts, even on the main thread, so the action never runs inside this call.
        getMainHandler().postDelayed(action, delayMillis);
    }

    private static boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names, package plus class, against every running service the system
        // reports.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(list.size() > 0)) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            //其中service.service.getClassName()为包名+"."+类名
            if (list.get(i).service.getClassName().equals(serviceClass)) {
                return true;
            }
        }
        return false;
    }

    private static void resolveServiceIntents(Context context, Intent baseIntent, SimpleCallback<Intent> callback) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(baseIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String pkgName = resolveInfo.serviceInfo.packageName;
            String className = resolveInfo.serviceInfo.name;
            ComponentName componentName = new ComponentName(pkgName, className);
            // Each resolved service gets its own copy of baseIntent made explicit with a
            // ComponentName; the callback fires once per match and not at all when none resolve.
            Intent componentIntent = new Intent(baseIntent);
            componentIntent.setComponent(componentName);
            if (callback != null) {
                callback.callback(componentIntent);
            }
        }
    }

    public static void saveEwLabel(Context appContext, String ewLabel, String toast) {
        // A null or empty label is stored as an empty string; the toast shows only when its text
        // is non-empty.
        SpUtils.getInstance(appContext.getApplicationContext()).putString("ewlabel", TextUtils.isEmpty(ewLabel) ? "" : ewLabel);
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.show(appContext.getApplicationContext(), toast);
        }
    }

    public static void startActivityNewTask(final Context context, Class<?> targetClass, boolean forcibly) {
        final Intent intent = new Intent(context, targetClass);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, so the flag is added then, or always when forcibly is set.
        if (forcibly || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (AppInfoUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void startActivity(final Context context, Class<?> targetClass) {
        startActivityNewTask(context, targetClass, false);
    }

    public static void startIntent(final Context context, final Intent intent) {
        startIntentNewTask(context, intent, false);
    }

    public static void startIntentNewTask(final Context context, final Intent intent, boolean forcibly) {
        // The flag is added to the caller's own Intent object, which keeps it after this returns.
        if (forcibly || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (AppInfoUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void startActivityForResult(final Activity activity, final Intent intent, final int resultCode) {
        if (AppInfoUtils.isMainThread()) {
            // The third argument goes to startActivityForResult as the request code.
            activity.startActivityForResult(intent, resultCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, resultCode);
                }
            });
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        // isDestroyed does not exist before API 17, so on those versions only isFinishing is
        // checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static String buildSignature(Context context) {
        GlobalData globalDataVo = AdCodeProvider.getInstance().getGlobalData(context);
        // The input is appId and signKey joined by a pipe, for example "A|K" for appId A and
        // signKey K, and HashUtils hashes that string.
        String origin = String.format("%s|%s", globalDataVo.getAppId(), globalDataVo.getSignKey());
        return HashUtils.hash(origin);
    }

    public static boolean showDebugModeWarning() {
        ToastUtils.show(getContext(), "Ew数据测试模式,切记关掉!");
        // Always returns true after showing the toast.
        return true;
    }

    public static String getOaid(Context context) {
        return SpUtils.getInstance(context).getString("OAID");
    }

    public static void saveOaid(Context context, String oaid) {
        SpUtils.getInstance(context).putString("OAID", oaid);
    }

    public static boolean isActivated(Context context) {
        // Any non-empty stored activation value counts as activated; the kind of context passed in
        // is not checked.
        return !TextUtils.isEmpty(SpUtils.getInstance(context).getString("SuperSdkActivation", ""));
    }

    public static void saveMainActivityName(Activity activity) {
        if (activity == null) return;

        SpUtils.getInstance(activity).putString("MainActivityName", activity.getClass().getName());
    }

    public static String getMainActivityName(Context context) {
        String activityName = SdkConfigs.getInstance(context).getMainActivityName();
        // A main activity name from SdkConfigs wins; the name saved by saveMainActivityName is
        // used only when the config has none.
        if (!TextUtils.isEmpty(activityName)) {
            return activityName;
        }

        return SpUtils.getInstance(context).getString("MainActivityName");
    }

    public static boolean isMainActivity(Activity activity) {
        if (activity == null) return false;
        // Matches on the fully qualified class name, so another activity with the same simple name
        // in a different package does not count.
        return TextUtils.equals(getMainActivityName(activity), activity.getClass().getName());
    }
}
