/*
 * Parses the web login redirect once, in the constructor, and answers each field from its query
 * string; an absent field gives null.
 */
package com.kwai.opensdk.login.kwailogin.h5login;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What the web sign-in page gave back: KwaiWebViewActivity returns the redirect
 * "<package>://login/result?..." under "result", carrying the token or the code, or an error.
 */
public class H5LoginResult {
    private Uri result;

    public H5LoginResult(Intent intent) {
        result = Uri.parse(intent.getStringExtra("result"));
    }

    public String getToken() {
        return result.getQueryParameter("token");
    }

    public String getCode() {
        return result.getQueryParameter("code");
    }

    public int getErrorCode() {
        String errorCode = result.getQueryParameter("error_code");
        // A missing or empty error_code means 0. For example, error_code=5 gives 5, and a
        // non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(errorCode) ? 0 : Integer.parseInt(errorCode);
    }

    public String getErrorMsg() {
        return result.getQueryParameter("error_msg");
    }
}
