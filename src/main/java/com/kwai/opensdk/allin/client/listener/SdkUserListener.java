/*
 * Receives only the uid once a login succeeds.
 */
package com.kwai.opensdk.allin.client.listener;

public interface SdkUserListener {
    void onLoginSuccess(String uid);
}
