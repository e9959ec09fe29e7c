// Stand-in for the sign-in/channel SDK's InitInfo: the app id, sign key and packet id given to
// SuperPlatform.init.
package cn.ewan.supersdk.open;

public class InitInfo {
    private String appId;
    private String signKey;
    private String packetId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public String toString() {
        return "InitInfo{appId=" + appId + ", packetId=" + packetId + "}";
    }
}
