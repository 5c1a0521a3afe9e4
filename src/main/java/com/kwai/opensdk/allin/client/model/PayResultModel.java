/*
 * Pay result for AllInPayListener.finish, rendered as JSON by toJSON.
 */
package com.kwai.opensdk.allin.client.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultModel {
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String toJSON() {
        try {
            // putOpt skips a null value, so an unset extension gives {} and extension "x" gives
            // {"extension":"x"}.
            return new JSONObject().putOpt("extension", extension).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
