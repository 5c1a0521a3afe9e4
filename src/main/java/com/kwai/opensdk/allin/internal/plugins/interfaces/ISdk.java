/*
 * Contract for the channel SDK plugin. SDKReport reads getVersion for its events, and onExit takes
 * the game's exit listener.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Application;

import com.kwai.opensdk.allin.client.listener.AllInExitListener;

/**
 * The channel SDK plugin: initSDK at init, onInit once the framework is ready.
 */
public interface ISdk {
    void initSDK(Application application);

    void onInit();

    boolean onExit(AllInExitListener listener);

    String getChannel();

    String getVersion();
}
