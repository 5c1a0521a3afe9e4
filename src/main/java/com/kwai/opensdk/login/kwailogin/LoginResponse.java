/*
 * Runs the anonymous login synchronously, stores the token on success, and passes the result to
 * the login handler either way.
 */
package com.kwai.opensdk.login.kwailogin;

import android.app.Activity;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.core.GameTokenApi;
import com.kwai.opensdk.login.LoginResult;
import com.kwai.opensdk.login.LoginResultListener;

/**
 * The tourist login: the server gives this device an account. Calls the server, so it runs on a
 * worker thread; the outcome goes to the login handler.
 */
public class LoginResponse {

    public boolean authorize(Activity activity) {
        LoginResult result = GameTokenApi.anonymousLogin(activity, KwaiAPIFactory.getAppId());
        if (result.isSuccess()) {
            // Only a successful result reaches onGetGameToken; a failed one leaves the stored
            // token untouched.
            KwaiAPIFactory.onGetGameToken(result.getGameToken());
        }
        LoginResultListener handler = KwaiAPIFactory.getLoginHandler();
        // Without a registered handler the result is dropped, yet true is still returned.
        if (handler != null) {
            handler.onLoginResponse(result);
        }
        return true;
    }
}
