/*
 * A single share outcome: a result code and a message.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInShareListener {
    void onResult(int code, String msg);
}
