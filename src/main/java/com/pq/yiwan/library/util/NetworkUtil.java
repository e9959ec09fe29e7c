/*
 * Reports the active network kind as -1, 0 or 1 and, from that, the device's IPv4 address by a
 * method suited to the kind.
 */
package com.pq.yiwan.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

  /**
   * -1 没有网络, 0 移动网络, 1 wifi网络
   */
  public static int getNetWorkStates(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return -1;
    }
    // Any connected type other than Wi-Fi, including Ethernet, reports 0.
    return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
  }

  /**
   * wifi 取 WifiManager 的地址，移动网络取网卡上的 IPv4 地址；没有网络时为 ""
   */
  public static String getIPAddress(Context context) {
    int state = getNetWorkStates(context);
    try {
      if (state == 1) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress holds the address low byte first: 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
      }
      if (state == 0) {
        // Returns the first non-loopback IPv4 address in the order the system lists interfaces.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
          for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
              return address.getHostAddress();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // No network, no matching address, or any exception caught above ends here.
    return "";
  }
}
