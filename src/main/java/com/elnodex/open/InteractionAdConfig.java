/*
 * Holds the settings for an interaction ad request: the key, the caller's own id, whether to play
 * once loaded, and a width and height in dp. It combines the fields of the full-screen config with
 * the size fields of the banner config. The fields are set through the nested Builder, whose
 * build() copies all five values, and only showWhenLoaded also has a public setter on the config
 * itself.
 */
package com.elnodex.open;

/**
 * 插屏配置
 */

public class InteractionAdConfig {
    //融合ID
    private String key;
    // 开发者自己ID
    private String openId;
    // 是否加载成功后就播放广告
    private boolean showWhenLoaded;
    // 广告尺寸
    private float widthDp;
    /**
     * Both sizes stay 0 when the builder never sets them.
     */
    private float heightDp;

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
     * Lets a caller change the play-on-load choice on an existing config, while the other four
     * fields stay as built.
     */
    public void setShowWhenLoaded(boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getHeightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return "InteractionAdConfig{" +
                "key='" + key + '\'' +
                ", openId='" + openId + '\'' +
                ", showWhenLoaded=" + showWhenLoaded +
                ", widthDp=" + widthDp +
                ", heightDp=" + heightDp +
                '}';
    }

    /**
     * Each setter returns this for chaining, and each build() creates a new config, so later
     * setter calls leave configs that were already built unchanged.
     */
    public final static class Builder {
        //融合ID
        private String key;
        // 开发者自己ID
        private String openId;
        // 是否加载成功后就播放广告
        private boolean showWhenLoaded;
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

        public Builder setShowWhenLoaded(boolean showWhenLoaded) {
            this.showWhenLoaded = showWhenLoaded;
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


        /**
         * Unset fields become null for the strings, false for showWhenLoaded and 0 for the sizes;
         * no value is validated.
         */
        public InteractionAdConfig build() {
            InteractionAdConfig config = new InteractionAdConfig();
            config.widthDp = this.widthDp;
            config.key = this.key;
            config.openId = this.openId;
            config.heightDp = this.heightDp;
            config.showWhenLoaded = this.showWhenLoaded;
            return config;
        }
    }
}
