/*
 * Static entry point for event reporting. init opens the local report store and configures one
 * shared sender, and report then hands events to that sender. The token and game id setters change
 * fields that are read when later uploads are built.
 */
package com.kwai.opensdk.common.report;

import android.content.Context;

import com.kwai.opensdk.common.report.data.ReportData;

public final class ReportFacade {

    private static final ReportSender sender = new ReportSender();

    public static void init(Context context, String appId, String channel, String sdkVersion, String storageName) {
        ReportStorage.open(context);

        sender.setContext(context);
        sender.setAppId(appId);
        sender.setChannel(channel);
        sender.setSdkVersion(sdkVersion);
        sender.setStorageName(storageName);
    }

    public static void report(ReportData reportData) {
        sender.addReport(reportData);
    }

    public static void setOpenToken(String token) {
        sender.setOpenToken(token);
    }

    public static void setAllinGameId(String allinGameId) {
        sender.setAllinGameId(allinGameId);
    }
}
