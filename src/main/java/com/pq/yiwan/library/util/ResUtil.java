/*
 * Looks up resources by name at runtime in the app's own package through Resources.getIdentifier,
 * returning 0 or a placeholder string instead of throwing when a resource is missing.
 */
package com.pq.yiwan.library.util;

import android.content.Context;
import android.text.TextUtils;

public class ResUtil {
  public static final String RES_TYPE_DRAWABLE = "drawable";
  public static final String RES_TYPE_ID = "id";
  public static final String RES_TYPE_MIPMAP = "mipmap";
  public static final String RES_TYPE_LAYOUT = "layout";
  public static final String RES_TYPE_ARRAY = "array";
  public static final String RES_TYPE_STRING = "string";
  public static final String RES_TYPE_INT = "integer"; //注意  int 本应为integer
  public static final String RES_TYPE_RAW = "raw";
  public static final String RES_TYPE_ANIM = "anim";
  public static final String RES_TYPE_STYLEABLE = "styleable";

  public ResUtil() { }

  /**
   * An empty or null type returns 0 without a lookup; getIdentifier also returns 0 when no
   * resource matches.
   */
  public static int getResByType(Context mContext, String resType, String resName) {
    if (!TextUtils.isEmpty(resType))
      return mContext.getResources()
          .getIdentifier(resName, resType, mContext.getPackageName());
    return 0;
  }


  /**
   * 获取 raw 目录下 splash 视频的资源 id,不存在时返回 0
   * @param mContext
   * @return
   */
  public static int getVideo(Context mContext) {
    return ResUtil.getResByType(mContext, "raw", "splash");
  }
  /**
   * 是否存在 splash 视频资源
   * @param mContext
   */
  public static boolean hasVideo(Context mContext) {
    // True exactly when raw/splash resolves to a non-zero id.
    return getVideo(mContext)==0?false:true;
  }

  /**
   * 从xml文件中获取整数
   * @param mContext
   * @param id
   * @return
   */
  public static int getInteger(Context mContext, String id) {
    // A missing integer returns 0, which callers cannot tell apart from a real value of 0.
    int intId = getResByType(mContext, RES_TYPE_INT, id);
    int intInteger = 0;
    if(intId != 0) {
      intInteger = mContext.getResources().getInteger(intId);
    }else {
      // The exception is created and caught only to print a stack trace naming the missing id;
      // nothing reaches the caller.
      try {
        throw new Exception(" check value.xml-->" + id);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return intInteger;
  }

  /**
   * 从xml文件中获取字符串
   * @param mContext
   * @param id
   * @return
   */
  public static String getString(Context mContext, String id) {
    int strId = getResByType(mContext, RES_TYPE_STRING, id);
    // A missing string yields the literal " null " with spaces, not a null reference.
    String strString = " null ";
    if(strId != 0) {
      strString = mContext.getResources().getString(strId);
    }else {
      try {
        throw new Exception(" check value.xml" + id);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return strString;
  }

}
