package com.kwai.opensdk.login;

/**
 * The screen waiting for a login's outcome; it may be called off the main thread.
 */
public interface LoginResultListener {
    void onLoginResponse(LoginResult result);
}
