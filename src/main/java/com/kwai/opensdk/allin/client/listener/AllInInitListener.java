/*
 * AllInSDKClientImpl.init calls onSuccess last, after every plugin has started.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInInitListener {
    void onSuccess();

    void onError(int code, String msg);
}
