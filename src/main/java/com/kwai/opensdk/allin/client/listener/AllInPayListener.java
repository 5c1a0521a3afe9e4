/*
 * Pay outcome: finish carries a PayResultModel, and onError carries a code and a message.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.PayResultModel;

public interface AllInPayListener {
    void finish(PayResultModel payResult);

    void onError(int code, String msg);
}
