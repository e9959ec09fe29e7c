package com.elnodex.utils.permission;

/**
 * One permission to ask for, with the tips shown around the request. A null or empty tip is not
 * shown.
 */
public class PermissionRequest {
    private final String permission;
    private final String beforeTip;
    private final String rationaleTip;
    private final String missingTip;
    private final boolean showWhenPermanentlyDenied;
    private final boolean force;

    /**
     * @param permission                the Manifest.permission name
     * @param beforeTip                 shown before the system dialog
     * @param rationaleTip              shown when the system says a rationale is due
     * @param missingTip                shown after a denial, if showWhenPermanentlyDenied
     * @param showWhenPermanentlyDenied whether missingTip is shown
     * @param force                     whether a denial is asked once more
     */
    public PermissionRequest(String permission, String beforeTip, String rationaleTip,
                             String missingTip, boolean showWhenPermanentlyDenied, boolean force) {
        this.permission = permission;
        this.beforeTip = beforeTip;
        this.rationaleTip = rationaleTip;
        this.missingTip = missingTip;
        this.showWhenPermanentlyDenied = showWhenPermanentlyDenied;
        this.force = force;
    }

    public String getPermission() {
        return permission;
    }

    public String getBeforeTip() {
        return beforeTip;
    }

    public String getRationaleTip() {
        return rationaleTip;
    }

    public String getMissingTip() {
        return missingTip;
    }

    public boolean isShowWhenPermanentlyDenied() {
        return showWhenPermanentlyDenied;
    }

    public boolean isForce() {
        return force;
    }
}
