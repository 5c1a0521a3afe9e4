/*
 * Reads connectivity and telephony state through Android system services and turns it into log
 * values: a numeric network status code, type names, a 2g/3g/4g bucket and a carrier name. getType
 * combines the other checks in a fixed order: first connectivity, then Wi-Fi, then the telephony
 * network type. Each method returns a default value when a system service is unavailable.
 */
package com.kwai.kanas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {
  // network status codes reported in the log
  public static int getType(Context context) {
    if (!isNetworkConnected(context)) {
      return 1;
    } else {
      NetworkInfo networkInfo = getActiveNetworkInfo(context);
      if (networkInfo == null) {
        return 0;
      }

      if (isWifiConnected(context)) {
        return 2;
      }

      String networkType = getNetworkType(context);

      if ("2g".equals(networkType)) {
        return 5;
      } else if ("3g".equals(networkType)) {
        return 4;
      } else if ("4g".equals(networkType)) {
        return 3;
      } else {
        return 6;
      }
    }
  }

  public static String getActiveNetworkTypeName(Context context) {
    NetworkInfo activeNetwork = getActiveNetworkInfo(context);
    if (activeNetwork == null) {
      return "unknown";
    }

    // Wi-Fi reports its plain type name. Mobile prefers the subtype name, such as LTE, and falls
    // back to the type name when the subtype is empty. Every other type reports unknown.
    switch (activeNetwork.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return activeNetwork.getTypeName();
      case ConnectivityManager.TYPE_MOBILE:
        String subtypeName = activeNetwork.getSubtypeName();
        if (TextUtils.isEmpty(subtypeName)) {
          return activeNetwork.getTypeName();
        } else {
          return subtypeName;
        }
      default:
        return "unknown";
    }
  }

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo networkInfo = getActiveNetworkInfo(context);
    return networkInfo != null && networkInfo.isConnected();
  }

  public static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm == null ? null : cm.getActiveNetworkInfo();
  }

  public static boolean isWifiConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      // Asks for the Wi-Fi network directly instead of the active one, so the result does not
      // depend on which network is currently active.
      NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      return networkInfo != null && networkInfo.isConnected();
    }
    return false;
  }

  public static String getNetworkType(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm == null) {
      return "NotFound";
    }
    int networkType = tm.getNetworkType();
    String type = "NotFound";
    // The numbers beside each case are the TelephonyManager constant values. Any type not listed,
    // including newer ones, falls through to NotFound.
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_GPRS: // 1
      case TelephonyManager.NETWORK_TYPE_CDMA: // 4
      case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
      case TelephonyManager.NETWORK_TYPE_EDGE: // 2
      case TelephonyManager.NETWORK_TYPE_IDEN: // 11
        type = "2g";
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS: // 3
      case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
      case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
      case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
      case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
      case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
      case TelephonyManager.NETWORK_TYPE_HSPA: // 10
      case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
      case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
        type = "3g";
        break;
      case TelephonyManager.NETWORK_TYPE_LTE: // 13
        type = "4g";
        break;
      case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 0
      default:
        type = "NotFound";
        break;
    }
    return type;
  }

  public static String getIsp(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    String isp = "";
    if (tm == null) {
      return isp;
    }

    // The SIM operator name is preferred. Only when it is empty are known operator codes mapped to
    // fixed names. Any other code is returned as is, and a null code gives an empty string.
    String simOperator = tm.getSimOperator();
    isp = tm.getSimOperatorName();
    if (TextUtils.isEmpty(isp)) {
      if (simOperator == null) {
        isp = "";
      } else if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46007".equals(simOperator)) {
        isp = "中国移动";
      } else if ("46001".equals(simOperator) || "46009".equals(simOperator)) {
        isp = "中国联通";
      } else if ("46003".equals(simOperator)) {
        isp = "中国电信";
      } else {
        isp = simOperator;
      }
    }
    return isp;
  }
}
