/*
 * Fills the common response fields from the reply Bundle with OpenResponse.readBundle, then reads
 * the "kwai_response_code" extra as the authorization code that getCode returns.
 */
package com.kwai.opensdk.login.kwailogin.result;

import android.os.Bundle;

import com.kwai.opensdk.common.OpenResponse;

/**
 * The partner app's reply: the error code (1 = the user agreed), its message and the
 * authorization code.
 */
public class KwaiLoginResult extends OpenResponse {
    private String code;

    public KwaiLoginResult(Bundle bundle) {
        readBundle(bundle);
        code = bundle.getString("kwai_response_code");
    }

    public boolean isSuccess() {
        return getErrorCode() == 1;
    }

    public String getCode() {
        return code;
    }
}
