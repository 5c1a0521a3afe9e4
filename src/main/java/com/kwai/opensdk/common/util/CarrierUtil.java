/*
 * Reports the active network type and the SIM carrier name. getOperatorName gets the operator code
 * from getSimOperator. That method asks TelephonyManager first, then a per-slot method found by
 * reflection, for slot 0 and then slot 1. The first five characters of the code are looked up in a
 * static map of codes to carrier names. The result goes into a static cache, so once a non-empty
 * value is cached, later calls skip the system lookup.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class CarrierUtil {
    /**
     * Keys are five-character operator codes, matched against the first five characters of the SIM
     * operator string. Several codes map to the same name.
     */
    private static final HashMap<String, String> carrierNames = new HashMap<String, String>();

    private static String cachedCarrier;

    static {
        carrierNames.put("46000", "ChinaMobile");
        carrierNames.put("46002", "ChinaMobile");
        carrierNames.put("46007", "ChinaMobile");

        carrierNames.put("46003", "ChinaTelecom");
        carrierNames.put("46005", "ChinaTelecom");

        carrierNames.put("46001", "ChinaUnicom");
        carrierNames.put("46006", "ChinaUnicom");

        carrierNames.put("46020", "ChinaMobile");
    }

    /**
     * Returns the type name only when there is an active network and it is connected; otherwise it
     * returns null. The context must supply a ConnectivityManager.
     */
    public static String getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : null;
    }

    /**
     * Accepts only slots 0 and 1 and a non-null context. The per-slot method is reached by
     * reflection, so on a device without it getMethod throws. That exception is caught, as is any
     * failure of the call itself, and null is returned.
     */
    public static String getSimOperatorBySlot(Context context, int slotId) {
        if (context == null || slotId < 0 || slotId > 1) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getSimOperatorGemini", new Class[]{int.class});
            Object result = method.invoke(manager, slotId);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取运营商，目前仅支持中国大陆(非港澳台)的三大电信运营商
     *
     * @return ChinaMobile(中国移动), ChinaTelecom(中国电信), ChinaUnicom(中国联通)，未知运营商返回为Unknown
     */
    public static String getOperatorName(Context context) {
        // Both "N/A" and a mapped name are cached, so after the first such result the value stays
        // fixed for the life of the process.
        if (!TextUtils.isEmpty(CarrierUtil.cachedCarrier)) {
            return CarrierUtil.cachedCarrier;
        }

        String simOperator = getSimOperator(context);
        if (simOperator == null) {
            CarrierUtil.cachedCarrier = "N/A";
            return CarrierUtil.cachedCarrier;
        }

        // A code shorter than five characters cannot be looked up and gives "N/A". A longer one is
        // cut to five: for example, "460011" becomes "46001", which is then looked up in the map.
        if (simOperator.length() < 5) {
            CarrierUtil.cachedCarrier = "N/A";
            return CarrierUtil.cachedCarrier;
        } else {
            String currentMNC = simOperator.substring(0, 5);
            CarrierUtil.cachedCarrier = carrierNames.get(currentMNC);
            if (CarrierUtil.cachedCarrier != null) {
                return CarrierUtil.cachedCarrier;
            }
        }

        // An unmapped code leaves the cache null, because map.get returned null. The next call
        // therefore repeats the lookup and again returns "Unknown".
        return "Unknown";
    }

    //用来适配双卡双待机
    public static String getSimOperator(Context context) {
        // Falls back to slot 0, then to slot 1, only while the result is still empty. Any
        // exception, such as a null context, gives null.
        String simOperator;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(simOperator)) {
                simOperator = getSimOperatorBySlot(context, 0);
            }
            if (TextUtils.isEmpty(simOperator)) {
                simOperator = getSimOperatorBySlot(context, 1);
            }
        } catch (Exception e) {
            simOperator = null;
        }
        return simOperator;
    }
}
