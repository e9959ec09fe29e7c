/*
 * Converts pixels to dp, rounded to nearest: 300 px at density 2.0 gives 150.
 */
package com.pq.yiwan.library.util;

import android.content.Context;

public class ApkTool {

  /**
   * 像素转 dp
   */
  public static int px2dip(float px, Context context) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (px / scale + 0.5f);
  }
}
