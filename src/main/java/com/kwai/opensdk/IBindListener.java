/*
 * The callback for a bind: onSuccess, or onFail with a code and a message.
 */
package com.kwai.opensdk;

public interface IBindListener {
    void onSuccess();

    void onFail(int code, String msg);
}
