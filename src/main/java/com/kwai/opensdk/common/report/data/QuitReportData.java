/*
 * Quit event that carries a duration as a long. The value is stored as a JSON string, for example
 * {"duration":5000}, and is added as a top-level duration field in the upload JSON.
 */
package com.kwai.opensdk.common.report.data;

import android.text.TextUtils;

import com.kwai.opensdk.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuitReportData extends ReportData {

    private long duration;

    @Override
    public String getAction() {
        return "quit";
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean parseData(String extData) {
        boolean result = false;

        // Null or empty text returns false, which makes ReportData.create discard the row.
        if (!TextUtils.isEmpty(extData)) {
            try {
                JSONObject object = new JSONObject(extData);
                // A missing or non-numeric duration throws, and the result stays false.
                duration = object.getLong("duration");
                result = true;
            } catch (JSONException e) {
                LogUtil.e("QuitReportData", e.getMessage());
            }
        }

        return result;
    }

    @Override
    public String getExtData() {
        String result = null;

        JSONObject object = new JSONObject();
        try {
            object.put("duration", duration);
            result = object.toString();
        } catch (JSONException e) {
            LogUtil.e("QuitReportData", e.getMessage());
        }

        return result;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // This is written next to the base fields, and the key does not clash with any of
            // them.
            object.put("duration", duration);
        } catch (JSONException e) {
            LogUtil.e("QuitReportData", e.getMessage());
        }
        return object;
    }

    public static boolean isQuitAction(String action) {

        return "quit".equals(action);
    }
}
