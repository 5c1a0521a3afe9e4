/*
 * One shared implementation of the user and pay contracts that does nothing: every action returns
 * at once, and isMethodSupport answers false for every name.
 */
package com.kwai.opensdk.allin.internal;

import android.app.Activity;

import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.plugins.IUserImpl;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;

/**
 * The user and pay fallback of a demo build, which runs without a channel. This build is not a
 * demo, so the facades keep answering 1004 while no channel plugin is loaded.
 */
public class DefaultImpl extends IUserImpl implements IPay {
    /**
     * Created once when the class loads; getImpl always returns this same instance.
     */
    private static final DefaultImpl sImpl = new DefaultImpl();

    public static DefaultImpl getImpl() {
        return sImpl;
    }

    public boolean isDemo() {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void logoff() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showFloat(Activity activity) {
    }

    @Override
    public void hideFloat(Activity activity) {
    }

    @Override
    public void pay(PayModel payModel) {
    }

    @Override
    public boolean isMethodSupport(String method) {
        // False for every method name, null included, so no call is ever reported as supported.
        return false;
    }
}
