/*
 * Reads connectivity and SIM operator details from Android system services. The connectivity
 * helpers query ConnectivityManager's active network and fall back to null, -1 or false when the
 * service, the network or the call is unavailable. getISP maps the first five characters of the
 * SIM operator string to a carrier name through IMSI_PROVIDER_MAP. It tries the default SIM first,
 * then two slots through reflection, and caches the answer in isp.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class NetworkUtil {

    /**
     * Cached carrier name shared by all callers. "N/A" and mapped names are kept, but "Unknown" is
     * returned without being stored, so the lookup runs again on the next call.
     */
    private static String isp = null;

    /**
     * Returns the active network's type name only when it is connected; otherwise it returns null.
     */
    @SuppressLint("MissingPermission")
    public static String getNetWorkType(Context context) {
        //get network type
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;

        // Is network connected?
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : null;
    }

    public static String getISP(Context context) {
        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }
        String IMSI = getIMSI(context);
        if (IMSI == null) {
            isp = "N/A";
            return isp;
        }
        // A code shorter than five characters cannot be looked up, so it is cached as "N/A".
        if (IMSI.length() < 5) {
            isp = "N/A";
            return isp;
        }
        isp = IMSI_PROVIDER_MAP.get(IMSI.substring(0, 5));
        if (null != isp) {
            return isp;
        }
        return "Unknown";

    }

    /**
     * Any exception, such as a missing telephony service, yields null, which getISP turns into
     * "N/A".
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSimOperator();
            // fall back to the per-slot lookup on dual-SIM devices
            if (TextUtils.isEmpty(IMSI)) {
                IMSI = getSimOperatorBySlot(context, 0);
            }
            if (TextUtils.isEmpty(IMSI)) {
                IMSI = getSimOperatorBySlot(context, 1);
            }
            return IMSI;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls a method named getSimOperatorGemini by reflection. Where the platform lacks it, the
     * exception is swallowed and null is returned. Only slots 0 and 1 are accepted.
     */
    public static String getSimOperatorBySlot(Context context, int slotID) {
        String simOperator = null;
        if (context == null || slotID < 0 || slotID > 1) {
            return null;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");

            Method getSimOperatorGemini = telephonyClass.getMethod("getSimOperatorGemini", int.class);
            Object result = getSimOperatorGemini.invoke(telephony, slotID);

            if (result != null) {
                simOperator = result.toString();

            }
        } catch (Exception e) {
        }
        return simOperator;
    }

    /**
     * Keys are the five-character operator prefixes compared in getISP, and several prefixes map
     * to the same name.
     */
    private static final HashMap<String, String> IMSI_PROVIDER_MAP = new HashMap<String, String>();

    static {
        IMSI_PROVIDER_MAP.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");

        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");

        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");

        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");

    }


    /**
     * True whenever an active network exists, whether or not it is connected. Type 0 counts as a
     * network, because -1 is the only no-network value.
     */
    public static boolean hasNetwork(Context context) {
        return getActiveNetworkType(context) >= 0;
    }


    public static int getActiveNetworkType(Context context) {
        int type = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return type;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            type = info == null ? -1 : info.getType();
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Compares only the active network's type with TYPE_WIFI, without checking that it is
     * connected.
     */
    public static boolean isWIFIConnected(Context context) {
        boolean isConnectedWifi = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return isConnectedWifi;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return isConnectedWifi;
            }

            isConnectedWifi = (ConnectivityManager.TYPE_WIFI == info.getType());
        } catch (Exception e) {
        }
        return isConnectedWifi;
    }
}
