package com.pq.gfpq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnodex.utils.ThreadPool;
import com.pq.yiwan.library.AdSdkTools;
import com.pq.yiwan.library.NetWorkInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import adplatform.AdPlatformServer;

/**
 * The phone's part, for the launcher and the tests: starts the ad-platform server stand-in, then
 * the launcher activity (Robolectric has already created MyApp from the manifest), and lets the
 * app's background requests and posted messages run to the end.
 */
public final class Host {
    public static AdPlatformServer server;

    private Host() {
    }

    public static ActivityController<UnityPlayerActivity> boot(Properties serverData) {
        startServer(serverData);
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        settle();
        return controller;
    }

    /** How many requests of the protocol the server stand-in has received. */
    public static int requests(String protocol) {
        int count = 0;
        for (Map<String, String> request : server.requests()) {
            if (protocol.equals(request.get("protocol"))) {
                count++;
            }
        }
        return count;
    }

    /** What the app has sent to Unity so far, e.g. "GameManager-PlatformAdResult-8". */
    public static List<String> unityMessages() {
        return logs("send2Unity", "");
    }

    /** The lines logged under the tag that start with the text. */
    public static List<String> logs(String tag, String start) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    public static void startServer(Properties serverData) {
        forgetEarlierApp();
        server = serverData == null ? AdPlatformServer.start() : AdPlatformServer.start(serverData);
    }

    /** Runs posted messages and the SDK's request thread until neither has work left. */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                ThreadPool.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Robolectric makes a new Application for each test in one JVM, while the app's singletons
     * live on: drop those that hold the last test's activity, window, ads or network state.
     */
    private static void forgetEarlierApp() {
        ReflectionHelpers.setStaticField(com.elnodex.action.SdkImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(com.elnodex.action.AdCodeProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(
                ReflectionHelpers.loadClass(Host.class.getClassLoader(), "com.elnodex.action.AdManager"), "instance", null);
        ReflectionHelpers.setField(AdSdkTools.get(), "mBannerContainer", null);
        AdSdkTools.get().BannerDataMap.clear();
        NetWorkInfo.setIP("");
        NetWorkInfo.setNetworkType("");
    }
}
