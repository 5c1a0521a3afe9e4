/*
 * Holds the order's params. startPay either reports a not-logged-in failure to the registered pay
 * listeners or opens the gateway cashier with the params as an extra.
 */
package com.kwai.opensdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.pay.activity.GatewayPayActivity;

/**
 * Starts paying an order on the gateway screens.
 */
public class PayRequest {
    private PayParams params;

    public PayRequest(PayParams params) {
        this.params = params;
    }

    /**
     * Without a login every pay listener gets "NOT LOGIN" on the main thread; otherwise the
     * cashier (GatewayPayActivity) opens with the order and tells the listeners the result.
     */
    public void startPay(boolean isLoggedIn, Activity activity) {
        if (!isLoggedIn) {
            // Read before posting, so the Runnable captures a final value.
            final String merchantId = params.mOrder.mMerchantId;
            // The listeners always run on the main thread, whichever thread called startPay.
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    for (IPayListener listener : KwaiAPIFactory.getClientPayListenerList()) {
                        listener.onPayFailure("NOT LOGIN", "not login", merchantId);
                    }
                }
            });
            return;
        }
        Intent intent = new Intent(activity, GatewayPayActivity.class);
        intent.putExtra(GatewayPayActivity.EXTRA_PAY_PARAMS, params);
        activity.startActivity(intent);
    }
}
