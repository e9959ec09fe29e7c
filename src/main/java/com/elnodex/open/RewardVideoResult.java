/*
 * Immutable outcome of a reward video: the ad key plus the reward name, amount and verification
 * flag, all fixed by the constructor. toString prints it under the label AdResult and shows the
 * key as codeId, so log lines use those names rather than the class and field names.
 */
package com.elnodex.open;

public class RewardVideoResult {
    private String key;
    private String rewardName;
    private int rewardAmount;
    private boolean rewardVerify;


    public RewardVideoResult(String key, String rewardName, int rewardAmount, boolean rewardVerify) {
        this.key = key;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.rewardVerify = rewardVerify;
    }

    public String getKey() {
        return key;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean isRewardVerify() {
        return rewardVerify;
    }

    @Override
    public String toString() {
        return "AdResult{" +
                "codeId='" + key + '\'' +
                ", rewardName='" + rewardName + '\'' +
                ", rewardAmount=" + rewardAmount +
                ", rewardVerify=" + rewardVerify +
                '}';
    }
}
