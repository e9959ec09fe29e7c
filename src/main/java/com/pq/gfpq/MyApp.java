package com.pq.gfpq;

import cn.ewan.supersdk.channel.MySpApplication;

import com.pq.yiwan.library.SdkTools;

public class MyApp extends MySpApplication {

    @Override
    public void onCreate() {
        // The channel base class sets up first, so SdkTools initializes after it.
        super.onCreate();
        SdkTools.get().init(this);
    }
}
