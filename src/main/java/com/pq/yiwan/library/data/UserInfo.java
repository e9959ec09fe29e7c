/*
 * Builds one report record: the constructor fills the common device and app fields and, for the
 * given event type, that event's date, time, IP and network fields from a single read of the clock
 * and network. All other event fields stay null or zero for the caller to fill. A type outside 0
 * to 7 matches no case, leaving every event field unset.
 */
package com.pq.yiwan.library.data;

import android.content.Context;
import android.os.Build;

import com.pq.yiwan.library.NetWorkInfo;
import com.pq.yiwan.library.SdkTools;
import com.pq.yiwan.library.util.MyDate;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

/**
 * 一条上报的数据：通用字段，加上按 type 填好的日期、时间、IP、网络字段
 * type: 0 登录, 1 看广告开始, 2 看广告获得奖励, 3 锦标赛, 4 游戏中行为, 5 物品变化, 6 游戏币获得, 7 游戏币消耗
 */
public class UserInfo {
    //登录成功后设置
    public static String open_id = "";

    //通用参数
    public String mac;
    /**
     * These defaults are read when each record is created, so APPID and app_channel hold SdkTools'
     * values at that moment.
     */
    public String device_model = Build.MODEL;
    public String phone_model = Build.DISPLAY;
    public String client_num = "";
    public String platform = "android";
    public String APPID = SdkTools.APP_ID;
    public String app_channel = SdkTools.PACKET_ID;

    //登录
    public String log_ym, log_ymd, log_time, log_ip, log_network_type;
    /**
     * This and the other int fields stay 0 until the caller sets them.
     */
    public int log_cash;

    //看广告开始
    public String adver_start_ym, adver_start_ymd, adver_start_time, adver_start_ip;
    public String adver_start_id, adver_start_advert, adver_start_role_level, adver_start_gain;
    public int adver_start_cash;

    //看广告获得奖励
    public String adver_succeed_ym, adver_succeed_ymd, adver_succeed_time, adver_succeed_ip, adver_succeed_network_type;
    public String adver_succeed_id, adver_succeed_advert, adver_succeed_role_level, adver_succeed_gain;
    public int adver_succeed_cash, adver_succeed_time_limit;

    //锦标赛
    public String championships_ym, championships_ymd, championships_time, championships_ip, championships_network_type;
    public String championships_champion_level, championships_stage;
    public int championships_score, championships_reward;

    //游戏中行为
    public String game_play_ym, game_play_ymd, game_play_time, game_play_ip, game_play_network_type;
    public String game_play_game_type, game_play_state, game_play_score;
    public int game_play_ball, game_play_skin, game_play_dunk, game_play_cash_gain;

    //物品变化
    public String item_change_ym, item_change_ymd, item_change_time, item_change_ip, item_change_network_type;
    public String item_change_reason;
    public int item_change_type, item_change_id;

    //游戏币获得
    public String cash_gain_ym, cash_gain_ymd, cash_gain_time, cash_gain_ip, cash_gain_network_type;
    public String cash_gain_reason;
    public int cash_gain_befor_cash, cash_gain_after_cash;

    //游戏币消耗
    public String cash_use_ym, cash_use_ymd, cash_use_time, cash_use_ip, cash_use_network_type;
    public String cash_use_reason, cash_use_bonus_item;
    public int cash_use_befor_cash, cash_use_num, cash_use_after_cash;

    public UserInfo(Context context, int type) {
        mac = DeviceConfig.getMac(context);
        try {
            // The app's version name; if the package lookup throws, client_num keeps its initial
            // empty value.
            client_num = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read once so all stamp fields of one record come from the same reads; ym, ymd and time
        // are three values from MyDate.
        String ym = MyDate.getDateYM();
        String ymd = MyDate.getDateYMD();
        String time = MyDate.getDateEN();
        String ip = NetWorkInfo.getIP();
        String network = NetWorkInfo.getNetworkType();
        // type picks the field group; e.g. type 6 fills cash_gain_ym, cash_gain_ymd,
        // cash_gain_time, cash_gain_ip and cash_gain_network_type and leaves the login fields
        // null.
        switch (type) {
            case 0:
                log_ym = ym; log_ymd = ymd; log_time = time; log_ip = ip; log_network_type = network;
                break;
            case 1:
                // The advert-start group has no network type field, so the network value read
                // above goes unused for type 1.
                adver_start_ym = ym; adver_start_ymd = ymd; adver_start_time = time; adver_start_ip = ip;
                break;
            case 2:
                adver_succeed_ym = ym; adver_succeed_ymd = ymd; adver_succeed_time = time; adver_succeed_ip = ip; adver_succeed_network_type = network;
                break;
            case 3:
                championships_ym = ym; championships_ymd = ymd; championships_time = time; championships_ip = ip; championships_network_type = network;
                break;
            case 4:
                game_play_ym = ym; game_play_ymd = ymd; game_play_time = time; game_play_ip = ip; game_play_network_type = network;
                break;
            case 5:
                item_change_ym = ym; item_change_ymd = ymd; item_change_time = time; item_change_ip = ip; item_change_network_type = network;
                break;
            case 6:
                cash_gain_ym = ym; cash_gain_ymd = ymd; cash_gain_time = time; cash_gain_ip = ip; cash_gain_network_type = network;
                break;
            case 7:
                cash_use_ym = ym; cash_use_ymd = ymd; cash_use_time = time; cash_use_ip = ip; cash_use_network_type = network;
                break;
        }
    }
}
