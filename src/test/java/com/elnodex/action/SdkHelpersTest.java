/*
 * Checks four SDK helpers under Robolectric: the storage permission flow, the file provider's
 * URIs, SdkContext's activation, main-activity and signature helpers, and ApiUrls' choice of
 * server URL. The permission test drives the asking fragment by hand, handing it the system's
 * answer, then reads the toasts and the callback results in order. The signature and URL tests
 * clear AdCodeProvider's static instance first, so global data set by another test in the same JVM
 * does not leak in.
 */
package com.elnodex.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elnodex.api.ApiUrls;
import com.elnodex.open.SimpleCallback;
import com.elnodex.provider.ElnoDexProvider;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Permissions, the file provider, SdkContext's helpers and ApiUrls. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {

    @Test
    public void storagePermissionIsAskedThroughTheActivityWithItsTips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One list gathers the results of both callbacks, so the final asserts also check their
        // order: the denied answer, then the granted check, then the init request's list.
        final List<Object> results = new ArrayList<>();
        SimpleCallback<Boolean> callback = new SimpleCallback<Boolean>() {
            @Override
            public void callback(Boolean granted) {
                results.add(granted);
            }
        };
        // The tip toast is shown synchronously, before any permission dialog, so it can be read
        // straight after the call.
        PermissionHelper.requestStoragePermission(activity, true, false, true, false, callback);
        assertEquals("需要存储权限来保存广告素材，请在接下来的弹窗中允许", ShadowToast.getTextOfLatestToast());
        // Adding the asking fragment is a fragment transaction that runs on the main looper;
        // without idling, findFragmentByTag would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment asking = activity.getFragmentManager().findFragmentByTag("elnodex_permission_fragment");
        // the system answers: denied
        asking.onRequestPermissionsResult(0x5e1d, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The looper is idled again so any work posted for the denied answer runs before the
        // denial toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("存储权限已被拒绝，请在系统设置中开启", ShadowToast.getTextOfLatestToast());

        // Once the shadow grants the permission, checkStoragePermission answers at once, with no
        // fragment and no idling, since results holds its second entry before any further idle.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionHelper.checkStoragePermission(activity, true, false, callback);
        // the init's request asks for nothing unless the manifest's settings turn it on
        PermissionHelper.requestPermissions(activity, new SimpleCallback<List<com.elnodex.utils.permission.PermissionItem>>() {
            @Override
            public void callback(List<com.elnodex.utils.permission.PermissionItem> items) {
                results.add(items);
            }
        });
        // Three entries in order: FALSE from the denied request, TRUE from the check, and null
        // from requestPermissions, which asks for nothing here.
        assertEquals(3, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
        assertEquals(Boolean.TRUE, results.get(1));
        assertNull(results.get(2));
    }

    @Test
    public void fileProviderGivesAUriUnderThePackagesAuthority() {
        Application app = RuntimeEnvironment.getApplication();
        // The authority is the app's package followed by ".elnodex.fileprovider", and a file in
        // getFilesDir() appears under the "files" path segment.
        assertEquals("content://com.pq.gfpq.elnodex.fileprovider/files/ad.apk",
                ElnoDexProvider.getFileUri(app, new File(app.getFilesDir(), "ad.apk")).toString());
    }

    @Test
    public void sdkContextKnowsActivationTheMainActivityAndTheSignature() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(com.elnodex.activity.ScreensTest.Screen.class).setup().get();
        // Activation is read through SpUtils: false while the "SuperSdkActivation" key is unset,
        // true once it holds a value.
        assertFalse(SdkContext.isActivated(main));
        SpUtils.getInstance(main).putString("SuperSdkActivation", "act");
        assertTrue(SdkContext.isActivated(main));

        // The saved name is main's class; other is ScreensTest.Screen, a different class, so it is
        // not the main activity.
        SdkContext.saveMainActivityName(main);
        assertTrue(SdkContext.isMainActivity(main));
        assertFalse(SdkContext.isMainActivity(other));

        // Clearing the singleton makes getGlobalData start from fresh data holding only the app id
        // and sign key set below.
        ReflectionHelpers.setStaticField(AdCodeProvider.class, "instance", null);
        AdCodeProvider.getInstance().getGlobalData(main).setAppId("1001");
        AdCodeProvider.getInstance().getGlobalData(main).setSignKey("key");
        // the same sign that SdkApi sends
        assertEquals(HashUtils.hash("1001|key"), SdkContext.buildSignature(main));
    }

    @Test
    public void apiUrlsFollowTheSettingAndTheStoredInitUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AdCodeProvider.class, "instance", null);
        AdCodeProvider.getInstance().getGlobalData(app).setInitUrl("http://127.0.0.1:1/interface");
        // getProtocolKey maps protocol 100006 to the stored init URL and an unknown one such as
        // 100099 to an empty string; 100002 counts as core and 100003 does not.
        assertEquals("http://127.0.0.1:1/interface", ApiUrls.getProtocolKey(app, 100006));
        assertEquals("", ApiUrls.getProtocolKey(app, 100099));
        assertTrue(ApiUrls.isCoreProtocol(100002));
        assertFalse(ApiUrls.isCoreProtocol(100003));

        // The system property overrides the URL from both getBaseUrl and getUrlByMode; clearing it
        // in finally keeps it away from the later asserts and from other tests, even when an
        // assert fails.
        System.setProperty(ApiUrls.URL_PROPERTY, "http://127.0.0.1:2/interface");
        try {
            assertEquals("http://127.0.0.1:2/interface", ApiUrls.getBaseUrl(app, true, false));
            assertEquals("http://127.0.0.1:2/interface", ApiUrls.getUrlByMode(app, false, true));
        } finally {
            System.clearProperty(ApiUrls.URL_PROPERTY);
        }
        // Without the property the flags choose the host: getBaseUrl(app, true, false) gives a dev
        // host and getUrlByMode(app, false, false) an api host.
        assertTrue(ApiUrls.getBaseUrl(app, true, false).startsWith("https://dev."));
        assertTrue(ApiUrls.getUrlByMode(app, false, false).startsWith("https://api."));
    }
}
