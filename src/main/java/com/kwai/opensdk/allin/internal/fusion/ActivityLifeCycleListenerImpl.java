/*
 * Every method is empty and needs no super call, so a subclass that overrides only onResume still
 * accepts the other five events as no-ops.
 */
package com.kwai.opensdk.allin.internal.fusion;

import android.app.Activity;

/**
 * Empty listener, so a plugin overrides only the events it needs.
 */
public class ActivityLifeCycleListenerImpl implements ActivityLifeCycleListener {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
