package com.kwai.opensdk.pay.activity;

import android.app.Activity;

/**
 * The pay gateway's web cashier screen; it comes with the pay part.
 */
public class GatewayH5PayActivity extends Activity {
}
