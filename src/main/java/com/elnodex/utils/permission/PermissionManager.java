/*
 * Runs a runtime permission request as a chain: request filters out granted permissions, shows
 * before-tips and adds a headless PermissionFragment that calls requestPermissions. Its result
 * handler re-checks every permission, asks once more for denied force requests, shows
 * missing-tips, removes itself and reports. report builds the answer from a fresh check of each
 * request, not from the dialog's grant results, so the list follows request order and covers
 * granted ones too.
 */
package com.elnodex.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.elnodex.action.SdkContext;
import com.elnodex.utils.Logger;
import com.elnodex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限请求. Missing permissions are asked for through a headless Fragment added to the
 * activity; the callback gets one PermissionItem per request, in request order.
 */
public class PermissionManager {
    private static final String TAG = Logger.getTag("PermissionManager");
    private static final String FRAGMENT_TAG = "elnodex_permission_fragment";
    /**
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_CODE = 0x5e1d;

    private static PermissionManager instance;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Reports at once when every permission is granted, when the context is not a live Activity,
     * or below Android 6 (where permissions are granted at install). Otherwise the before-tips are
     * shown and the missing permissions are asked for.
     */
    public void request(Context context, List<PermissionRequest> requests, final PermissionCallback callback) {
        // A copy, so later changes to the caller's list don't alter what the fragment reports; a
        // null list reports an empty result.
        final List<PermissionRequest> all = requests == null
                ? new ArrayList<PermissionRequest>() : new ArrayList<PermissionRequest>(requests);
        List<PermissionRequest> missing = getDenied(context, all);
        // The Activity cast runs only after the instanceof test passes, thanks to short-circuit
        // evaluation.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)
                || !SdkContext.isActivityAlive((Activity) context)) {
            report(context, all, callback);
            return;
        }

        final Activity activity = (Activity) context;
        // Before-tips go only to permissions still missing, one toast each, before the fragment is
        // added.
        for (PermissionRequest request : missing) {
            showTip(activity, request.getBeforeTip());
        }
        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionFragment fragment = new PermissionFragment();
                // The fragment gets the whole list, not just the missing ones, so its report
                // covers every request.
                fragment.setup(all, callback);
                activity.getFragmentManager().beginTransaction()
                        .add(fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        });
    }

    static boolean isGranted(Context context, String permission) {
        // A null context or permission counts as not granted.
        return context != null && permission != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    static List<PermissionRequest> getDenied(Context context, List<PermissionRequest> requests) {
        List<PermissionRequest> denied = new ArrayList<>();
        for (PermissionRequest request : requests) {
            if (!isGranted(context, request.getPermission())) {
                denied.add(request);
            }
        }
        return denied;
    }

    /**
     * Each item is checked again now, so the grant state is what the system holds at report time,
     * in request order.
     */
    static void report(Context context, List<PermissionRequest> requests, PermissionCallback callback) {
        List<PermissionItem> result = new ArrayList<>();
        for (PermissionRequest request : requests) {
            result.add(new PermissionItem(request.getPermission(),
                    isGranted(context, request.getPermission())));
        }
        Logger.debug(TAG, "permission result: " + result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    static void showTip(Context context, String tip) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(context, tip);
        }
    }

    /**
     * Asks for the missing permissions, asks once more for denied force requests, shows the
     * missing-tips, reports and removes itself. Public with a no-argument constructor, as the
     * framework requires of fragments.
     */
    public static class PermissionFragment extends Fragment {
        private List<PermissionRequest> requests;
        private PermissionCallback callback;
        private boolean asked;
        private boolean retried;

        void setup(List<PermissionRequest> requests, PermissionCallback callback) {
            this.requests = requests;
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps requests, callback and the asked and retried flags
            // across a configuration change, where a fresh fragment would have none.
            setRetainInstance(true);
            if (requests == null) {
                // Recreated by the system without its request: nothing to ask.
                remove();
                return;
            }
            // asked keeps onCreate from asking twice for the same instance.
            if (!asked) {
                asked = true;
                ask(getDenied(getActivity(), requests));
            }
        }

        private void ask(List<PermissionRequest> toAsk) {
            String[] permissions = new String[toAsk.size()];
            for (int i = 0; i < toAsk.size(); i++) {
                PermissionRequest request = toAsk.get(i);
                permissions[i] = request.getPermission();
                // The rationale tip goes only where the system says one is due, before the dialog
                // appears.
                if (getActivity().shouldShowRequestPermissionRationale(request.getPermission())) {
                    showTip(getActivity(), request.getRationaleTip());
                }
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || requests == null) {
                return;
            }
            Activity activity = getActivity();
            // Denials come from a fresh check instead of grantResults, so the outcome follows the
            // system's current state rather than the array passed in.
            List<PermissionRequest> denied = getDenied(activity, requests);
            // Force requests get one more ask. Example: A is forced, B is not, both denied; the
            // first result asks A alone and sets retried; the second result skips this block,
            // shows missing-tips for whichever of A and B remain denied and have
            // showWhenPermanentlyDenied, then reports both.
            if (!retried) {
                List<PermissionRequest> forced = new ArrayList<>();
                for (PermissionRequest request : denied) {
                    if (request.isForce()) {
                        forced.add(request);
                    }
                }
                if (!forced.isEmpty()) {
                    retried = true;
                    ask(forced);
                    return;
                }
            }
            for (PermissionRequest request : denied) {
                if (request.isShowWhenPermanentlyDenied()) {
                    showTip(activity, request.getMissingTip());
                }
            }
            // Fields are cleared before removing and reporting, so a late result finds requests
            // null and returns early instead of reporting twice.
            List<PermissionRequest> done = requests;
            PermissionCallback cb = callback;
            requests = null;
            callback = null;
            remove();
            report(activity, done, cb);
        }

        private void remove() {
            // getFragmentManager is null once the fragment is no longer attached; then there is
            // nothing to remove.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
