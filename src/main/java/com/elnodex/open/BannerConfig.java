/*
 * Holds the settings for one banner ad request: the key, the caller's own id and the requested
 * width and height in dp. The config has no setters, so its fields are written only by the nested
 * Builder, whose build() copies each builder field into a new object that is then passed to
 * loadBannerAd.
 */
package com.elnodex.open;

/**
 * Banner配置
 */

public class BannerConfig {
    //融合ID
    private String key;
    // 开发者自己ID
    private String openId;
    // 广告尺寸
    private float widthDp;
    /**
     * Both sizes stay 0 when the matching builder setter is never called, since float fields start
     * at zero.
     */
    private float heightDp;

    public String getKey() {
        return key;
    }

    public String getOpenId() {
        return openId;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getHeightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return "BannerConfig{" +
                "key='" + key + '\'' +
                ", openId='" + openId + '\'' +
                ", widthDp=" + widthDp +
                ", heightDp=" + heightDp +
                '}';
    }

    /**
     * Each setter returns the same builder so calls can be chained, and each build() makes a
     * separate config from the values current at that moment.
     */
    public final static class Builder {
        //融合ID
        private String key;
        // 开发者自己ID
        private String openId;
        // 广告尺寸
        private float widthDp;
        private float heightDp;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setWidthDp(float widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder setHeightDp(float heightDp) {
            this.heightDp = heightDp;
            return this;
        }


        public BannerConfig build() {
            BannerConfig config = new BannerConfig();
            config.key = this.key;
            config.heightDp = this.heightDp;
            config.openId = this.openId;
            config.widthDp = this.widthDp;
            return config;
        }
    }
}
