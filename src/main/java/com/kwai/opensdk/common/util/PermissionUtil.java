/*
 * Package-private permission check for this util package.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

final class PermissionUtil {

    /**
     * Whether the app holds the permission; below API 23 the install granted it.
     */
    static boolean checkPermission(Context context, String permission) {
        // Because of the short-circuit, checkSelfPermission, which exists only from API 23, is
        // never called on older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
