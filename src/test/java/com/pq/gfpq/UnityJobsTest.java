package com.pq.gfpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnodex.open.ElnoDexSdk;
import com.pq.yiwan.library.AdSdkTools;
import com.pq.yiwan.library.NetWorkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The jobs that Unity drives, through the launcher activity as the phone starts it. */
@RunWith(RobolectricTestRunner.class)
public class UnityJobsTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void start() {
        controller = Host.boot(null);
        activity = controller.get();
    }

    @After
    public void stopServer() {
        Host.server.stop();
    }

    /** The analytics events logged by EventReport's report calls, e.g. "reportAdvertReward". */
    static List<String> events(String report) {
        return Host.logs("nd_AdSdkTools_ekv", report + " info == ");
    }

    private static String showAd(String adId) {
        return "{\"ad_ID\":\"" + adId + "\",\"advert_gain\":\"5\",\"role_level\":\"3\"}";
    }

    @Test
    public void startActivatesInitialisesAndPreloadsEverySlot() {
        assertEquals(1, Host.requests("100001"));
        assertEquals(1, Host.requests("100002"));
        // six reward slots, one full-screen slot and two banners report each load's start and
        // success as ad loads; nothing is shown yet
        assertEquals(18, Host.requests("100003"));
        assertEquals(0, Host.requests("100004"));
        for (String key : Arrays.asList("1", "2", "3", "4", "5", "6")) {
            assertTrue(key, ElnoDexSdk.getInstance().isRewardVideoLoaded(activity, key));
        }
        assertTrue(ElnoDexSdk.getInstance().isFullScreenVideoLoaded(activity, "1"));
        assertNotNull(AdSdkTools.get().BannerDataMap.get("1"));
        assertNotNull(AdSdkTools.get().BannerDataMap.get("2"));
        assertEquals(7, events("reportAdvertGetSuccess").size());
    }

    @Test
    public void rewardVideoRewardsUnityRemovesTheBannerAndReloadsTheSlot() {
        activity.PlatformShowBanner("{\"state\":1,\"ad_ID\":2}");
        Host.settle();
        View banner = AdSdkTools.get().BannerDataMap.get("1");
        assertNotNull(banner.getParent());

        activity.PlatformShowAd(showAd("8"));
        Host.settle();

        assertEquals(Arrays.asList("GameManager-PlatformAdResult-8"), Host.unityMessages());
        String reward = events("reportAdvertReward").get(0);
        assertTrue(reward, reward.contains("ad_ID=1") && reward.contains("advert_gain=5")
                && reward.contains("role_level=3") && reward.contains("advert=激励视频"));
        assertNull(banner.getParent());
        assertTrue(ElnoDexSdk.getInstance().isRewardVideoLoaded(activity, "1"));
    }

    @Test
    public void eachUnityAdIdShowsItsRewardSlot() {
        String[][] pairs = {{"8", "1"}, {"4", "2"}, {"6", "3"}, {"7", "5"}, {"2", "5"}, {"1", "6"}};
        for (String[] pair : pairs) {
            activity.PlatformShowAd(showAd(pair[0]));
            Host.settle();
            List<String> rewards = events("reportAdvertReward");
            String last = rewards.get(rewards.size() - 1);
            assertTrue(pair[0] + " -> " + last, last.contains("ad_ID=" + pair[1] + ","));
        }
        assertEquals(6, Host.unityMessages().size());
    }

    @Test
    public void rewardWithAMissingKeyShowsNothingAndAnUnknownIdShowsTheToast() {
        activity.PlatformShowAd("{\"ad_ID\":\"8\"}");
        Host.settle();
        assertEquals(0, ShadowToast.shownToastCount());

        activity.PlatformShowAd(showAd("3"));
        Host.settle();
        assertEquals("激励视频广告未加载", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.unityMessages().isEmpty());
        assertTrue(events("reportAdvertReward").isEmpty());
    }

    @Test
    public void bannerIsAddedAtTheBottomAndRemovedAgain() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        activity.PlatformShowBanner("{\"state\":1,\"ad_ID\":2}");
        Host.settle();
        View banner = AdSdkTools.get().BannerDataMap.get("1");
        assertEquals(window, banner.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(700, params.height);
        // the server hears the banner's show, then its click
        banner.performClick();
        Host.settle();
        assertEquals(1, Host.requests("100004"));
        assertEquals(1, Host.requests("100005"));
        assertEquals(0, Host.requests("100007"));

        activity.PlatformShowBanner("{\"state\":0,\"ad_ID\":2}");
        Host.settle();
        assertNull(banner.getParent());

        activity.PlatformShowBanner("not json");
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());

        // a new launcher activity shows its banners in its own window
        controller.pause().stop().destroy();
        UnityPlayerActivity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Host.settle();
        next.PlatformShowBanner("{\"state\":1,\"ad_ID\":2}");
        Host.settle();
        assertEquals(next.getWindow().getDecorView(), AdSdkTools.get().BannerDataMap.get("1").getParent());
    }

    @Test
    public void eachUnityBannerIdShowsItsBanner() {
        String[][] pairs = {{"1", "2"}, {"2", "1"}, {"3", "1"}, {"4", "2"}, {"5", "2"}, {"6", "2"}};
        for (String[] pair : pairs) {
            activity.PlatformShowBanner("{\"state\":1,\"ad_ID\":" + pair[0] + "}");
            Host.settle();
            assertNotNull(pair[0], AdSdkTools.get().BannerDataMap.get(pair[1]).getParent());
            activity.PlatformShowBanner("{\"state\":0,\"ad_ID\":" + pair[0] + "}");
            Host.settle();
            assertNull(pair[0], AdSdkTools.get().BannerDataMap.get(pair[1]).getParent());
        }
    }

    @Test
    public void fullScreenVideoAnswersUnityAndAnUnloadedSlotAnswersAtOnce() {
        activity.PlatformAdFullscreen("1");
        assertEquals(Arrays.asList("GameManager-PlatFullscreenReturn-"), Host.unityMessages());
        // the played slot is reloading: the next call answers at once with the toast
        activity.PlatformAdFullscreen("1");
        assertEquals(2, Host.unityMessages().size());
        assertEquals("全屏广告未加载", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertTrue(ElnoDexSdk.getInstance().isFullScreenVideoLoaded(activity, "1"));
    }

    @Test
    public void eventLogsSendTheirFields() {
        activity.PlatformToDotLog("{\"type\":\"loginrole\",\"cash\":250,\"role_level\":3}");
        activity.PlatformToDotLog("{\"type\":\"championships\",\"score\":1200,\"champion_level\":\"2\",\"stage\":\"5\",\"reward\":80,\"role_level\":4}");
        activity.PlatformToDotLog("{\"type\":\"gameplay\",\"game_type\":\"1\",\"skin\":2,\"cash_gain\":30,\"dunk\":1,\"role_level\":4,\"state\":\"win\",\"ball\":9,\"score\":\"88\"}");
        activity.PlatformToDotLog("{\"type\":\"itemChange\",\"item_id\":7,\"change_type\":1,\"reason\":\"shop\",\"role_level\":4}");
        activity.PlatformToDotLog("{\"type\":\"cashgain\",\"before_cash\":250,\"after_cash\":330,\"reason\":\"match\",\"role_level\":4}");
        activity.PlatformToDotLog("{\"type\":\"cashuse\",\"cash_gain\":100,\"before_cash\":330,\"after_cash\":230,\"bonus_item\":1,\"reason\":\"skin\",\"role_level\":4}");
        activity.PlatformToDotLog("{\"type\":\"cashuse\"");

        String login = events("reportLoginSuccess").get(0);
        assertTrue(login, login.contains("cash=250") && login.contains("role_level=3")
                && login.contains("network_type=4g") && login.contains("platform=android")
                && login.contains("openID=guest"));
        assertTrue(events("reportChampionships").get(0).contains("score=1200"));
        assertTrue(events("reportGamePlay").get(0).contains("ball=9"));
        assertTrue(events("reportItemChange").get(0).contains("item_id=7"));
        assertTrue(events("reportCashGain").get(0).contains("after_cash=330"));
        String use = events("reportCashUse").get(0);
        assertTrue(use, use.contains("cash_use=100") && use.contains("bonus_item=1") && use.contains("role_level=4"));
        assertEquals(1, events("reportCashUse").size());
    }

    @Test
    public void lifecycleKeepsKeysAndConfigurationChangesForUnityAndPairsTheNetworkReceiver() {
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        assertEquals(intent, activity.getIntent());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        turned.fontScale = 1.3f;
        assertSame(activity, controller.configurationChange(turned).get());
        assertFalse(Host.logs("UnityPlayer", "configurationChanged").isEmpty());
        Host.settle();
        assertEquals(1, Host.requests("100002"));

        assertTrue(hasNetworkReceiver());
        controller.pause().stop().destroy();
        assertFalse(hasNetworkReceiver());
    }

    private boolean hasNetworkReceiver() {
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper
                : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetWorkInfo.NetworkChangedReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void networkChangesUpdateNetWorkInfo() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.settle();
        assertEquals("WiFi", NetWorkInfo.getNetworkType());

        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.settle();
        assertEquals("无", NetWorkInfo.getNetworkType());
        assertEquals("", NetWorkInfo.getIP());
    }

    @Test
    public void splashAddsItsFrameFromTheFourthResumeAndEatsBack() {
        ActivityController<VolleyBallSplashActivity> splash =
                Robolectric.buildActivity(VolleyBallSplashActivity.class).setup();
        ViewGroup window = (ViewGroup) splash.get().getWindow().getDecorView();
        int children = window.getChildCount();
        splash.pause().resume().pause().resume();
        assertEquals(children, window.getChildCount());
        splash.pause().resume();
        assertEquals(children + 1, window.getChildCount());
        ViewGroup.LayoutParams frame = window.getChildAt(children).getLayoutParams();
        assertEquals(600, frame.width);
        assertEquals(400, frame.height);

        assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Host.settle();
    }
}
