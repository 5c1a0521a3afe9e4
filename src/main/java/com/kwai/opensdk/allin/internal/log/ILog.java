/*
 * Contract for analytics plugins: app creation with a default channel, custom, login and pay
 * events, exceptions with their thread, and IReportData reports. Flog and SDKReport call the event
 * methods.
 */
package com.kwai.opensdk.allin.internal.log;

import android.app.Application;

import com.kwai.opensdk.allin.client.face.IReportData;

import java.util.Map;

/**
 * A log plugin. onAppCreate runs at init when the API level is at least getMinSupport().
 */
public interface ILog {
    int getMinSupport();

    void onAppCreate(Application application, String defaultChannel);

    void logCustom(String eventName, Map<String, String> maps);

    void logLogin(String loginType, Map<String, String> maps);

    void logPay(String payType, Map<String, String> maps);

    void logException(Thread thread, Throwable ex);

    void report(IReportData iReportData);
}
