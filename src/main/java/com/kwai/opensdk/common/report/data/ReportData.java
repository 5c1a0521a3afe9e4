/*
 * Common base for report events, holding the client time, network type, carrier and login flag.
 * Each subclass names its action and converts its own extra data. create rebuilds a stored row by
 * choosing the subclass from the action string, copying the common fields and letting the subclass
 * parse the extra data. toJson produces the base upload object that subclasses then extend.
 */
package com.kwai.opensdk.common.report.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.kwai.opensdk.common.util.LogUtil;

public abstract class ReportData {

    private long timestamp;

    private String apn;

    private String isp;

    private boolean logged;

    public static ReportData create(String action, long timestamp, String apn, String isp, boolean logged, String extData) {
        ReportData report;
        if (LoginReportData.isLoginAction(action)) {
            report = new LoginReportData();
        } else if (LaunchReportData.isLaunchAction(action)) {
            report = new LaunchReportData();
        } else if (QuitReportData.isQuitAction(action)) {
            report = new QuitReportData();
        } else {
            // An unknown action yields null, which the loader skips. For example, "login" yields a
            // LoginReportData, but any other unlisted string yields nothing.
            return null;
        }

        report.setApn(apn);
        report.setIsp(isp);
        report.setTimestamp(timestamp);
        report.setLogged(logged);

        // Parsing runs after the common fields are set, and a false result discards the whole
        // report.
        if (!report.parseData(extData)) {
            report = null;
        }

        return report;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public abstract String getAction();

    public long getTimestamp() {
        return timestamp;
    }

    public String getApn() {
        return apn;
    }

    public String getIsp() {
        return isp;
    }

    public boolean isLogged() {
        return logged;
    }

    public abstract boolean parseData(String extData);

    public abstract String getExtData();

    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("action", getAction());
            // The stored timestamp is sent as client_time and the apn as network_type.
            object.put("client_time", timestamp);
            object.put("network_type", apn);
            object.put("network_isp", isp);
            object.put("has_logged", logged);
        } catch (JSONException e) {
            LogUtil.e("ReportData", e.getMessage());
        }

        return object;
    }
}
