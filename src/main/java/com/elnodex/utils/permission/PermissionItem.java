/*
 * Holds one permission name with whether it was granted when the result was built; instances are
 * immutable, and toString gives the form the permission result log line prints.
 */
package com.elnodex.utils.permission;

/**
 * The outcome for one requested permission.
 */
public class PermissionItem {
    private final String permission;
    private final boolean granted;

    public PermissionItem(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isGranted() {
        return granted;
    }

    @Override
    public String toString() {
        return "PermissionItem{" +
                "permission='" + permission + '\'' +
                ", granted=" + granted +
                '}';
    }
}
