/*
 * Static logging facade: the level methods write to Android's log, while logException and logPay
 * also reach each ILog plugin that PluginsManager lists.
 */
package com.kwai.opensdk.allin.internal.log;

import android.util.Log;

import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.util.Map;

/**
 * The SDK's log. Messages may be null. Exceptions and pay steps also go to every log plugin.
 */
public class Flog {

    public static boolean debug() {
        return Constant.DEBUG;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.e("AllInSDK", "exception", throwable);
        // Each plugin is given the thread that called logException, which need not be the thread
        // that threw.
        for (ILog log : PluginsManager.getInstance().getPluginList(ILog.class)) {
            log.logException(Thread.currentThread(), throwable);
        }
    }

    public static void logPay(String payType, Map<String, String> maps) {
        for (ILog log : PluginsManager.getInstance().getPluginList(ILog.class)) {
            log.logPay(payType, maps);
        }
    }
}
