/*
 * Static helpers for the SDK: reading asset files as raw text, Properties or key=value maps,
 * writing guarded JSON entries, probing storage, device type and local IP, creating objects from
 * class names, and asking a remote service for the public IP. Asset readers log failures through
 * Flog and return null instead of throwing. getImpl is the loader ShareImpl uses for optional
 * platform classes. The methods share no state.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInSdkUtil {


    /**
     * Reads the whole asset into one string; readLine drops line breaks, so a two-line asset "a"
     * and "b" comes back as "ab". Returns null when the asset cannot be opened or read.
     */
    public static String getAssetConfigs(Context context, String assetsName){
        InputStreamReader isr = null;
        BufferedReader reader = null;

        String data = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(assetsName));
            reader = new BufferedReader(isr);

            StringBuilder builder = new StringBuilder();
            String temp;
            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
            }
            data = builder.toString();
        } catch (Exception e) {
            Flog.logException(e);
        }  finally {
            // Closing the BufferedReader also closes isr; closing isr again below has no further
            // effect.
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    Flog.logException(e);
                }
            }

            if(isr != null){
                try {
                    isr.close();
                } catch (IOException e) {
                    Flog.logException(e);
                }
            }
        }
        return data;
    }

    /**
     * 将assets目录下的.properties配置文件读到Properties对象中
     * @param context
     * @param name
     * @return
     */
    public static Properties getProperties(Context context, String name) {
        InputStreamReader reader = null;
        Properties properties = new Properties();

        try {
            reader = new InputStreamReader(context.getAssets().open(name));
            properties.load(reader);
        } catch (Exception e) {
            Flog.logException(e);
            // The finally block still closes the reader before null is returned, so callers get
            // either a loaded Properties or null, never a partial one.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Flog.logException(e);
                }
            }
        }
        return properties;
    }

    public static Map<String, String> getAssetConfigLines(Context context, String assetsName){
        InputStreamReader isr = null;
        BufferedReader reader = null;

        Map<String, String> lines = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(assetsName));
            reader = new BufferedReader(isr);

            lines = new HashMap<String, String>();
            String temp;
            while ((temp = reader.readLine()) != null) {
                // A line is kept only if splitting on "=" gives exactly two parts: "key = value"
                // becomes key to value, while "a=b=c" (three parts), "key=" (trailing empty part
                // dropped, one part) and lines without "=" are skipped; a repeated key keeps its
                // last value.
                String[] vars = temp.split("=");
                if(vars.length == 2){
                    lines.put(vars[0].trim(), vars[1].trim());
                }
            }
        } catch (Exception e) {
            Flog.logException(e);
            // Any failure discards the lines read so far and returns null rather than a partial
            // map.
            return null;
        } finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    Flog.logException(e);
                }
            }

            if(isr != null){
                try {
                    isr.close();
                } catch (IOException e) {
                    Flog.logException(e);
                }
            }
        }
        return lines;
    }


    public static boolean isMounted() {
        // Only the MEDIA_MOUNTED state counts; read-only media has a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static String getDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 参数有效时写入JSON
     *
     * @param obj
     * @param key
     * @param value
     */
    public static void putJson(JSONObject obj, String key, Object value) {
        // Silently skips a null object, a key that fails NoneUtil.isValidString, or a null value;
        // a JSONException from put, e.g. for a NaN double, is only printed.
        if (obj != null && NoneUtil.isValidString(key) && value != null) {
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否是平板
     *
     * @return
     */
    public static boolean isPad(Context context) {
        // A device counts as a pad only if it has no telephony and its screen size class is large
        // or above; a large-screen device with a phone radio is reported as not a pad.
        return noPhoneFun(context) && (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean noPhoneFun(Context context) {
        boolean isNotPhone = false;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the device is treated as a phone, so isPad returns false.
        if (telephonyManager != null) {
            int phoneType = telephonyManager.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                //  说明设备没有电话功能
                isNotPhone = true;
            }
        }
        return isNotPhone;
    }


    public static String getIPAddress(Context context) {
        NetworkInfo info = null;
        String ipAddress = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no connectivity service, no connected network, a network type
        // other than mobile or Wi-Fi, or a SocketException.
        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 取第一个非回环的IPv4地址
                    try {
                        // Scans all interfaces in enumeration order, not only the mobile one, and
                        // returns the first address that is IPv4 and not loopback.
                        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                        while (interfaces.hasMoreElements()) {
                            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                            while (addresses.hasMoreElements()) {
                                InetAddress address = addresses.nextElement();
                                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                    return address.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    return wifiManager == null ? null : intIP2StringIP(wifiManager
                            .getConnectionInfo().getIpAddress());
                }
            }

        }
        return ipAddress;

    }

    public static String intIP2StringIP(int ipRaw) {
        return (ipRaw & 0xFF) + "." + ((ipRaw >> 8) & 0xFF) + "."
                + ((ipRaw >> 16) & 0xFF) + "." + (ipRaw >> 24 & 0xFF);
    }


    public static Object getImpl(String className) {
        // Any class that can be instantiated passes, since every object is an Object.
        return getImpl(className, Object.class);
    }

    public static <T> T getImpl(String className, Class<T> clazz) {
        Object object = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                // Class.forName plus newInstance needs an accessible no-argument constructor; a
                // missing class, a failing constructor or any other exception is logged and yields
                // null, as does an empty or null className.
                Class<?> objectClass = Class.forName(className);
                object = objectClass.newInstance();

                // Discarding objects of the wrong type keeps the unchecked cast at return from
                // handing out a mismatched instance.
                if (!clazz.isInstance(object)) {
                    Flog.d("getImpl", "class error " + clazz + " / " + object.getClass().getName());
                    object = null;
                }
            } catch (Exception e) {
                object = null;
                Flog.e("getImpl", " instance class error," + "className: " + className);
            }
        }
        return (T) object;
    }

    /**
     * 外网查询出口ip
     *
     * @return
     */
    public static String getIpFromNet() {
        String ipaddress = null;
        String url = "http://pv.sohu.com/cityjson?ie=utf-8";
        String response = NetUtil.requestGet(url, null, null);
        Flog.d("ip", response);
        if (response == null) {
            return ipaddress;
        }
        //获取前边没用的字符串位置
        int start = response.indexOf("{");
        //后面有没用的字符串的位置
        int end = response.indexOf("}");
        // Moves end past the first "}" so the substring includes it. If the reply has no "{",
        // start is -1 and substring throws; with no "}", end becomes 0.
        end++;
        try {
            //用来获取出口ip
            String strIp = response.substring(start, end);
            JSONObject json = new JSONObject(strIp);
            // optString gives an empty string, not null, when the reply has no "cip" key.
            ipaddress = json.optString("cip");

        } catch (JSONException | StringIndexOutOfBoundsException e) {
            // On a failed request, a reply without braces or malformed JSON the method returns null.
            e.printStackTrace();
        }

        return ipaddress;
    }
}
