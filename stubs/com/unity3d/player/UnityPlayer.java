// Stand-in for the Unity engine's UnityPlayer: a plain view that takes the activity's lifecycle and
// input calls, and prints the messages sent to Unity's game objects.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Prints the message the named game object would receive, as one line:
     * {@code [Unity] GameManager.PlatformAdResult("8")}.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("[Unity] " + object + "." + method + "(\"" + message + "\")");
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent: " + intent);
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void start() {
        Log.d(TAG, "start");
    }

    public void stop() {
        Log.d(TAG, "stop");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged: " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged: " + hasFocus);
    }

    /**
     * Key and motion events alike; Unity consumes all input, so this always answers true.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
