/*
 * The calls a game makes on the channel SDK. It first registers a listener of each kind it needs,
 * then starts login, pay, bind, live authorization or the float view with its current activity.
 * The outcome of these calls arrives through the matching registered listener rather than as a
 * return value. The unRegister calls remove listeners the game no longer wants called.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.common.AuthHandler;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;

/**
 * The channel SDK's API, as KwaiAPIFactory.createKwaiAPI gives it. Results reach the registered
 * listeners on the main thread.
 */
public interface IKwaiAPI {

    void registerLoginListener(ILoginListener listener);

    void unRegisterLoginListener(ILoginListener listener);

    void registerLiveListener(ILiveListener listener);

    void unRegisterLiveListener(ILiveListener listener);

    void registerPayListener(IPayListener listener);

    void unRegisterPayListener(IPayListener listener);

    void registerBindListener(IBindListener listener);

    void unRegisterBindListener(IBindListener listener);

    /**
     * The result reaches the registered ILiveListener objects.
     */
    void requestLive(Activity activity, String gameId, String gameToken);

    void bind(Activity activity);

    int getKwaiAppSupportAPILevel();

    String getSdkVersion();

    /**
     * Takes a reply that reached the app's KwaiHandlerActivity; false if it was not one.
     */
    boolean handleResponse(Intent intent, Activity activity);

    /**
     * Returns whether the request was sent; the reply comes back through handleResponse.
     */
    boolean sendRequest(Activity activity, AuthHandler request);

    boolean isKwaiAppSupportAPI();

    boolean isKwaiAppInstalled();

    boolean isSupportAPI(KwaiLoginType loginType);

    /**
     * Reports its outcome to the registered ILoginListener objects.
     */
    void login(Activity activity);

    void login(Activity activity, KwaiLoginType loginType);

    void switchLogin(Activity activity);

    void logoff();

    /**
     * Reports its outcome to the registered IPayListener objects.
     */
    void pay(Activity activity, PayParams params);

    boolean showFloatView(Activity activity);

    boolean hideFloatView(Activity activity);
}
