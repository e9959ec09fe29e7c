// Stand-in for the sign-in/channel SDK's SuperInitListener: the answer to SuperPlatform.init.
package cn.ewan.supersdk.open;

public interface SuperInitListener {

    void onSuccess();

    void onFail(String msg);
}
