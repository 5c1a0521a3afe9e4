/*
 * Partial IUser base: a channel plugin that extends it must still implement login, logoff,
 * switchLogin, showFloat, hideFloat and isMethodSupport.
 */
package com.kwai.opensdk.allin.internal.plugins;

import android.app.Activity;

import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;

/**
 * Base of an account plugin, with empty bodies for the calls a channel may not offer.
 */
public abstract class IUserImpl implements IUser {

    @Override
    public void exitApp() {
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void showAccountCenter(Activity activity) {
    }
}
