/*
 * Null-safe checks: a string with at least one character, and an activity that exists and is not
 * finishing.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;

public class NoneUtil {

    public static boolean isValidString(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
