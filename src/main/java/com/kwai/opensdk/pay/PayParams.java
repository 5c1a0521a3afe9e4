/*
 * Serializable wrapper that carries the order to the cashier as one Intent extra.
 */
package com.kwai.opensdk.pay;

import java.io.Serializable;

public class PayParams implements Serializable {
    public PayOrder mOrder;
}
