/*
 * Checks that AdCodeProvider's key-to-code-id maps survive a simulated restart once saved and are
 * gone after clearCache.
 */
package com.elnodex.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdCodeProviderTest {

    /**
     * Nulls the singleton so the next getInstance builds a fresh provider that must read the saved
     * cache, as after a process restart.
     */
    private static AdCodeProvider restarted() {
        ReflectionHelpers.setStaticField(AdCodeProvider.class, "instance", null);
        return AdCodeProvider.getInstance();
    }

    @Test
    public void lookupsReadTheSavedMapsAfterARestartUntilCleared() {
        Application app = RuntimeEnvironment.getApplication();
        AdCodeProvider provider = restarted();
        GlobalData globalData = provider.getGlobalData(app);
        InitData initData = new InitData();
        initData.getRewardVideoIdMap().put("1", "r1");
        initData.getFullScreenVideoIdMap().put("1", "f1");
        initData.getBannerIdMap().put("2", "b2");
        initData.getInteractionIdMap().put("1", "s1");
        globalData.setInitData(initData);
        globalData.setInitSuccess(true);
        // Saves the maps filled through GlobalData; without this the restarted provider would not
        // be initialized.
        provider.saveCache(app);

        provider = restarted();
        assertTrue(provider.isInitialized(app));
        assertEquals("r1", provider.getRewardVideoId(app, "1"));
        // Key lookups go backwards from code id to key, e.g. r1 back to 1.
        assertEquals("1", provider.getRewardVideoKey(app, "r1"));
        assertEquals("f1", provider.getFullScreenVideoId(app, "1"));
        assertEquals("2", provider.getBannerKey(app, "b2"));
        assertEquals("1", provider.getInteractionKey(app, "s1"));
        // An unknown key gives null, an empty key an empty string, and an unknown id an empty key.
        assertNull(provider.getRewardVideoId(app, "9"));
        assertEquals("", provider.getRewardVideoId(app, ""));
        assertEquals("", provider.getRewardVideoKey(app, "nothing"));

        provider.clearCache(app);
        // After clearCache a fresh provider finds nothing saved.
        assertFalse(restarted().isInitialized(app));
    }
}
