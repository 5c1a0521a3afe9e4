/*
 * Payment plugin: starts a payment and reports which methods it supports.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.model.PayModel;

public interface IPay {
    void pay(PayModel payModel);

    boolean isMethodSupport(String method);
}
