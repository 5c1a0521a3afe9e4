/*
 * Small device queries: the OS release string, the status bar height in pixels, and whether an
 * activity's window is fullscreen.
 */
package com.kwai.opensdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public final class SystemUtil {

  public static String getOsVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

  
  /**
   * Finds the status_bar_height dimension id on the platform's internal R$dimen class by
   * reflection and converts it to pixels. Any failure is logged and yields 0.
   */
  public static int getStatusBarHeight(Context context) {
    int statusHeight = 0;
    try {
      Class<?> clazz = Class.forName("com.android.internal.R$dimen");
      Object object = clazz.newInstance();
      int statusBarHeightResId = Integer.parseInt(clazz.getField("status_bar_height").get(object)
          .toString());
      statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightResId);
    } catch (Exception e) {
      LogUtil.e("get status bar height fail", e.getMessage());
    }

    return statusHeight;
  }

  
  public static boolean isFullScreen(Activity activity) {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
        == WindowManager.LayoutParams.FLAG_FULLSCREEN;
  }
}
