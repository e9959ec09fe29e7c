// Stand-in for the sign-in/channel SDK's application base class: a plain Application that the
// game's MyApp extends.
package cn.ewan.supersdk.channel;

import android.app.Application;

public class MySpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
