/*
 * Drives the ad SDK end to end under Robolectric: Host boots UnityPlayerActivity against a local
 * AdPlatformServer, optionally with altered server data, and the tests call ElnoDexSdk, AdSdkTools
 * or the activity's Unity entry point. Outcomes are read from four places: the Recorder's callback
 * lines, the server's request list and per-protocol counts, log lines of the ad library, and the
 * latest toast or dialog. Each check follows Host.settle or an idle of the main looper, and the
 * server is stopped after every test.
 */
package com.elnodex.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elnodex.open.BannerConfig;
import com.elnodex.open.BannerData;
import com.elnodex.open.BannerListener;
import com.elnodex.open.ElnoDexSdk;
import com.elnodex.open.FullScreenAdConfig;
import com.elnodex.open.FullScreenVideoListener;
import com.elnodex.open.FullScreenVideoResult;
import com.elnodex.open.InteractionAdConfig;
import com.elnodex.open.InteractionAdListener;
import com.elnodex.open.InteractionAdResult;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.RewardVideoResult;
import com.elnodex.utils.SpUtils;
import com.pq.gfpq.Host;
import com.pq.gfpq.UnityPlayerActivity;
import com.pq.yiwan.library.AdSdkTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import adplatform.AdPlatformServer;

/** The ad SDK as the app and a library user call it: init failure, each ad type, the actions' rules. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private UnityPlayerActivity activity;
    /**
     * One Recorder per test instance serves every listener type, so its calls list holds callbacks
     * from all ad types in arrival order.
     */
    private final Recorder recorder = new Recorder();

    /** Records what reaches an ad listener, one line a callback. */
    static class Recorder implements RewardVideoListener, FullScreenVideoListener, BannerListener, InteractionAdListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Set by the banner onLoaded so a test can inspect the banner view.
         */
        BannerData banner;

        @Override public void onLoaded() { calls.add("loaded"); }
        @Override public void onLoadFailed(String error) { calls.add("load failed " + error); }
        @Override public void onPlayFinished(RewardVideoResult result) {
            // Each reward line shows key, whether the reward was verified and the amount, e.g.
            // reward 4 true 5.
            calls.add("reward " + result.getKey() + " " + result.isRewardVerify() + " " + result.getRewardAmount());
        }
        @Override public void onPlayFinished(FullScreenVideoResult result) { calls.add("finished " + result.getKey()); }
        @Override public void onPlayFailed(String error) { calls.add("play failed " + error); }
        @Override public void onSkipped() { calls.add("skipped"); }
        @Override public void onLoaded(BannerData data) { banner = data; calls.add("banner"); }
        @Override public void onDislike() { calls.add("dislike"); }
        @Override public void onShow(InteractionAdResult result) { calls.add("shown " + result.getKey()); }
        @Override public void onShowFailed(String error) { calls.add("show failed " + error); }
        @Override public void onDismiss() { calls.add("dismissed"); }
    }

    @After
    public void stopServer() {
        // Runs after every test, including ones that replaced Host.server with a new instance, so
        // the current server is the one stopped.
        Host.server.stop();
    }

    /** Boots the app, then forgets the ads it preloaded, so this test's listeners get the callbacks. */
    private void bootWithoutPreloadedAds() {
        // Boots with null data, where other tests pass an altered copy of serverData.
        activity = Host.boot(null).get();
        AdManager.getInstance().getRewardVideoAds().clear();
        AdManager.getInstance().getFullScreenVideoAds().clear();
        AdManager.getInstance().getNativeExpressAds().clear();
    }

    private static RewardVideoConfig reward(String key, String openId) {
        return new RewardVideoConfig.Builder().setKey(key).setOpenId(openId).build();
    }

    private static FullScreenAdConfig fullScreen(String key) {
        return new FullScreenAdConfig.Builder().setKey(key).setOpenId("tester").build();
    }

    private static InteractionAdConfig interaction(String key) {
        return new InteractionAdConfig.Builder().setKey(key).setOpenId("tester").setWidthDp(300).setHeightDp(300).build();
    }

    private static String text(Dialog dialog, String name) {
        View root = dialog.getWindow().getDecorView();
        // Looks the view up by resource name in the dialog's window, so renaming the layout id
        // breaks the test; the cast assumes a TextView.
        View view = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        return ((android.widget.TextView) view).getText().toString();
    }

    private static Properties serverData() throws Exception {
        Properties data = new Properties();
        // The server's own data file, loaded into a fresh Properties so each test can alter its
        // copy.
        try (InputStream in = AdPlatformServer.class.getResourceAsStream(AdPlatformServer.DATA_FILE)) {
            data.load(in);
        }
        return data;
    }

    /** How many of the app's ad-library log lines start with the text. */
    private static int logs(String start) {
        // Counts only lines under the nd_AdSdkTools tag.
        return Host.logs("nd_AdSdkTools", start).size();
    }

    @Test
    public void aRefusingServerGivesTheInitFailDialogWhoseButtonsReconnectOrCancel() throws Exception {
        Properties data = serverData();
        // A different sign key makes the server unable to read request bodies, so activation and
        // init fail.
        data.setProperty("signkey", "another-key");
        ActivityController<UnityPlayerActivity> first = Host.boot(data);
        activity = first.get();
        // the server can't read a body sealed with another key: activation and init are each tried twice
        assertEquals(4, Host.server.requests().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, "sa_title_tv"));
        assertEquals("广告SDK初始化失败，请检查网络后重新连接", text(dialog, "sa_content_tv"));
        assertEquals("取消", text(dialog, "sa_left_btn"));
        assertEquals("重新连接", text(dialog, "sa_right_btn"));

        // Reconnect repeats both rounds: four more requests, eight in all, and a new failure
        // dialog.
        click(dialog, "sa_right_btn");
        Host.settle();
        assertFalse(dialog.isShowing());
        assertEquals(8, Host.server.requests().size());
        Dialog again = ShadowDialog.getLatestDialog();
        click(again, "sa_left_btn");
        assertFalse(again.isShowing());
        // The init-failure log line appears once even though init has failed in both rounds.
        assertEquals(1, logs("\u2f34告SDK初始化失败: 接收到空数据"));

        // an ad call before init fails at once and retries activation and init in the background
        ElnoDexSdk.getInstance().loadRewardVideo(activity, reward("1", "tester"), recorder);
        assertEquals("[load failed 广告SDK尚未初始化]", recorder.calls.toString());
        assertEquals("广告SDK尚未初始化", ShadowToast.getTextOfLatestToast());
        Host.settle();
        // The failing ad call triggers its own activation and init attempts: four more requests
        // make twelve.
        assertEquals(12, Host.server.requests().size());

        // the game is started again and fails again; once the server is back, reconnect activates,
        // initialises and preloads, and Unity's reward call is answered
        first.pause().stop().destroy();
        // A fresh activity stands for the game being started again; it shows the failure dialog
        // once more.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Host.settle();
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(third.isShowing());
        Host.server.stop();
        // Started without altered data, the new server accepts requests, so reconnect now
        // succeeds; the counts below are this server's.
        Host.server = AdPlatformServer.start();
        click(third, "sa_right_btn");
        Host.settle();
        // Each of these two protocols was requested once on the new server.
        assertEquals(1, Host.requests("100001"));
        assertEquals(1, Host.requests("100002"));
        // Preloading after init left a reward video ready for keys 1 to 6.
        for (String key : new String[] {"1", "2", "3", "4", "5", "6"}) {
            assertTrue(key, ElnoDexSdk.getInstance().isRewardVideoLoaded(activity, key));
        }
        // The JSON asks for ad_ID 8; the answer Unity receives names that id.
        activity.PlatformShowAd("{\"ad_ID\":\"8\",\"advert_gain\":\"5\",\"role_level\":\"3\"}");
        Host.settle();
        List<String> unity = Host.unityMessages();
        assertTrue(unity.toString(), unity.contains("GameManager-PlatformAdResult-8"));
    }

    @Test
    public void slotsWithoutCodeIdsFailTheirLoadsOnceAndTryAgainLater() throws Exception {
        Properties data = serverData();
        // With these code ids gone, full-screen key 1 and banner keys 1 and 2 have nothing to
        // load.
        data.remove("codebit.FullScreen.1");
        data.remove("codebit.Banner.1");
        data.remove("codebit.Banner.2");
        activity = Host.boot(data).get();
        // Each slot fails once at boot: two banner failures and one full-screen failure.
        assertEquals(2, logs("Banner\u2f34告加载失败"));
        assertEquals(1, logs("FullScreenVideoListener onLoadFailed"));

        // Thirty seconds of main-looper time bring one more attempt per slot, doubling both
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Host.settle();
        assertEquals(4, logs("Banner\u2f34告加载失败"));
        assertEquals(2, logs("FullScreenVideoListener onLoadFailed"));
    }

    private void click(Dialog dialog, String button) {
        // Finds the button by resource name, as text does, and clicks it.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
    }

    @Test
    public void interstitialLoadsOnTheFirstAskAndShowsOnTheNext() {
        activity = Host.boot(null).get();
        // The first ask finds nothing loaded, says so in a toast and leaves a load running, which
        // settles into a loaded ad.
        AdSdkTools.get().showInteractionAD(activity, "1");
        assertEquals("插屏广告未加载", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertTrue(ElnoDexSdk.getInstance().isInteractionAdLoaded(activity, "1"));

        AdSdkTools.get().showInteractionAD(activity, "1");
        Host.settle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Showing consumes the ad, so it is no longer loaded.
        assertFalse(ElnoDexSdk.getInstance().isInteractionAdLoaded(activity, "1"));
        ad.dismiss();
        Host.settle();
        // Dismissing the dialog is what produces the onDismiss log line, each line logged once.
        assertEquals(1, logs("InteractionAdListener onShow : InteractionAdResult{codeKey='1'}"));
        assertEquals(1, logs("InteractionAdListener onDismiss"));
    }

    @Test
    public void eachAdTypeLoadsAndShowsThroughTheLibraryWithItsKey() {
        bootWithoutPreloadedAds();
        ElnoDexSdk sdk = ElnoDexSdk.getInstance();
        sdk.loadRewardVideo(activity, reward("2", "tester"), recorder);
        sdk.loadFullScreenVideo(activity, fullScreen("1"), recorder);
        sdk.loadBannerAd(activity, new BannerConfig.Builder().setKey("2").setOpenId("tester")
                .setWidthDp(320).setHeightDp(50).build(), recorder);
        sdk.loadInteractionAd(activity, interaction("1"), recorder);
        Host.settle();
        // Callbacks arrive in the order of the load calls: reward, full-screen, banner,
        // interstitial.
        assertEquals("[loaded, loaded, banner, loaded]", recorder.calls.toString());
        assertNotNull(recorder.banner.getBannerView());
        assertTrue(sdk.isRewardVideoLoaded(activity, "2"));
        assertTrue(sdk.isFullScreenVideoLoaded(activity, "1"));
        assertTrue(sdk.isInteractionAdLoaded(activity, "1"));
        boolean testerLoad = false;
        // At least one load request must carry the tester's open id and code bit 9450002, so the
        // config's open id reaches the server.
        for (Map<String, String> request : Host.server.requests()) {
            testerLoad |= "100003".equals(request.get("protocol")) && "tester".equals(request.get("openid"))
                    && "9450002".equals(request.get("codebit"));
        }
        assertTrue(testerLoad);

        recorder.calls.clear();
        sdk.showRewardVideo(activity, reward("2", "tester"), recorder);
        sdk.showFullScreenVideo(activity, fullScreen("1"), recorder);
        sdk.showInteractionAd(activity, interaction("1"), recorder);
        Host.settle();
        // A show that follows a load plays at once; the reward line reports amount 1, and the
        // reward ad is used up afterwards.
        assertEquals("[reward 2 true 1, finished 1, shown 1]", recorder.calls.toString());
        assertFalse(sdk.isRewardVideoLoaded(activity, "2"));
    }

    @Test
    public void actionsRefuseBadParametersAndAnInactiveDevice() {
        bootWithoutPreloadedAds();
        ElnoDexSdk sdk = ElnoDexSdk.getInstance();
        // Expected failures in call order: empty open id, unknown key 9, null config, a banner
        // built with key 7 and no size, interstitial key 5, then a full-screen load after the
        // activation value is emptied, which fails with a different message.
        sdk.loadRewardVideo(activity, reward("1", ""), recorder);
        sdk.showRewardVideo(activity, reward("9", "tester"), recorder);
        sdk.showFullScreenVideo(activity, null, recorder);
        sdk.loadBannerAd(activity, new BannerConfig.Builder().setKey("7").setOpenId("tester").build(), recorder);
        sdk.showInteractionAd(activity, interaction("5"), recorder);
        // Emptying the stored activation value makes the device count as inactive.
        SpUtils.getInstance(activity).putString("SuperSdkActivation", "");
        sdk.loadFullScreenVideo(activity, fullScreen("1"), recorder);
        Host.settle();
        assertEquals("[load failed 广告参数错误, play failed 广告参数错误, play failed 广告参数错误, "
                + "load failed 广告参数错误, show failed 广告参数错误, load failed Activity无效]", recorder.calls.toString());
    }

    @Test
    public void aLoadedAdIsNotRequestedAgainAndShowLoadsWhatIsMissing() {
        bootWithoutPreloadedAds();
        ElnoDexSdk sdk = ElnoDexSdk.getInstance();
        // each load reports its start and its success
        int loads = Host.requests("100003");
        // Showing an ad that is not loaded first loads it, giving loaded before the reward line
        // and two more load reports.
        sdk.showRewardVideo(activity, reward("3", "tester"), recorder);
        Host.settle();
        assertEquals("[loaded, reward 3 true 1]", recorder.calls.toString());
        assertEquals(loads + 2, Host.requests("100003"));

        recorder.calls.clear();
        sdk.loadFullScreenVideo(activity, fullScreen("1"), recorder);
        Host.settle();
        // The second load of an already loaded ad answers loaded without any request, so the count
        // rises by only four in all.
        sdk.loadFullScreenVideo(activity, fullScreen("1"), recorder);
        Host.settle();
        assertEquals("[loaded, loaded]", recorder.calls.toString());
        assertEquals(loads + 4, Host.requests("100003"));
    }

    @Test
    public void rewardNeedsVerificationAndFullScreenTellsFinishedFromSkipped() {
        bootWithoutPreloadedAds();
        ElnoDexSdk sdk = ElnoDexSdk.getInstance();
        sdk.loadRewardVideo(activity, reward("4", "tester"), recorder);
        sdk.loadFullScreenVideo(activity, fullScreen("1"), recorder);
        Host.settle();
        recorder.calls.clear();
        // play Pangle's part: skip, close; then verify, close; then a play closed before its reward
        TTRewardVideoAd rewardAd = AdManager.getInstance().getRewardVideoAds().get("9450004");
        TTRewardVideoAd.RewardAdInteractionListener rewardListener = ReflectionHelpers.getField(rewardAd, "listener");
        rewardListener.onSkippedVideo();
        rewardListener.onAdClose();
        // A verified reward of 5 before close yields the reward line with amount 5 and key 4.
        rewardListener.onRewardVerify(true, 5, "coins");
        rewardListener.onAdClose();
        rewardListener.onAdShow();
        rewardListener.onAdClose();

        TTFullScreenVideoAd fullScreenAd = AdManager.getInstance().getFullScreenVideoAds().get("9451001");
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener =
                ReflectionHelpers.getField(fullScreenAd, "listener");
        fullScreenListener.onAdClose();
        fullScreenListener.onSkippedVideo();
        fullScreenListener.onAdClose();
        // Completing the video before close is what yields the finished line.
        fullScreenListener.onVideoComplete();
        fullScreenListener.onAdClose();
        // a later play that closes without completing is no finished play
        fullScreenListener.onAdShow();
        fullScreenListener.onAdClose();
        Host.settle();
        // Lines follow the order the listeners were driven, the reward ad's first.
        assertEquals("[skipped, reward 4 true 5, skipped, skipped, finished 1, skipped]", recorder.calls.toString());
    }
}
