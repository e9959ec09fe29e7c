package com.pq.yiwan.library;

import android.content.Context;
import android.util.Log;

import com.pq.yiwan.library.data.RoleInfo;
import com.pq.yiwan.library.data.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器统计工具
 * 圆玩所需的一些字段的数据组装
 */

public class EventReport {
    //通用参数
    public static void  putGenerePara(Map map, UserInfo userInfo){
        // Puts the fields every event shares. openID comes from the static UserInfo.open_id, which
        // SdkTools sets on login and on account switch, so an event sent before login carries
        // whatever that field held at the time.
        map.put("mac",userInfo.mac);//设备唯一识别码
        map.put("device_model",userInfo.device_model);//设备型号
        map.put("phone_model",userInfo.phone_model);//手机系统镜像版本参数
        map.put("client_num",userInfo.client_num);//游戏客户端版本号
        map.put("platform",userInfo.platform);//平台类型
        map.put("APPID",userInfo.APPID);//应用标识号
        map.put("app_channel",userInfo.app_channel);//渠道号
        map.put("openID",UserInfo.open_id);//openID
    }

    /**
     * 玩家登录成功
     * @param context
     * @param userInfo
     */
    public static void reportLoginSuccess(Context context, UserInfo userInfo){
        // Keys are all strings. Numeric fields below are appended to "" so every value is a
        // String, the form MobclickAgent.onEvent takes for its attribute map.
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.log_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.log_ymd) ;//年月日
        map.put("time", userInfo.log_time) ;//发生时间
        map.put("ip", userInfo.log_ip) ;//ip
        map.put("network_type", userInfo.log_network_type) ;//网络类型
        map.put("role_level", RoleInfo.LEVEL) ;//角色等级
        // Example: a log_cash of 250 is sent as "250".
        map.put("cash", userInfo.log_cash+"") ;//玩家持有的游戏币/钻石

