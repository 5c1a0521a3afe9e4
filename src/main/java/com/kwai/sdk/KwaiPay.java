/*
 * Pay plugin that tells callers which method names it handles and forwards pay requests to
 * KwaiSDK.pay.
 */
package com.kwai.sdk;

import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;

public class KwaiPay implements IPay {
    private static final String TAG = "KwaiPay";
    /**
     * The names isMethodSupport accepts; it currently holds only "pay".
     */
    public static String[] sMethods = {"pay"};

    /**
     * 调起SDK的支付接口
     */
    @Override
    public void pay(PayModel payModel) {
        if (Flog.debug()) {
            Flog.d("PAY", "快手SDK支付");
        }
        KwaiSDK.pay(payModel);
    }

    @Override
    public boolean isMethodSupport(String methodName) {
        // Exact, case-sensitive linear match, so "Pay" or null returns false.
        for (String method : sMethods) {
            if (method.equals(methodName)) {
                return true;
            }
        }

        return false;
    }
}
