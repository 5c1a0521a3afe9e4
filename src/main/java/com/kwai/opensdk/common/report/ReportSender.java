/*
 * Uploads report events on a dedicated queue and keeps failed ones in local storage for a retry.
 * addReport stamps the event with the time, carrier, network type and login state on the caller's
 * thread. It then posts a task that loads the stored reports, appends the new one and sends them
 * all as one JSON array with device and app parameters. The setter fields are read when the task
 * runs, so a change to the token or game id also affects reports already queued.
 */
package com.kwai.opensdk.common.report;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.common.MessageDispatcher;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.TimedTask;
import com.kwai.opensdk.common.report.data.ReportData;
import com.kwai.opensdk.common.util.CarrierUtil;
import com.kwai.opensdk.common.util.DeviceIdUtil;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.NetUtil2;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportSender {

    private Context context;

    private String channel;

    private String appId;

    private String openToken;

    private String allinGameId;

    private String sdkVersion;

    private String storageName;

    private MessageDispatcher queue = new MessageDispatcher("com.kwai.opensdk.common.report.queue");

    void setContext(Context context) {
        this.context = context;
    }

    void addReport(final ReportData report) {
        report.setTimestamp(System.currentTimeMillis());
        report.setIsp(CarrierUtil.getOperatorName(context));
        report.setApn(CarrierUtil.getActiveNetworkType(context));
        // Login state depends on whether an open token is set at the moment of the call, not when
        // the report is sent.
        report.setLogged(!TextUtils.isEmpty(openToken));

        queue.post(new TimedTask() {
            @Override
            public void execute() {
                List<ReportData> reports = ReportStorage.loadAll();
                reports.add(report);

                // Send pending reports together with the new one; keep the new one on failure.
                if (sendReports(reports)) {
                    ReportStorage.clear();
                } else {
                    // Earlier stored reports are not cleared here. After two failures the table
                    // holds both new reports, and the next call sends them together with a third.
                    ReportStorage.save(report);
                }
            }
        });
    }

    private boolean sendReports(List<ReportData> reports) {
        // Having nothing to send counts as success, which lets the caller clear storage.
        if (reports == null || reports.isEmpty()) {
            return true;
        }

        Map<String, String> param = new HashMap<>();
        param.put("device_id", DeviceIdUtil.getDeviceId(context, storageName));
        param.put("app_id", appId);
        param.put("platform", "Android");
        param.put("device_model", DeviceIdUtil.getModel());
        param.put("channel", channel);
        // For this one channel value, the version of a fixed package is sent under its own key.
        // Every other channel sends a different version field instead.
        if (channel.equals("sogame_game")) {
            param.put("sogame_app_version", PackageUtil.getVersionName(context, "com.kwai.sogame"));
        } else {
            param.put("kwai_app_version", PackageUtil.getKwaiVersionName(context));
        }
        param.put("device_os_version", SystemUtil.getOsVersion());
        param.put("sdk_version", sdkVersion);
        param.put("app_version", PackageUtil.getSelfVersionName(context));

        // Optional fields are added only when non-empty, so the server gets no key at all rather
        // than an empty value.
        if (!TextUtils.isEmpty(openToken)) {
            param.put("open_stoken", openToken);
        }
        if (!TextUtils.isEmpty(allinGameId)) {
            param.put("allin_game_id", allinGameId);
        }

        JSONArray json = new JSONArray();
        for (ReportData report : reports) {
            json.put(report.toJson());
            LogUtil.debug("Report ", report.getAction() + "  game_id" + allinGameId);
        }

        // The parameter map and the JSON array body are passed to NetUtil2.postBody, and a null
        // response counts as failure.
        String response = NetUtil2.postBody(OpenUrls.getBaseUrl() + "/track",
                param, json.toString(), null);
        if (null != response) {
            try {
                JSONObject object = new JSONObject(response);
                // Only a result field equal to 1 counts as success. Any other value, a missing
                // field or unparsable text falls through to false.
                if (1 == object.getInt("result")) {
                    return true;
                }
            } catch (JSONException e) {
                LogUtil.e("Report", e.getMessage());
            }
        }

        return false;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    void setOpenToken(String token) {
        openToken = token;
    }

    public void setAllinGameId(String allinGameId) {
        this.allinGameId = allinGameId;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
