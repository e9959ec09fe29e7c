package com.pq.gfpq;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pq.yiwan.library.AdSdkTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen whose ad callbacks do nothing; from the fourth resume it overlays a fixed-size
 * frame on the window.
 */
public class VolleyBallSplashActivity extends Activity implements AdSdkTools.AdsListener {

    ViewGroup mCustomViewGroup;
    View mBannerView;
    int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void PlatformShowBanner(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Values are read only to check the keys exist; a missing key throws and nothing is
            // added.
            jsonObject.getInt("state");
            jsonObject.getInt("ad_ID");


            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(600, 400));
            // The views are not laid out yet, so these sizes log as 0.
            Log.d("nd_AdSdkTools", "frameLayout == " + frameLayout.getWidth());
            Log.d("nd_AdSdkTools", "frameLayout == " + frameLayout.getHeight());
            frameLayout.setBackgroundColor(Color.RED);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new FrameLayout.LayoutParams(600, 400));
            Log.d("nd_AdSdkTools", "textView == " + textView.getWidth());
            Log.d("nd_AdSdkTools", "textView == " + textView.getHeight());
            textView.setText("test");
            textView.setTextColor(Color.RED);
            textView.setBackgroundColor(Color.GREEN);

            mCustomViewGroup = (ViewGroup) getWindow().getDecorView();
            Log.d("nd_AdSdkTools", "mCustomViewGroup == " + mCustomViewGroup.getWidth());
            Log.d("nd_AdSdkTools", "mCustomViewGroup == " + mCustomViewGroup.getHeight());

            // Each call adds one more frame to the decor view; none of them are ever removed.
            mCustomViewGroup.addView(frameLayout, getBannerLayoutParams());
        } catch (JSONException e) {
            Log.d("nd_AdSdkTools", "JSONException == " + e);
            Toast.makeText(this,"数据异常", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private FrameLayout.LayoutParams getBannerLayoutParams()
    {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Fixed 600x400 pixels, centered, whatever the screen size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(600, 400);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("jwh_top", "SplashActivity onResume == ");

        // Show the test banner only after the first three resumes
        if(count < 3){
            count++;
        }else if(count == 3){
            // Only the fourth resume adds the frame; count then moves past 3, so later resumes
            // keep the one frame.
            count++;
            PlatformShowBanner("{\"state\":1,\"ad_ID\":1}");
        }


    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onFullScreenVideoCallBack(String scene) {

    }

    @Override
    public void onMyReward() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the back key cannot leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
