/*
 * Carries the settings for a reward video request: the key, the caller's own id and whether to
 * play the ad as soon as it loads. The nested Builder fills these fields, and build() copies all
 * three into a new config.
 */
package com.elnodex.open;

/**
 * 激励配置
 */

public class RewardVideoConfig {
    //融合ID
    private String key;

    // 开发者自己ID
    private String openId;

    // 是否加载成功后就播放广告
    private boolean showWhenLoaded;

    public String getKey() {
        return key;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isShowWhenLoaded() {
        return showWhenLoaded;
    }

    /**
     * This is the only field that can change after build(), because key and openId have no setters
     * on the config.
     */
    public void setShowWhenLoaded(boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
    }

    @Override
    public String toString() {
        return "RewardVideoConfig{" +
                "key='" + key + '\'' +
                ", openId='" + openId + '\'' +
                ", showWhenLoaded=" + showWhenLoaded +
                '}';
    }

    /**
     * The setters return this so calls chain, and each build() produces an independent config.
     */
    public final static class Builder {
        //融合ID
        private String key;

        // 开发者自己ID
        private String openId;

        // 是否加载成功后就播放广告
        private boolean showWhenLoaded;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setShowWhenLoaded(boolean showWhenLoaded) {
            this.showWhenLoaded = showWhenLoaded;
            return this;
        }

        /**
         * Unset strings stay null and showWhenLoaded stays false; nothing is validated.
         */
        public RewardVideoConfig build() {
            RewardVideoConfig config = new RewardVideoConfig();
            config.setShowWhenLoaded(showWhenLoaded);
            config.openId = openId;
            config.key = key;
            return config;
        }
    }
}
