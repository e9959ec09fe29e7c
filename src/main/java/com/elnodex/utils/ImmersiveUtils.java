package com.elnodex.utils;

import android.view.View;
import android.view.Window;

/**
 * 沉浸式窗口
 */
public class ImmersiveUtils {

    private ImmersiveUtils() {
    }

    /**
     * Hides the status and navigation bars in immersive-sticky mode; a swipe shows them for a
     * moment. A null window is ignored.
     */
    public static void applyImmersive(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
