/*
 * Contract for the channel's account plugin. IUserImpl gives empty bodies for the optional calls,
 * and a caller can check isMethodSupport before calling.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Activity;

import com.kwai.opensdk.allin.client.model.ReportModel;

/**
 * The channel's account plugin. isMethodSupport names the calls it takes.
 */
public interface IUser {
    void login();

    void logoff();

    void exitApp();

    void reportExtraData(ReportModel reportModel);

    void realNameRegister();

    void queryAntiAddiction();

    void switchLogin();

    void showAccountCenter(Activity activity);

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    boolean isMethodSupport(String method);
}
