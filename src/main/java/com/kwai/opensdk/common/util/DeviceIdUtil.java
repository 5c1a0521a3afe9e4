/*
 * Resolves one device identifier and keeps it in a static cache and in two stores. getDeviceId
 * tries its sources in this order: an id file under a directory on external storage; the per-app
 * preferences in SdkStorage; a content provider of a fixed package, used only when PackageUtil
 * accepts that package; ANDROID_ID on older releases; and finally a generated random id. An id
 * from any source after the file is written back to the stores that came before it. After the
 * first call, the cached value is returned directly.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public final class DeviceIdUtil {
    /**
     * Checked only against null at the top of getDeviceId. Every path through that method ends by
     * assigning a non-empty value, because buildSerialId never returns an empty string.
     */
    private static String cachedDeviceId = null;

    /**
     * Directory on shared external storage that is passed to SdcardUtil to read and write the id.
     * It is computed once, when the class loads.
     */
    private static final String sdkDir = Environment.getExternalStorageDirectory() + "/kwaiopensdk/";

    /**
     * Anchored at both ends, so find() succeeds only when the whole string is exactly 16 hex
     * digits.
     */
    private static final Pattern hexPattern = Pattern.compile("^[0-9a-fA-F]{16}$");

    /**
     * Returns a value in [0, bound). ThreadLocalRandom is used only from Lollipop on; older devices
     * fall back to scaling a Random double.
     */
    private static long randomLong(long bound) {
        long value = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            value = ThreadLocalRandom.current().nextLong(bound);
        } else {
            Random random = new Random();
            value = (long) (random.nextDouble() * (bound - 1));
        }
        return value;
    }

    /**
     * Returns null unless PackageUtil reports the fixed package as installed with the expected
     * signature and a positive API level. Only the did column of the first row is read. Query
     * errors are swallowed, and the cursor is closed in finally on every path.
     */
    private static String readDidFromProvider(Context context) {
        String deviceId = null;

        if (PackageUtil.isKwaiAvailable(context) && PackageUtil.getKwaiApiLevel(context) > 0) {
            final Uri uri = Uri.parse("content://com.yxcorp.gifshow.authorization.authProvider/data");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"did"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        deviceId = cursor.getString(cursor.getColumnIndex("did"));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        return deviceId;
    }

    /**
     * Stored values are tried before fresh ones, so an id saved earlier keeps being returned. A
     * value found in preferences is copied to the file. A value from the provider, from ANDROID_ID
     * or from buildSerialId is written to both the file and the preferences.
     */
    public static String getDeviceId(Context context, String appId) {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        cachedDeviceId = SdcardUtil.readDeviceId(context, sdkDir);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        cachedDeviceId = SdkStorage.getDeviceId(context, appId);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            SdcardUtil.writeDeviceId(context, sdkDir, cachedDeviceId);
            return cachedDeviceId;
        }

        cachedDeviceId = readDidFromProvider(context);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            SdcardUtil.writeDeviceId(context, sdkDir, cachedDeviceId);
            SdkStorage.saveDeviceId(context, cachedDeviceId, appId);
            return cachedDeviceId;
        }

        cachedDeviceId = getAndroidId(context);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            SdcardUtil.writeDeviceId(context, sdkDir, cachedDeviceId);
            SdkStorage.saveDeviceId(context, cachedDeviceId, appId);
            return cachedDeviceId;
        }

        cachedDeviceId = buildSerialId();
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            SdcardUtil.writeDeviceId(context, sdkDir, cachedDeviceId);
            SdkStorage.saveDeviceId(context, cachedDeviceId, appId);
            return cachedDeviceId;
        }

        return cachedDeviceId;
    }

    /**
     * Empty input, or input that is not exactly 16 hex digits, always fails. With checkBlack set,
     * the two listed values are rejected as well. For example, "0123456789abcdef" passes, while
     * "0123" or a 17-digit value fails.
     */
    private static boolean isValidDeviceId(String deviceId, boolean checkBlack) {
        if (checkBlack) {
            return !(TextUtils.isEmpty(deviceId) ||
                    "9774d56d682e549c".equalsIgnoreCase(deviceId) ||
                    "4875c392e78a487f".equalsIgnoreCase(deviceId) ||
                    !hexPattern.matcher(deviceId).find());
        } else {
            return !(TextUtils.isEmpty(deviceId) ||
                    !hexPattern.matcher(deviceId).find());
        }
    }

    private static String buildSerialId() {
        // Build.SERIAL 可能是空，这里改成 "NA" 即可
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial)) {
            serial = "NA";
        }

        String serialId;
        try {
            // base is 2^60, which is 1000000000000000 in hex. num therefore lies in [2^60,
            // Long.MAX_VALUE), whose upper end is 7fffffffffffffff, so its hex form has exactly 16
            // digits.
            final long base = 1L << 60;
            //num is 16 hex digits
            long num = base + randomLong(Long.MAX_VALUE - base);
            String numHex = Long.toHexString(num);
            // Gives ANDROID_<16 hex digits>_<serial>, where the serial is "NA" when Build.SERIAL
            // is empty.
            serialId = String.format("ANDROID_%1$s_%2$s", numHex, serial);
        } catch (Throwable t) {
            long time = System.currentTimeMillis();
            String timeHex = Long.toHexString(time);
            serialId = String.format("ANDROID_%1$s_%2$s", "NA" + timeHex, serial);
        }

        return serialId;
    }

    private static String getAndroidId(Context context) {
        // ANDROID_ID is read only on API 25 (N_MR1) and below. On later releases this source
        // returns null and getDeviceId moves on. A valid value is returned with an "ANDROID_"
        // prefix.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (isValidDeviceId(androidId, true)) {
                return "ANDROID_" + androidId;
            }
        }

        return null;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
