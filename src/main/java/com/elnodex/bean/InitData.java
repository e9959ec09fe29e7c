/*
 * Serializable init result: a content string, a ttAppId, and four string-to-string id maps for
 * reward video, full-screen video, banner and interaction. Each map getter creates an empty map
 * when none is set, so callers never get null from a getter and can put entries straight into the
 * map.
 */
package com.elnodex.bean;

import java.io.Serializable;
import java.util.HashMap;

public class InitData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String ttAppId;
    private HashMap<String, String> rewardVideoIdMap;
    private HashMap<String, String> fullScreenVideoIdMap;
    private HashMap<String, String> bannerIdMap;
    private HashMap<String, String> interactionIdMap;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public void setTtAppId(String ttAppId) {
        this.ttAppId = ttAppId;
    }

    public HashMap<String, String> getRewardVideoIdMap() {
        // The map itself is returned, not a copy, so entries a caller puts stay in this object and
        // are serialized with it.
        if (rewardVideoIdMap == null) {
            rewardVideoIdMap = new HashMap<>();
        }
        return rewardVideoIdMap;
    }

    /**
     * The given map is stored as it is. Passing null makes the next getter call start a new empty
     * map.
     */
    public void setRewardVideoIdMap(HashMap<String, String> rewardVideoIdMap) {
        this.rewardVideoIdMap = rewardVideoIdMap;
    }

    public HashMap<String, String> getFullScreenVideoIdMap() {
        if (fullScreenVideoIdMap == null) {
            fullScreenVideoIdMap = new HashMap<>();
        }
        return fullScreenVideoIdMap;
    }

    public void setFullScreenVideoIdMap(HashMap<String, String> fullScreenVideoIdMap) {
        this.fullScreenVideoIdMap = fullScreenVideoIdMap;
    }

    public HashMap<String, String> getBannerIdMap() {
        if (bannerIdMap == null) {
            bannerIdMap = new HashMap<>();
        }
        return bannerIdMap;
    }

    public void setBannerIdMap(HashMap<String, String> bannerIdMap) {
        this.bannerIdMap = bannerIdMap;
    }

    public HashMap<String, String> getInteractionIdMap() {
        if (interactionIdMap == null) {
            interactionIdMap = new HashMap<>();
        }
        return interactionIdMap;
    }

    public void setInteractionIdMap(HashMap<String, String> interactionIdMap) {
        this.interactionIdMap = interactionIdMap;
    }

    @Override
    public String toString() {
        // Prints the fields directly, so a map that was never fetched shows as null rather than as
        // an empty map.
        return "InitData{" +
                "content='" + content + '\'' +
                ", ttAppId='" + ttAppId + '\'' +
                ", rewardVideoIdMap=" + rewardVideoIdMap +
                ", fullScreenVideoIdMap=" + fullScreenVideoIdMap +
                ", bannerIdMap=" + bannerIdMap +
                ", interactionIdMap=" + interactionIdMap +
                '}';
    }
}
