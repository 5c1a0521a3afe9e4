/*
 * Works out and caches app and device facts (a persistent device ID, package name and version,
 * system and model strings, SDK config values and channel) and wraps two SharedPreferences files.
 * getDeviceId tries its sources in a fixed order: in-memory cache, the "all_in_sdk" preferences
 * file, a ".deviceid" file on external storage, ANDROID_ID, and finally a random soft ID. Whatever
 * it finds is written back to the earlier stores. Most methods read the Application from
 * GlobalData and cache the result in static fields, so GlobalData must hold a context before the
 * first call. The public getSPValue/saveSPValue pair uses a separate preferences file named by
 * SP_NAME.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.AllInSDKClientImpl;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/**
 * 软件基本属性.
 */
public class DataUtil {
    private static final String KEY_DEVICE_ID = "DeviceId";
    /**
     * Argument 1 is the hex part and argument 2 the serial, e.g. "ANDROID_1a2b3c4d5e6f7a8b_NA".
     */
    private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";
    /**
     * Built once when the class loads, so it keeps the external storage path of that moment.
     */
    private static final String DIR = Environment.getExternalStorageDirectory() + "/AllInSdk/";
    private static final String SP_NAME = "all_config_channel";
    private static final String TAG = "AllInSDK";
    /**
     * Index 0 holds versionName and index 1 holds versionCode as text. getPackageVersion returns
     * this same array to every caller.
     */
    private static String[] version = new String[2];
    private static String packageName;
    private static String deviceId;
    private static String appId;
    private static final Pattern ANDROID_ID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{16}$");

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        Application context = GlobalData.getContext();
        // Returns "" without caching, so a later call made once a context exists still resolves a
        // real ID.
        if (context == null) {
            return "";
        }
        // Once set, the cached value wins for the rest of the process, even if a store changes.
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = getSPValue(context, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // An ID found on external storage is copied into preferences, so later lookups stop at the
        // preferences step.
        deviceId = getFileDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(context, KEY_DEVICE_ID, deviceId);
            return deviceId;
        }
        // An ANDROID_ID result is written to both stores, because this is the first source that
        // produced it.
        deviceId = getAndroidIdAsDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(context, KEY_DEVICE_ID, deviceId);
            saveFileDeviceId(context, deviceId);
            return deviceId;
        }
        // The random ID is saved only to preferences, so clearing app data yields a new one.
        deviceId = generateSoftDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(context, KEY_DEVICE_ID, deviceId);
            return deviceId;
        }
        return deviceId;
    }


    /**
     * 存储DeviceId到文件中
     */
    public static void saveFileDeviceId(Context context, String deviceId) {
        // From API 23 on, the file is skipped silently unless write permission is granted at
        // runtime. Earlier versions rely on the manifest grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        BufferedWriter execStream = null;
        try {
            File dir = new File(DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, ".deviceid");
            if (!file.exists()) {
                file.setWritable(true);
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            execStream = new BufferedWriter(fileWriter);
            // Overwrites the file with the bare ID and no newline. Flush and close happen in
            // finally, so the data reaches disk even when no error occurs.
            execStream.write(deviceId);
        } catch (Exception e) {
            Flog.e(TAG, e.toString());
        } finally {
            if (execStream != null) {
                try {
                    execStream.flush();
                    execStream.close();
                } catch (Exception e) {
                    Flog.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * 获取deviceID
     */
    public static String getFileDeviceId(Context context) {
        // Returns "" without permission but null when the file is missing. Both count as empty to
        // getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        BufferedReader bufferedReader = null;
        String deviceId = null;
        try {
            File file = new File(DIR, ".deviceid");
            if (!file.exists()) {
                return deviceId;
            }
            StringBuilder deviceIdStr = new StringBuilder();
            FileReader fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            // Joins lines until EOF or the first empty line, so content after a blank line is
            // dropped.
            while (!TextUtils.isEmpty(line)) {
                deviceIdStr.append(line);
                line = bufferedReader.readLine();
            }
            deviceId = deviceIdStr.toString();
        } catch (Throwable e) {
            Flog.e(TAG, e.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Flog.e(TAG, e.toString());
                }
            }
        }
        return deviceId;
    }

    /**
     * 获取安装包版本信息
     *
     * @return 0:versionName 1:versionCode
     */
    public static String[] getPackageVersion() {

        // Queries the package manager until both entries are non-empty. A null versionName
        // therefore makes every call query again.
        if (TextUtils.isEmpty(version[0])
                || TextUtils.isEmpty(version[1])) {

            if (GlobalData.getContext() != null) {
                try {
                    PackageInfo pi = GlobalData.getContext().getPackageManager()
                            .getPackageInfo(GlobalData.getContext().getPackageName(),
                                    0);
                    version[0] = pi.versionName;
                    version[1] = pi.versionCode + "";
                } catch (Exception e) {
                    // On failure the array keeps its earlier entries, possibly null.
                    Flog.e("DataUtil", e.getMessage());
                }
            }
        }
        return version;
    }

    /**
     * 获取包名
     *
     * @return packageName
     */
    public static String getPackageName() {

        // Stays null while no context is available, and is looked up again on the next call.
        if (TextUtils.isEmpty(packageName) && GlobalData.getContext() != null) {
            packageName = GlobalData.getContext().getPackageName();
        }
        return packageName;
    }

    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    public static String getSDKVersion() {
        return "1.0.7";
    }

    /**
     * 获取设备ID - SP持久化
     *
     * @param context
     * @param key
     */
    private static String getSPValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("all_in_sdk",
                Context.MODE_PRIVATE);
        // Defaults to null, whereas the public getSPValue defaults to "".
        return sp.getString(key, null);
    }

    /**
     * 保存设备ID - SP持久化
     *
     * @param context
     * @param key
     * @param value
     */
    private static void saveSPValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("all_in_sdk",
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /**
     * 获取ANDROID ID作为gid
     * 1.API>25，无法读取设备系统值
     * 2. ID必须为16位十六进制字符，否则过滤掉此ID
     *
     * @param context
     */
    private static String getAndroidIdAsDeviceId(Context context) {
        // Gives up above API 25. The value is only used where the system still returns it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return null;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Only 16 hexadecimal characters are accepted, and a match gets the "ANDROID_" prefix.
        if (isLegalAndroidId(androidId, true)) {
            return "ANDROID_" + androidId;
        }
        return null;
    }

    /**
     * Both branches apply the same anchored pattern, so the result is true only for exactly 16 hex
     * digits.
     */
    private static boolean isLegalAndroidId(String androidId, boolean is16Bits) {
        boolean match = false;
        if (is16Bits) {
            if (!TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN
                    .matcher(androidId).find()) {
                match = true;
            }
        } else {
            if (!TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN
                    .matcher(androidId).find()) {
                match = true;
            }
        }

        return match;
    }

    /**
     * 生成随机的软设备ID
     */
    private static String generateSoftDeviceId() {
        // The serial goes into the ID as its suffix, with "NA" standing in when it is empty.
        String sn = Build.SERIAL;
        if (TextUtils.isEmpty(sn)) {
            sn = "NA";
        }
        // Adding this bound keeps the hex part at 16 digits: a random 0 gives "1000000000000000".
        // Because the random value stays below Long.MAX_VALUE minus the bound, the sum stays
        // positive and cannot overflow.
        final long lowerBound = 0x1000000000000000L;
        String deviceId;
        try {
            String hexString = Long.toHexString(lowerBound + randomLong(Long.MAX_VALUE - lowerBound));
            deviceId = String.format(SOFT_DID_FORMAT, hexString, sn);
        } catch (Throwable throwable) {
            // The fallback uses "NA" plus the current time in hex, so the ID still has the same
            // overall format.
            String hexString = "NA" + Long.toHexString(System.currentTimeMillis());
            deviceId = String.format(SOFT_DID_FORMAT, hexString, sn);
        }
        return deviceId;
    }

    /**
     * 获取随机数
     *
     * @param endExclusive
     */
    private static long randomLong(long endExclusive) {
        // ThreadLocalRandom is used from API 21 on. Older versions scale nextDouble by
        // endExclusive - 1, and the cast truncates the result to a value below the bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(endExclusive);
        } else {
            return (long) (new Random().nextDouble() * (endExclusive - 1));
        }
    }

    /**
     * 获取appId
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            // An empty result is not kept, so the lookup runs again on each call until a value is
            // configured.
            appId = getSDKConfig("kwai_app_id", "");
        }
        return appId;
    }

    public static String getSDKConfig(String key, String defaultValue) {
        Properties sdkProperties = GlobalData.getProperties();
        String value = sdkProperties.getProperty(key, defaultValue);
        // Properties.getProperty already applies the default. This check only matters if
        // defaultValue itself is null.
        return value != null ? value : defaultValue;
    }


    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannel() {
        return AllInSDKClientImpl.getChannel();
    }

    public static int getAppVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null){
            // Returns 0 when the package info cannot be read.
            return packageInfo.versionCode;
        }else{
            return 0;
        }
    }

    public static String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null){
            return packageInfo.versionName;
        }else{
            return "";
        }
    }

    private static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Only NameNotFoundException is caught, and it is logged only in debug mode.
            packageInfo = GlobalData.getContext().getPackageManager().getPackageInfo(GlobalData.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (Flog.debug()) {
                Flog.e("AllInSDK", "获取PackageInfo 信息错误" + e.getMessage());
            }
        }
        return packageInfo;
    }

    /**
     * 获取SP值.
     *
     * @param key
     */
    public static String getSPValue(String key) {
        // Reads from the SP_NAME file, not "all_in_sdk", and returns "" for a missing key.
        return getSPValue(SP_NAME, key);
    }

    /**
     * 获取SP值.
     *
     * @param spName SP 名称
     * @param key    key
     */
    private static String getSPValue(String spName, String key) {
        return GlobalData.getContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE)
                .getString(key, "");
    }


    /**
     * 保存SP值.
     *
     * @param key
     * @param value
     */
    public static void saveSPValue(String key, String value) {
        saveSPValue(SP_NAME, key, value);
    }

    /**
     * 保存SP值.
     *
     * @param spName
     * @param key
     * @param value
     */
    private static void saveSPValue(String spName, String key, String value) {
        // apply() writes asynchronously, but a getSPValue in the same process right away sees the
        // new value.
        GlobalData.getContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

}
