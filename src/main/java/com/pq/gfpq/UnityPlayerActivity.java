package com.pq.gfpq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.pq.yiwan.library.AdSdkTools;
import com.pq.yiwan.library.EventReport;
import com.pq.yiwan.library.SdkTools;
import com.pq.yiwan.library.data.RoleInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements AdSdkTools.AdsListener {

    protected UnityPlayer mUnityPlayer;
    /**
     * Name of the Unity game object that receives every message sent through SendToUnity.
     */
    static public String PLATFORM = "GameManager";
    /**
     * Ad id from the last PlatformShowAd request, reported back to Unity when the reward callback
     * arrives; null until that method runs.
     */
    String currentValue;


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content view is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // The extra is rewritten before the UnityPlayer is created on the next lines, so the
        // player is built after any change made here.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so later getIntent calls return this one, not the launch
        // intent.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        SdkTools.get()
                .getCallbacks().onNewIntent(this,intent);
    }

    @Override protected void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override protected  void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical trim level is forwarded as low memory; milder levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);

        SdkTools.get().getCallbacks().onWindowFocusChanged(hasFocus);

    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity; all others take normal dispatch, which
        // reaches onKeyDown/onKeyUp and is injected there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unity's return value is passed through, so the Activity's own default handling, such as
     * back, never runs.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }



    /**
     * Arguments are game object, method name and message; any failure is logged and swallowed.
     */
    public void SendToUnity(String gameObject, String methodName, String message){

        try {
            UnityPlayer.UnitySendMessage(gameObject, methodName, message);
            Log.d("send2Unity", gameObject + "-" + methodName+ "-" + message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Unity", "与Unity通信失败");
        }
    }

    @Override
    public void onMyReward() {
        // The reward ends the ad flow, so BannerAd1 is removed before the result is reported.
        AdSdkTools.get().removeBanner(this, AdSdkTools.BannerAd1);
        SendToUnity(PLATFORM,"PlatformAdResult", currentValue);
    }

    @Override
    public void onFullScreenVideoCallBack(String scene) {
        SendToUnity(PLATFORM,"PlatFullscreenReturn", "");
    }

    public void PlatformShowInertAd(){
        Log.d("jwh unity", "PlatformShowInertAd");
    }

    public void PlatformShowGeneralizeAD(String json){
    }

    public void PlatformToDotLog(String json){
        Log.e("nd_AdSdkTools", "PlatformToDotLog + " + json);
        EventReport.toDotLog(this,json);

    }

    public void PlatformAdFullscreen(String json){
        // The argument is ignored; the full-screen video always uses scene "1".
        AdSdkTools.get().showFullScreenVideo(this,"1");
    }


    public void PlatformShowAd(String json){
        // Set to the raw input first, so if parsing fails before ad_ID is read, the reward report
        // carries the unparsed string.
        currentValue = json;
        Log.e("nd_AdSdkTools", "PlatformShowAd + " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            currentValue = jsonObject.getString("ad_ID");
            // All three keys are required; a missing one throws JSONException, and no ad is shown.
            RoleInfo.ADVER_START_GAIN = jsonObject.getString("advert_gain");
            RoleInfo.LEVEL = jsonObject.getString("role_level");

            // Map the game's ad id to the reward video id
            String rewardId = "";
            // Ids 7 and 2 share reward id "5". Any other id leaves rewardId empty, and
            // showRewardVideoAd is still called with it.
            if(currentValue.equals("8")){
                rewardId = "1";
            }else if(currentValue.equals("4")){
                rewardId = "2";
            }else if(currentValue.equals("6")){
                rewardId = "3";
            }else if(currentValue.equals("7")){
                rewardId = "5";
            }else if(currentValue.equals("2")){
                rewardId = "5";
            }else if(currentValue.equals("1")){
                rewardId = "6";
            }

            SdkTools.get().showRewardVideoAd(this, rewardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void PlatformShowBanner(String json){
        Log.d("nd_AdSdkTools", "PlatformShowBanner value : " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int state = jsonObject.getInt("state");
            int ad_ID = jsonObject.getInt("ad_ID");

            // Map the game's ad id to the banner id
            String value = "";
            // Ids 2 and 3 map to banner "1"; ids 1, 4, 5 and 6 to "2"; others stay empty.
            if(ad_ID == 1){
                value = "2";
            }else if(ad_ID == 2){
                value = "1";
            }else if(ad_ID == 3){
                value = "1";
            }else if(ad_ID == 4){
                value = "2";
            }else if(ad_ID == 5){
                value = "2";
            }else if(ad_ID == 6){
                value = "2";
            }

            // State 1 shows the banner; any other value removes it.
            if(state == 1){
                AdSdkTools.get().showBanner(this, value);
            }else{
                AdSdkTools.get().removeBanner(this, value);
            }
        } catch (JSONException e) {
            Log.d("nd_AdSdkTools", "JSONException == " + e);
            // Malformed or incomplete JSON is reported to the player with a toast; no banner call
            // is made.
            Toast.makeText(this,"数据异常", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkTools.get().getCallbacks().onRestart(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkTools.get().getCallbacks().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkTools.get().getCallbacks().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }



    /**
     * Default passes the command line through unchanged; subclasses may override to alter it.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

}
