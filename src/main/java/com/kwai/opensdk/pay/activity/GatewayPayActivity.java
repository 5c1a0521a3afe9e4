package com.kwai.opensdk.pay.activity;

import android.app.Activity;

/**
 * The pay gateway's cashier screen; it comes with the pay part.
 */
public class GatewayPayActivity extends Activity {
}
