package com.pq.yiwan.library.data;

/**
 * 角色当前状态，由 Unity 传入，各上报读取
 */
public class RoleInfo {
    //角色等级
    public static String LEVEL = "";
    //玩家持有的游戏币
    public static int CASH = 0;
    //广告收益
    public static String ADVER_START_GAIN = "";
}
