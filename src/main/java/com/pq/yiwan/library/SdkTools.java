/*
 * Singleton that wires the SDKs together: init registers the lifecycle callbacks, which call
 * doSDKInit for each created AdsListener activity. doSDKInit asks SuperPlatform to initialise with
 * the app id, sign key and packet id, then starts Umeng at once without waiting for the result.
 * Only a successful init leads to doSDKLogin. A successful login stores the SuperLogin, fills
 * NetWorkInfo if it is still empty and publishes the open id to UserInfo.open_id for EventReport.
 * It then hands the activity and login to AdSdkTools. An account switch replaces the stored login
 * and open id without repeating the AdSdkTools setup.
 */
package com.pq.yiwan.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.SuperInitListener;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.pq.yiwan.library.data.UserInfo;
import com.pq.yiwan.library.util.NetworkUtil;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Arrays;

public class SdkTools {

    public final static String TAG = "nd_SdkTools";
    /**
     * Latest login from the SDK; it is replaced on account switch and copied into AdSdkTools.
     */
    SuperLogin mSuperLogin;


    /**
     * Public, static and not final, so they can be assigned before doSDKInit reads them into
     * InitInfo.
     */
    public static String APP_ID = "YOUR_APP_ID";
    public static String SIGN_KEY = "YOUR_SIGN_KEY";
    public static String PACKET_ID = "YOUR_PACKET_ID";

    /**
     * Each call registers a new callbacks object and replaces the one getCallbacks returns.
     */
    public void init(Application application) {
        callbacks = new MyActivityLifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(callbacks);
    }
    /**
     * Null until init has run.
     */
    public MyActivityLifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    MyActivityLifecycleCallbacks callbacks;

    /*************************圆玩SDK***********************/
    public void doSDKInit(final Activity activity) {

        InitInfo initInfo = new InitInfo();
        initInfo.setAppId(APP_ID);
        initInfo.setSignKey(SIGN_KEY);
        initInfo.setPacketId(PACKET_ID);

        // 设置初始化回调
        log("doSDKInit！");

        // The result arrives through the listener. onFail only logs, so no login is attempted
        // after a failed init.
        SuperPlatform.getInstance().init(activity, initInfo, new SuperInitListener() {
            @Override
            public void onSuccess() {
                // 初始化成功，执行登录逻辑
                log("初始化成功！");
                doSDKLogin(activity);
            }

            @Override
            public void onFail(String msg) {
                // 初始化失败
                log("初始化失败！");
            }
        });

        /**
         *    Umeng Log Init
         */
        initUmeng(activity);
    }


    /**************************Umeng SDK***************************/
    public void initUmeng(Context context) {
        // true表示打开,false表示关闭
        UMConfigure.setLogEnabled(true);
        // 友盟SDK初始化的另一个接口
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,"");
        // 友盟设置自定义埋点事件的另一个接口
        UMConfigure.setProcessEvent(true);
        UMGameAgent.init(context);

