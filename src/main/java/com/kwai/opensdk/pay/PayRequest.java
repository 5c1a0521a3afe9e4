package com.kwai.opensdk.pay;

import android.app.Activity;

/**
 * Starts paying an order on the gateway screens.
 */
public class PayRequest {
    private PayParams params;

    public PayRequest(PayParams params) {
        this.params = params;
    }

    /**
     * The gateway screens come with the pay part; until then this does nothing.
     */
    public void startPay(boolean isLoggedIn, Activity activity) {
    }
}
