/*
 * Serializable bundle of global settings and state: app ids, sign key, debug and landscape flags,
 * two URLs, the init result, and the init and user data. Only the initSuccess and userData
 * accessors are synchronized, so those two are read and set under this object's lock.
 */
package com.elnodex.bean;

import java.io.Serializable;

public class GlobalData implements Serializable {

    /**
     * A fixed id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String signKey;
    private String ttAppId;
    private boolean debug;
    private boolean landscape;
    private String activationUrl;
    private String initUrl;
    private boolean initSuccess;
    /**
     * Stays null until it is set, because getInitData does not create one, unlike getUserData.
     */
    private InitData initData;
    private UserData userData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public void setTtAppId(String ttAppId) {
        this.ttAppId = ttAppId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    public synchronized boolean isInitSuccess() {
        return initSuccess;
    }

    public synchronized void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    /**
     * Never returns null. A missing UserData is created empty under the lock, so two threads get
     * the same object.
     */
    public synchronized UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    /**
     * Setting null is allowed; the next getUserData call then creates a fresh empty UserData.
     */
    public synchronized void setUserData(UserData userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "GlobalData{" +
                "appId='" + appId + '\'' +
                ", signKey='" + signKey + '\'' +
                ", ttAppId='" + ttAppId + '\'' +
                ", debug=" + debug +
                ", landscape=" + landscape +
                ", activationUrl='" + activationUrl + '\'' +
                ", initUrl='" + initUrl + '\'' +
                ", isInitSuc=" + initSuccess +
                ", initData=" + initData +
                ", userData=" + userData +
                '}';
    }
}
