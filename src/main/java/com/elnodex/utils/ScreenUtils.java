/*
 * Reports whether the current configuration is portrait; landscape and undefined orientation both
 * give false.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
