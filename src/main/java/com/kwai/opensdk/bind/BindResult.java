/*
 * Carries a bind outcome as an OpenResponse and copies its command, error code and error message
 * into an Intent, so the host's handler activity can read them back as extras.
 */
package com.kwai.opensdk.bind;

import android.content.Intent;
import android.os.Bundle;

import com.kwai.opensdk.common.OpenResponse;

public class BindResult extends OpenResponse {

    public void addResultExtras(Intent intent) {
        intent.putExtra("kwai_command", getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", getErrorCode());
        bundle.putString("kwai_response_error_msg", getErrorMessage());
        bundle.putString("kwai_command", getCommand());
        intent.putExtras(bundle);
    }

    @Override
    public void readBundle(Bundle bundle) {
        super.readBundle(bundle);
    }
}
