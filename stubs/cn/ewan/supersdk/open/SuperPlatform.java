// Stand-in for the sign-in/channel SDK's SuperPlatform: init always succeeds and login signs in a
// guest account kept in the app's SharedPreferences; answers are posted on the main looper like a
// real asynchronous SDK. The lifecycle calls are no-ops.
package cn.ewan.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class SuperPlatform {
    private static final String TAG = "SuperPlatform";
    private static final String PREFS_NAME = "supersdk_guest";
    private static final String KEY_GUEST_ID = "guest_id";
    private static final String AREA_ID = "1";

    private static final SuperPlatform INSTANCE = new SuperPlatform();

    private volatile boolean initialized;
    private volatile String tpUid = "";

    private SuperPlatform() {
    }

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, InitInfo initInfo, final SuperInitListener listener) {
        Log.d(TAG, "init: " + initInfo);
        initialized = true;
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * Signs in the device's guest account: "guest_" + a random id created on the first login and
     * kept in the app's SharedPreferences, so it stays the same across starts.
     */
    public void login(Activity activity, final SuperLoginListener listener) {
        if (!initialized) {
            Log.w(TAG, "login before init");
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoginFail("SDK not initialized");
                    }
                });
            }
            return;
        }
        final String guestId = getGuestId(activity);
        tpUid = guestId;
        final SuperLogin login = new SuperLogin("guest_" + guestId, AREA_ID);
        Log.d(TAG, "login: " + login);
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess(login);
            }
        });
    }

    /**
     * The signed-in account's id on the channel side; "" before login.
     */
    public String getTpUid() {
        return tpUid;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String getGuestId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String guestId = prefs.getString(KEY_GUEST_ID, null);
        if (guestId == null || guestId.isEmpty()) {
            guestId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_GUEST_ID, guestId).apply();
        }
        return guestId;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void exit(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
