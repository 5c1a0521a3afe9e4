/*
 * Launch event whose only extra data is an integer launch mode. The mode is written as a JSON
 * object string for storage, read back in parseData when rows are reloaded, and added as
 * launch_mode to the upload JSON.
 */
package com.kwai.opensdk.common.report.data;

import android.text.TextUtils;

import com.kwai.opensdk.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchReportData extends ReportData {

    private int launchMode;

    @Override
    public String getAction() {
        return "launch";
    }

    public void setLaunchMode(int mode) {
        launchMode = mode;
    }

    @Override
    public boolean parseData(String extData) {
        boolean result = false;

        // Empty or null text returns false, so ReportData.create discards the row.
        if (!TextUtils.isEmpty(extData)) {
            try {
                JSONObject object = new JSONObject(extData);
                // getInt throws when the key is missing or not numeric, which also leaves the
                // result false. For example, {"launch_mode":2} sets the mode to 2 and returns
                // true.
                launchMode = object.getInt("launch_mode");
                result = true;
            } catch (JSONException e) {
                LogUtil.e("OpenReportData", e.getMessage());
            }
        }
        return result;
    }

    @Override
    public String getExtData() {
        String result = null;

        JSONObject object = new JSONObject();
        try {
            object.put("launch_mode", launchMode);
            result = object.toString();
        } catch (JSONException e) {
            LogUtil.e("OpenReportData", e.getMessage());
        }
        return result;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            object.put("launch_mode", launchMode);
        } catch (JSONException e) {
            LogUtil.e("OpenReportData", e.getMessage());
        }
        return object;
    }

    public static boolean isLaunchAction(String action) {

        return "launch".equals(action);
    }
}
