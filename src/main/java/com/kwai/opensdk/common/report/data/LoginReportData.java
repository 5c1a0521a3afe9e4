/*
 * Login event with no extra data. It stores null and accepts any stored text, so reloaded login
 * rows are always kept.
 */
package com.kwai.opensdk.common.report.data;

public final class LoginReportData extends ReportData {

    @Override
    public String getAction() {
        return "login";
    }

    @Override
    public boolean parseData(String extData) {
        return true;
    }

    @Override
    public String getExtData() {
        return null;
    }

    public static boolean isLoginAction(String action) {

        return "login".equals(action);
    }
}
