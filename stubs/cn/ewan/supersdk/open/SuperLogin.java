// Stand-in for the sign-in/channel SDK's SuperLogin: the signed-in account (open id and area id).
package cn.ewan.supersdk.open;

public class SuperLogin {
    private final String openId;
    private final String areaId;

    public SuperLogin(String openId, String areaId) {
        this.openId = openId;
        this.areaId = areaId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAreaId() {
        return areaId;
    }

    @Override
    public String toString() {
        return "SuperLogin{openId=" + openId + ", areaId=" + areaId + "}";
    }
}
