/*
 * Settings passed to init: a landscape flag and an integer debug mode. The constructor is private,
 * so the nested Builder is the only way to create an instance, and its build() copies both values.
 */
package com.elnodex.open;

/**
 * SDK配置
 */
public class InitConfigs {
    private boolean landscape;
    /**
     * build() always overwrites this with the builder's own value, which also starts at 1, so an
     * unset mode reports 1.
     */
    private int debugMode = 1;

    private InitConfigs() {
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getDebugMode() {
        return debugMode;
    }

    @Override
    public String toString() {
        return "InitConfigs{" +
                "landscape=" + landscape +
                ", debugMode=" + debugMode +
                '}';
    }

    public final static class Builder {
        private boolean landscape;
        /**
         * A builder whose setDebugMode is never called yields a debug mode of 1 and landscape
         * false.
         */
        private int debugMode = 1;

        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public Builder setDebugMode(int debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfigs build() {
            InitConfigs configs = new InitConfigs();
            configs.landscape = this.landscape;
            configs.debugMode = this.debugMode;
            return configs;
        }
    }
}