        MobclickAgent.onEvent(context, "loginrole", map);
        // Every report logs its full map at error level under this one tag, so the fields actually
        // sent can be checked in logcat.
        Log.e("nd_AdSdkTools_ekv","reportLoginSuccess info == "+map.toString());
    }

    /**
     * 看广告开始
     * @param context
     * @param userInfo
     */
    public static void reportAdvertGetSuccess(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.adver_start_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.adver_start_ymd) ;//年月日
        map.put("time", userInfo.adver_start_time) ;//发生时间
        map.put("ip", userInfo.adver_start_ip) ;//ip
        map.put("role_level", userInfo.adver_start_role_level) ;//角色等级
        map.put("cash", userInfo.adver_start_cash+"") ;//玩家持有的游戏币
        map.put("advert", userInfo.adver_start_advert) ;//广告商
        map.put("ad_ID", userInfo.adver_start_id) ;//广告id

        MobclickAgent.onEvent(context, "advert_start", map);
        Log.e("nd_AdSdkTools_ekv","reportAdvertGetSuccess info == "+map.toString());
    }

    /**
     * 看广告并获取奖励的行为
     * @param context
     * @param userInfo
     */
    public static void reportAdvertReward(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.adver_succeed_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.adver_succeed_ymd) ;//年月日
        map.put("time", userInfo.adver_succeed_time) ;//发生时间
        map.put("ip", userInfo.adver_succeed_ip) ;//ip
        map.put("network_type", userInfo.adver_succeed_network_type) ;//网络类型
        map.put("role_level", userInfo.adver_succeed_role_level) ;//角色等级
        map.put("cash", userInfo.adver_succeed_cash+"") ;//玩家持有的游戏币
        map.put("advert", userInfo.adver_succeed_advert) ;//广告商
        map.put("advert_gain", userInfo.adver_succeed_gain) ;//广告收益
        map.put("ad_ID", userInfo.adver_succeed_id) ;//广告id

        // Sent under a different event id from advert_start, so the start and reward of one ad are
        // two separate events.
        MobclickAgent.onEvent(context, "advert_reward", map);
        Log.e("nd_AdSdkTools_ekv","reportAdvertReward info == "+map.toString());
    }

    /**
     * 锦标赛
     * @param context
     * @param userInfo
     */
    public static void reportChampionships(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.championships_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.championships_ymd) ;//年月日
        map.put("time", userInfo.championships_time) ;//发生时间
        map.put("ip", userInfo.championships_ip) ;//ip
        map.put("network_type", userInfo.championships_network_type) ;//网络类型
        map.put("role_level", RoleInfo.LEVEL) ;//角色等级
        map.put("champion_level", userInfo.championships_champion_level) ;//锦标赛等级
        map.put("stage", userInfo.championships_stage) ;//关卡
        map.put("score", userInfo.championships_score+"") ;//得分
        map.put("reward", userInfo.championships_reward+"") ;//奖励（金币）

        MobclickAgent.onEvent(context, "championships", map);
        Log.e("nd_AdSdkTools_ekv","reportChampionships info == "+map.toString());
    }

    /**
     * 游戏中行为
     * @param context
     * @param userInfo
     */
    public static void reportGamePlay(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.game_play_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.game_play_ymd) ;//年月日
        map.put("time", userInfo.game_play_time) ;//发生时间
        map.put("ip", userInfo.game_play_ip) ;//ip
        map.put("network_type", userInfo.game_play_network_type) ;//网络类型
        map.put("role_level", RoleInfo.LEVEL) ;//角色等级
        map.put("game_type", userInfo.game_play_game_type) ;//游戏类型（自定义id）
        map.put("state", userInfo.game_play_state) ;//状态（自定义id）
        map.put("ball", userInfo.game_play_ball+"") ;//球（自定义id）
        map.put("skin", userInfo.game_play_skin+"") ;//皮肤（自定义id）
        map.put("score", userInfo.game_play_score+"") ;//得分
        map.put("dunk", userInfo.game_play_dunk+"") ;//扣篮（评级id）
        map.put("cash_gain", userInfo.game_play_cash_gain+"") ;//金币收益

        MobclickAgent.onEvent(context, "gameplay", map);
        Log.e("nd_AdSdkTools_ekv","reportGamePlay info == "+map.toString());
    }

    /**
     * 物品变化时
     * @param context
     * @param userInfo
     */
    public static void reportItemChange(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.item_change_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.item_change_ymd) ;//年月日
        map.put("time", userInfo.item_change_time) ;//发生时间
        map.put("ip", userInfo.item_change_ip) ;//ip
        map.put("network_type", userInfo.item_change_network_type) ;//网络类型
        map.put("role_level", RoleInfo.LEVEL) ;//角色等级
        // change_type and item_id are ints and are converted; reason is put as it stands.
        map.put("change_type", userInfo.item_change_type+"") ;//物品变化类型
        map.put("reason", userInfo.item_change_reason) ;//原因
        map.put("item_id", userInfo.item_change_id+"") ;//物品id

        MobclickAgent.onEvent(context, "itemchange", map);
        Log.e("nd_AdSdkTools_ekv","reportItemChange info == "+map.toString());
    }

    /**
     * 游戏币变化时
     * @param context
     * @param userInfo
     */
    public static void reportCashGain(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.cash_gain_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.cash_gain_ymd) ;//年月日
        map.put("time", userInfo.cash_gain_time) ;//发生时间
        map.put("ip", userInfo.cash_gain_ip) ;//ip
        map.put("network_type", userInfo.cash_gain_network_type) ;//网络类型
        map.put("role_level", RoleInfo.LEVEL) ;//角色等级
        // No amount key is sent for a gain; the change is after_cash minus before_cash, for
        // example 100 then 160 is a gain of 60.
        map.put("before_cash", userInfo.cash_gain_befor_cash+"") ;//获得前，玩家持有的游戏币
        map.put("reason", userInfo.cash_gain_reason) ;//原因
        map.put("after_cash", userInfo.cash_gain_after_cash+"") ;//获得后，玩家持有的游戏币

        MobclickAgent.onEvent(context, "cashgain", map);
        Log.e("nd_AdSdkTools_ekv","reportCashGain info == "+map.toString());
    }

    /**
     * 游戏币消耗时
     * @param context
     * @param userInfo
     */
    public static void reportCashUse(Context context, UserInfo userInfo){
        Map map = new HashMap();

        putGenerePara(map, userInfo);//通用参数

        map.put("log_ym", userInfo.cash_use_ym) ;//年月（去掉日）
        map.put("log_ymd",  userInfo.cash_use_ymd) ;//年月日
        map.put("time", userInfo.cash_use_time) ;//发生时间
        map.put("ip", userInfo.cash_use_ip) ;//ip
        map.put("network_type", userInfo.cash_use_network_type) ;//网络类型
        map.put("role_level", RoleInfo.LEVEL) ;//角色等级
        map.put("before_cash", userInfo.cash_use_befor_cash+"") ;//消耗前，玩家持有的游戏币
        map.put("cash_use", userInfo.cash_use_num+"") ;//消耗掉的游戏币
        map.put("reason", userInfo.cash_use_reason) ;//消耗原因

        map.put("after_cash", userInfo.cash_use_after_cash+"") ;//消耗后，玩家持有的游戏币
        map.put("bonus_item", userInfo.cash_use_bonus_item+"") ;//系统赠送的道具

        MobclickAgent.onEvent(context, "cashuse", map);
        Log.e("nd_AdSdkTools_ekv","reportCashUse info == "+map.toString());
    }

    /**
     * 解析JSON格式的打点数据，按type上报对应事件
     * @param value
     */
    public static void toDotLog(Context context, String value){
        // value is dereferenced here, outside the try, so a null value throws to the caller
        // instead of being caught.
        Log.e("nd_AdSdkTools_ekv","toDotLog value == "+value.toString());
        // Any failure inside is caught below and only logged, so the event is dropped. That covers
        // malformed JSON, a missing key (getString and getInt throw JSONException), a non-numeric
        // cash and an exception from a report.
        try {

            JSONObject object = new JSONObject(value);
            // Labels are matched exactly, and a type that matches no case sends nothing.
            // "itemChange" needs its capital C here even though the event id it sends is
            // "itemchange".
            switch (object.getString("type")){
                case "loginrole":
                    Log.e("nd_AdSdkTools_ekv","toDotLog loginrole == ");
                    // Each case builds a new UserInfo from the context and its own int argument.
                    // It then overwrites only that event's fields from the JSON before reporting.
                    UserInfo info = new UserInfo(context,0);
                    // cash is read as a string and parsed, so "250" gives 250. A non-numeric value
                    // throws NumberFormatException, which the catch below swallows.
                    info.log_cash = Integer.valueOf(object.getString("cash"));
                    // role_level is stored in the static RoleInfo.LEVEL as a string, so 12 becomes
                    // "12". This must happen before the report call, which reads it.
                    RoleInfo.LEVEL = ""+object.getInt("role_level");

                    reportLoginSuccess(context,info);
                    break;
                case "championships"://锦标赛
                    Log.e("nd_AdSdkTools_ekv","toDotLog championships == ");
                    UserInfo info3 = new UserInfo(context, 3);
                    info3.championships_score = object.getInt("score");
                    info3.championships_champion_level =  object.getString("champion_level");
                    info3.championships_stage =  object.getString("stage");
                    info3.championships_reward = object.getInt("reward");
                    RoleInfo.LEVEL = ""+object.getInt("role_level");

                    reportChampionships(context,info3);
                    break;
                case "gameplay"://游戏中行为
                    Log.e("nd_AdSdkTools_ekv","toDotLog gameplay == ");
                    UserInfo info4 = new UserInfo(context, 4);
                    info4.game_play_game_type = object.getString("game_type");
                    info4.game_play_skin = object.getInt("skin");
                    info4.game_play_cash_gain = object.getInt("cash_gain");
                    info4.game_play_dunk = object.getInt("dunk");
                    // Keys are read in order. If state, ball or score is missing, the exception
                    // skips the report, but RoleInfo.LEVEL has already been updated.
                    RoleInfo.LEVEL = ""+object.getInt("role_level");
                    info4.game_play_state = object.getString("state");
                    info4.game_play_ball = object.getInt("ball");
                    info4.game_play_score =   object.getString("score");

                    reportGamePlay(context,info4);
                    break;
                case "itemChange"://物品有变化
                    Log.e("nd_AdSdkTools_ekv","toDotLog itemchange == ");
                    UserInfo info5 = new UserInfo(context, 5);
                    info5.item_change_id = object.getInt("item_id");
                    info5.item_change_type = object.getInt("change_type");
                    info5.item_change_reason = object.getString("reason");
                    RoleInfo.LEVEL = ""+object.getInt("role_level");

                    reportItemChange(context,info5);
                    break;
                case "cashgain"://游戏币有变化
                    Log.e("nd_AdSdkTools_ekv","toDotLog cashgain == ");
                    UserInfo info6 = new UserInfo(context, 6);
                    info6.cash_gain_befor_cash = object.getInt("before_cash");
                    info6.cash_gain_after_cash = object.getInt("after_cash");
                    info6.cash_gain_reason = object.getString("reason");
                    RoleInfo.LEVEL = ""+object.getInt("role_level");

                    reportCashGain(context,info6);
                    break;
                case "cashuse"://游戏币有消费
                    Log.e("nd_AdSdkTools_ekv","toDotLog cashuse == ");
                    UserInfo info7 = new UserInfo(context, 7);
                    // The amount used is read from the JSON key cash_gain.
                    info7.cash_use_num = object.getInt("cash_gain");
                    info7.cash_use_befor_cash = object.getInt("before_cash");
                    info7.cash_use_after_cash = object.getInt("after_cash");
                    // Read as an int and kept as a string, so 3 becomes "3".
                    info7.cash_use_bonus_item = object.getInt("bonus_item")+"";//系统赠送的道具
                    info7.cash_use_reason = object.getString("reason");
                    RoleInfo.LEVEL = ""+object.getInt("role_level");

                    reportCashUse(context,info7);
                    break;
            }
        } catch (Exception e) {
            // Nothing is rethrown, so the caller cannot tell that the event was dropped.
            Log.e("nd_AdSdkTools_ekv","toDotLog catch e == "+e);
            e.printStackTrace();
        }
    }
}
