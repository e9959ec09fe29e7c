/*
 * Asks the user for Android runtime permissions through PermissionManager and reports the outcome
 * to a SimpleCallback on the UI thread. requestPermissions builds a batch from the storage and
 * phone flags in SdkConfigs and passes the raw result list on. The storage helpers request
 * WRITE_EXTERNAL_STORAGE alone and reduce the result to a single Boolean. Every result goes
 * through callbackOnUiThread, which drops it when the callback is null.
 */
package com.elnodex.action;

import android.Manifest;
import android.content.Context;

import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.ResourceUtils;
import com.elnodex.utils.permission.PermissionCallback;
import com.elnodex.utils.permission.PermissionItem;
import com.elnodex.utils.permission.PermissionManager;
import com.elnodex.utils.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述:动态权限请求助手类</p>
 */
public class PermissionHelper {
    public static void requestPermissions(Context context, final SimpleCallback<List<PermissionItem>> callback) {
        SdkConfigs configs = SdkConfigs.getInstance(context);
        boolean showStorage = configs.isShowRwPermission();
        boolean showPhone = configs.isShowPhonePermission();

        // With both flags off no request is made and the callback gets null rather than an empty
        // list, so callers must handle null.
        if (!showStorage && !showPhone) {
            callbackOnUiThread(callback, null);
            return;
        }

        // Entries are added storage first, then phone; neither carries tip texts, and both pass
        // false for the two trailing flags.
        List<PermissionRequest> requests = new ArrayList<>();
        if (showStorage) {
            requests.add(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    null, null, null, false, false));
        }
        if (showPhone) {
            requests.add(new PermissionRequest(Manifest.permission.READ_PHONE_STATE,
                    null, null, null, false, false));
        }

        PermissionManager.getInstance().request(context, requests, new PermissionCallback() {
            @Override
            public void onResult(List<PermissionItem> resultList) {
                callbackOnUiThread(callback, resultList);
            }
        });
    }

    public static void checkStoragePermission(Context context, boolean showPermissionPermanentlyDeniedTips, boolean forceGrantIt, final SimpleCallback<Boolean> callback) {
        // Same as requestStoragePermission with the before-request and rationale tips turned off,
        // so only the missing-permission text and the caller's two flags apply.
        requestStoragePermission(context, showPermissionPermanentlyDeniedTips, forceGrantIt,
                false, false, callback);
    }

    public static void requestStoragePermission(Context context, boolean showPermissionPermanentlyDeniedTips,
                                                final boolean forceGrantIt,
                                                boolean showRequestPermissionTips,
                                                boolean showRequestRationaleTips,
                                                final SimpleCallback<Boolean> callback) {
        final List<PermissionRequest> requestList = new ArrayList<>();
        // The missing-permission text is always loaded, while the before and rationale texts are
        // loaded only when their flags are set and are null otherwise.
        PermissionRequest request = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                showRequestPermissionTips ? ResourceUtils.getString(context, "sa_permission_tips_before_external_storage") : null,
                showRequestRationaleTips ? ResourceUtils.getString(context, "sa_permission_tips_rational_external_storage") : null,
                ResourceUtils.getString(context, "sa_permission_tips_missing_external_storage"),
                showPermissionPermanentlyDeniedTips, forceGrantIt);
        requestList.add(request);

        PermissionManager.getInstance().request(context, requestList, new PermissionCallback() {
            @Override
            public void onResult(List<PermissionItem> resultList) {
                // Only the first item is checked, since exactly one request was sent; a null or
                // empty result counts as denied and gives false.
                if (resultList == null || resultList.isEmpty() || !resultList.get(0).isGranted()) {
                    callbackOnUiThread(callback, false);
                } else {
                    callbackOnUiThread(callback, true);
                }
            }
        });
    }

    private static <T> void callbackOnUiThread(final SimpleCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }

        // SdkContext.runOnUiThread runs the callback at once when already on the main thread, so
        // it may fire before the requesting method returns.
        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback(result);
            }
        });
    }
}
