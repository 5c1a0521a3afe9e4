/*
 * Passes the intent that launched this activity, with the activity itself, to the response handler
 * of a freshly created channel API instance.
 */
package com.kuaishou.Ark.CrashCar.kwai;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

/**
 * Where the channel SDK's screens and the partner app send their replies; the channel SDK takes
 * each one and closes this screen.
 */
public class KwaiHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwaiAPIFactory.createKwaiAPI().handleResponse(getIntent(), this);
    }
}
