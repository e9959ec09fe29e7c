// Stand-in for the sign-in/channel SDK's SuperLoginListener: the answers to SuperPlatform.login.
package cn.ewan.supersdk.open;

public interface SuperLoginListener {

    void onLoginSuccess(SuperLogin superLogin);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(SuperLogin superLogin);
}
