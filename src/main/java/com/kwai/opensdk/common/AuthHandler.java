/*
 * Abstract authorization flow started from an Activity, which can be cancelled, has a readiness
 * check and takes a settable scope.
 */
package com.kwai.opensdk.common;

import android.app.Activity;

public abstract class AuthHandler {

    private String authScope;

    public abstract boolean authorize(Activity activity);

    public abstract void cancel();

    public void setAuthScope(String scope) {
        authScope = scope;
    }

    public abstract boolean isReady();
}
