/*
 * Holds the current network type and IP address as static strings that start empty. The nested
 * receiver refreshes both on each connectivity broadcast, and SdkTools fills them at login only
 * while they are still empty.
 */
package com.pq.yiwan.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pq.yiwan.library.util.NetworkUtil;

/**
 * 该类用于网络监听，获得网络状态和IP地址
 * getNetworkType
 * getIP
 */
public class NetWorkInfo {

    //网络类型
    private static String networkType = "";
    //IP地址
    private static String IP = "";

    public static String getNetworkType(){
        return networkType;
    }

    public static String getIP(){
        return IP;
    }

    public static void setNetworkType(String type){
        networkType = type;
    }

    public static void setIP(String ip){
        IP = ip;
    }

    public static class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int netWorkStates = NetworkUtil.getNetWorkStates(context);
            IP = NetworkUtil.getIPAddress(context);//更新Ip
            // IP is overwritten on every broadcast. A state other than -1, 0 or 1 leaves
            // networkType as it was.
            switch (netWorkStates){
                case -1://没有网络
                    networkType = "无";
                    break;
                case 0://移动网络
                    networkType = "4g";
                    break;
                case 1://wifi网络
                    networkType = "WiFi";
                    break;
            }
        }
    };
}
