package com.elnodex.utils.permission;

import java.util.List;

/**
 * Receives one PermissionItem per request, in request order.
 */
public interface PermissionCallback {

    void onResult(List<PermissionItem> resultList);
}