        // Device id and MAC are fetched only to be logged here.
        String[] t = getTestDeviceInfo(context);
        Log.e("jwh_sdk", "getTestDeviceInfo = " + Arrays.toString(t));
    }

    /**
     * Returns a two-element array of device id and MAC. An entry stays null when context is null
     * or when its lookup throws, since the exception is swallowed; for example, a failing getMac
     * gives [id, null].
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        try{
            if(context != null){
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                Log.e("jwh_sdk", "deviceInfo[0]  = " + deviceInfo[0]);
                deviceInfo[1] = DeviceConfig.getMac(context);
                Log.e("jwh_sdk", "deviceInfo[1]  = " + deviceInfo[1]);
            }
        }catch (Exception e){}
        return deviceInfo;
    }



    /*************************提示TIP***********************/
    private static void log(String msg){
        Log.e(TAG,msg);
    }

    /**************************** SDK登录使用部分 ************************/
    protected void doSDKLogin(final Activity activity) {
        // Reached from the init success callback.
        SuperPlatform.getInstance().login(activity, new SuperLoginListener() {
            @Override
            public void onLoginSuccess(SuperLogin superLogin) {
                String msg = "Demo:登入成功\n加载数据角色！";
                log(msg);

                Log.i(TAG, "登入成功,openid = " + superLogin.getOpenId());
                Log.i(TAG, "AreaId = " + superLogin.getAreaId());
                Log.i(TAG, "tpuid = " + SuperPlatform.getInstance().getTpUid());

                mSuperLogin = superLogin;

                // Fills IP and network type only if the connectivity receiver has not set them
                // yet, using the same -1/0/1 mapping as NetWorkInfo.NetworkChangedReceiver.
                if(TextUtils.isEmpty(NetWorkInfo.getIP())){
                    NetWorkInfo.setIP(NetworkUtil.getIPAddress(activity));
                }
                if(TextUtils.isEmpty(NetWorkInfo.getNetworkType())){
                    int netWorkStates = NetworkUtil.getNetWorkStates(activity);
                    switch (netWorkStates){
                        case -1://没有网络
                            NetWorkInfo.setNetworkType("无");
                            break;
                        case 0://移动网络
                            NetWorkInfo.setNetworkType("4g");
                            break;
                        case 1://wifi网络
                            NetWorkInfo.setNetworkType("WiFi");
                            break;
                    }
                }

                // Set before the AdSdkTools handoff, so reports sent from then on carry this open
                // id.
                UserInfo.open_id = mSuperLogin.getOpenId();

                // new Handler() binds to this thread's Looper, so the thread running this callback
                // must have one. The zero delay still defers the AdSdkTools setup until after this
                // callback returns.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable(){
                    public void run() {
                        // The cast holds on the path from onActivityCreated, which calls doSDKInit
                        // only for AdsListener activities. An activity that is not an AdsListener
                        // would throw ClassCastException here.
                        AdSdkTools.get().setAdsListenter((AdSdkTools.AdsListener)activity);
                        AdSdkTools.get().mSuperLogin = mSuperLogin;
                        AdSdkTools.get().initElnoDex(activity);
                    }
                }, 0);
            }
            @Override
            public void onLoginFail(String msg) {
                String errorMsg = "Demo:登入失败 msg = " + msg;
                log(errorMsg);
            }

            @Override
            public void onLoginCancel() {
                // Demo示例，取消登入即不做处理
                log("Demo:取消登入");
            }

            @Override
            public void onNoticeGameToSwitchAccount() {
                // 提示游戏弹出游戏内登陆入口

                log("Demo:游戏弹出登入页面");
            }

            // The new account replaces the first login's, so later reports and ads use its open id.
            @Override
            public void onSwitchAccountSuccess(SuperLogin superLogin) {
                String msg = "切换帐号成功\n先释放旧角色，再重新加载游戏角色！";
                log(msg);

                Log.i(TAG, "切换成功,openid = " + superLogin.getOpenId());
                Log.i(TAG, "AreaId = " + superLogin.getAreaId());
                Log.i(TAG, "TpUid = " + SuperPlatform.getInstance().getTpUid());

                // Unlike login, a switch neither refreshes NetWorkInfo nor reruns initElnoDex.
                mSuperLogin = superLogin;
                UserInfo.open_id = mSuperLogin.getOpenId();
                AdSdkTools.get().mSuperLogin = mSuperLogin;

            }


        });
    }

    /******************************************************/
    public void showRewardVideoAd(final Activity activity,String flag) {
        // Delegates directly; nothing here checks that login has completed.
        AdSdkTools.get().showRewardVideo(activity,flag);
    }





    /*******************CLASS START*******************/
    public static SdkTools get() {
        // Holder idiom: Inner is loaded, and the single instance built, on the first call, and JVM
        // class initialisation makes that happen once even across threads.
        return Inner.tools;
    }







    private static final class Inner {
        private static final SdkTools tools = new SdkTools();
    }
    /*******************CLASS END*******************/



}
