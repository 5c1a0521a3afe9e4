/*
 * Fans each game event out to every ILog plugin in PluginsManager's list order; with no log plugin
 * loaded, the loops do nothing.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;

import java.util.Map;

/**
 * The game's own events, handed to every log plugin.
 */
public class Report {

    public static void report(String eventName, Map<String, String> params) {
        for (ILog log : PluginsManager.getInstance().getPluginList(ILog.class)) {
            log.logCustom(eventName, params);
        }
    }

    /**
     * The plugin receives the object unchanged; LogData is one IReportData that carries its own
     * kind.
     */
    public static void report(IReportData data) {
        for (ILog log : PluginsManager.getInstance().getPluginList(ILog.class)) {
            log.report(data);
        }
    }
}
