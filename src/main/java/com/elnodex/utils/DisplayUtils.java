package com.elnodex.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Pixels to dp with the display density, e.g. 1080 px at density 3 gives 360.
     */
    public static float toDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
