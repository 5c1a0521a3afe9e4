/*
 * Base for outgoing requests. It writes the subclass's command, the app id from the SDK factory
 * and the calling package into a Bundle under fixed keys.
 */
package com.kwai.opensdk.common;

import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

public abstract class OpenRequest {

    private String callingPackage;

    public void fillBundle(Bundle bundle) {
        bundle.putString("kwai_command", getCommand());
        bundle.putString("kwai_request_app_id", KwaiAPIFactory.getAppId());
        // This is null if setCallingPackage was never called.
        bundle.putString("kwai_request_calling_package", callingPackage);
    }

    /**
     * Obtain the request command.
     *
     * @return the command.
     */
    public abstract String getCommand();

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }
}
