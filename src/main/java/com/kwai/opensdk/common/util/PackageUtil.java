/*
 * Reads facts about installed packages from PackageManager: version code and version name for any
 * package or for the current one, signing certificates, and a metadata integer. Several methods
 * target one fixed package name. isKwaiAvailable requires that this package is installed and that
 * one of its signatures equals an embedded certificate string. DeviceIdUtil combines that check
 * with getKwaiApiLevel before it queries the package's provider. A missing package gives 0, null
 * or false rather than an exception.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public final class PackageUtil {
    /**
     * Get the value of the "versionCode" attribute on the root element.
     *
     * @return The installed version in integer, e.g., 69. Return 0 if the
     * given package name is not found.
     */
    public static int getVersionCode(Context context, String packageName) {
        // 0 is also returned for a null or empty package name. Any exception from the lookup is
        // caught, so callers cannot tell "not installed" from "no name given".
        int versionCode = 0;
        if (null != packageName && packageName.length() != 0) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
                Log.e("PackageUtil", e.getMessage());
            }
        }

        return versionCode;
    }

    /**
     * Get the version code of current app.
     */
    public static int getSelfVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Get the value of the "versionName" attribute on the root element.
     *
     * @return The installed version in string, e.g., 2.1.6
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = null;
        if (null != packageName && packageName.length() != 0) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
                // An empty versionName is turned into null, so callers only need to check for
                // null.
                if (TextUtils.isEmpty(versionName)) {
                    versionName = null;
                }
            } catch (Exception e) {
                Log.e("PackageUtil", e.getMessage());
            }
        }

        return versionName;
    }

    /**
     * Get the version name of current app.
     */
    public static String getSelfVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Get the signatures of the package.
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        // GET_SIGNATURES is needed for packageInfo.signatures to be filled in. Only
        // NameNotFoundException is caught here, and it gives null, just like a null or empty name
        // does.
        Signature[] signatures = null;
        if (null != packageName && packageName.length() != 0) {
            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (null != packageInfo) {
                    signatures = packageInfo.signatures;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("PackageUtil", e.getMessage());
            }
        }

        return signatures;
    }

    public static String getKwaiVersionName(Context context) {
        return getVersionName(context, "com.smile.gifmaker");
    }

    /**
     * Reads the integer authorizationSdkVersionNumber from the package's application metadata. The
     * result is 0 when the package is absent, has no metadata, or does not have that key.
     */
    public static int getKwaiApiLevel(Context context) {
        int result = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    "com.smile.gifmaker", PackageManager.GET_META_DATA);
            final Bundle b = ai.metaData;
            if (b != null) {
                result = b.getInt("authorizationSdkVersionNumber", 0);
            }
            Log.i("Kwai Open Sdk", "kwai api level is " + result);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Kwai Open Sdk", "get kwai api level failed, " + e);
            result = 0;
        }
        return result;
    }

    /**
     * A package counts as installed exactly when getPackageInfo succeeds; NameNotFoundException
     * maps to false.
     */
    public static boolean isKwaiInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.smile.gifmaker", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo != null;
    }

    /**
     * Compares each certificate's lowercase hex text from toCharsString with one embedded value,
     * and returns true on the first exact match. A null or empty signature array fails before the
     * loop.
     */
    public static boolean checkKwaiSignature(Context context) {
        final Signature[] kwaiSignatures = getSignatures(context, "com.smile.gifmaker");
        if (kwaiSignatures == null || kwaiSignatures.length == 0) {
            Log.e("Kwai Open Sdk", "Get signature failed");
            return false;
        }

        for (int i = 0; i < kwaiSignatures.length; ++i) {
            final String theSignature = kwaiSignatures[i].toCharsString().toLowerCase();
            if ("3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163"
                    .equals(theSignature)) {
                return true;
            }
        }
        Log.e("Kwai Open Sdk", "Signature check failed.");
        return false;
    }

    /**
     * The install check comes first, and && stops at the first false, so signatures are read only
     * for an installed package.
     */
    public static boolean isKwaiAvailable(Context context) {
        return PackageUtil.isKwaiInstalled(context) && PackageUtil.checkKwaiSignature(context);
    }
}
