/*
 * Reads telephony ids through TelephonyManager. Each reader catches RuntimeException, such as a
 * SecurityException when the permission is missing, and falls back to "" or an empty list.
 * fromNullable also turns a null id into "".
 */
package com.kwai.kanas.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's ids. Each is "" (or left out) when the app may not read it.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneUtils {

  public static String getIMSI(Context context) {
    try {
      return GuavaUtil.fromNullable(telephony(context).getSubscriberId(), "");
    } catch (RuntimeException e) {
      return "";
    }
  }

  public static String getDefaultImeiOrMeid(Context context) {
    try {
      TelephonyManager tm = telephony(context);
      // API 26 and up use getImei; older versions use getDeviceId.
      return GuavaUtil.fromNullable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId(), "");
    } catch (RuntimeException e) {
      return "";
    }
  }

  /**
   * One id a slot.
   */
  public static List<String> getDeviceIds(Context context) {
    List<String> ids = new ArrayList<>();
    try {
      TelephonyManager tm = telephony(context);
      // The SDK check sits in the loop condition, so below API 26 no slot is read and the list
      // stays empty.
      for (int slot = 0; Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && slot < tm.getPhoneCount(); slot++) {
        String id = tm.getImei(slot);
        // Slots that give no id, null or empty, are skipped, so the list can be shorter than the
        // phone count.
        if (!TextUtils.isEmpty(id)) {
          ids.add(id);
        }
      }
    } catch (RuntimeException e) {
      // no permission, or no phone
    }
    return ids;
  }

  private static TelephonyManager telephony(Context context) {
    // getSystemService can return null. The NullPointerException a caller then hits is a
    // RuntimeException, so the catch blocks above turn it into the fallback value.
    return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }
}
