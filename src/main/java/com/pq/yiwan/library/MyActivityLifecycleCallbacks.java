/*
 * Ties the SuperPlatform SDK, ElnoDexSdk and Umeng analytics to the activity lifecycle once
 * SdkTools.init registers it with the Application. Every activity registers the shared network
 * receiver when it is created and unregisters it when destroyed, and every activity reports resume
 * and pause to Umeng. Only activities that implement AdSdkTools.AdsListener are forwarded to
 * SuperPlatform, and creating one of them also triggers SdkTools.doSDKInit. The methods after
 * onActivityDestroyed are not part of the lifecycle interface, so they run only when the host
 * calls them, for example through SdkTools.get().getCallbacks().
 */
package com.pq.yiwan.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.ewan.supersdk.open.SuperPlatform;

import com.elnodex.open.ElnoDexSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

    /**
     * One receiver instance is shared by all activities. Each created activity registers it with
     * its own context, and onActivityDestroyed unregisters it from that same activity, so the two
     * calls must stay paired.
     */
    NetWorkInfo.NetworkChangedReceiver networkChangedReceiver =  new NetWorkInfo.NetworkChangedReceiver();

    public MyActivityLifecycleCallbacks(){

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(networkChangedReceiver, intentFilter);//注册网络监听

        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onCreate(activity);
            ElnoDexSdk.getInstance().onCreate(activity);

            // Runs on every creation of such an activity, including recreation after a
            // configuration change, so SDK init and login are requested again each time.
            SdkTools.get().doSDKInit(activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onResume(activity);
        }

        // Umeng resume and pause run for every activity, outside the AdsListener check, and have
        // to stay paired.
        MobclickAgent.onResume(activity);
        UMGameAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onPause(activity);
        }

        MobclickAgent.onPause(activity);
        UMGameAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activity.unregisterReceiver(networkChangedReceiver);//注销网络监听

        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onDestroy(activity);
            // A re-creation for a configuration change only releases the activity.
            if(!activity.isChangingConfigurations()){
                SuperPlatform.getInstance().exit(activity);
            }
        }
    }

    public void onRestart(Activity activity) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onRestart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onNewIntent(activity, intent);
        }
    }

    /**
     * This hook and onWindowFocusChanged forward with no activity and no AdsListener check, unlike
     * the other manual hooks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 只有调用注册的类才是调用了SDK
        if(activity instanceof AdSdkTools.AdsListener){
            SuperPlatform.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

}
