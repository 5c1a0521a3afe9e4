/*
 * Thin static wrapper over Android's Log. e and error both log at error level, d and debug at
 * debug level, and there are also info and verbose. String.valueOf turns a null message into
 * "null".
 */
package com.kwai.opensdk.common.util;

import android.util.Log;

/**
 * The channel SDK's log. Messages may be null.
 */
public final class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
