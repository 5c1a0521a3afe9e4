/*
 * Adapts the SDK's ILog plugin interface to Kanas through KanasHelper. App creation starts Kanas,
 * uncaught exceptions become exception events, and report passes LogData records on to be
 * dispatched by their type.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;
import android.os.Build;

import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.log.ILog;

import java.util.Map;

public class KLogImpl implements ILog {
    @Override
    public int getMinSupport() {
        // Minimum supported API level is Jelly Bean (16).
        return Build.VERSION_CODES.JELLY_BEAN;
    }
    @Override
    public void onAppCreate(Application application, String defaultChannel) {
        KanasHelper.init(application, defaultChannel);
    }

    @Override
    public void logCustom(String eventName, Map<String, String> maps) {

    }

    @Override
    public void logLogin(String loginType, Map<String, String> maps) {

    }

    @Override
    public void logPay(String payType, Map<String, String> maps) {

    }

    @Override
    public void logException(Thread thread, Throwable ex) {
        KanasHelper.unCaughtException(thread, ex);
    }

    @Override
    public void report(IReportData iReportData) {
        // Only LogData can be dispatched; any other IReportData, and null as well, throws instead
        // of being dropped.
        if (!(iReportData instanceof LogData)) {
            throw new IllegalArgumentException("report data should be LogData");
        }
        KanasHelper.reportData((LogData) iReportData);
    }


}
