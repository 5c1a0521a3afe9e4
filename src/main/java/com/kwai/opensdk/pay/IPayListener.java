/*
 * Callbacks through which the pay flow reports each order's outcome, keyed by merchant id.
 */
package com.kwai.opensdk.pay;

/**
 * A payment's result: the pay client was launched, or the payment failed with a code (never
 * null; ErrorCodeUtils maps it).
 */
public interface IPayListener {
    void onCallPayClientSuccess(String provider, String merchantId);

    void onPayFailure(String code, String msg, String merchantId);
}
