/*
 * Base for plugins that name themselves through getModelName: showLog writes to the Android info
 * log under TAG with that name as a prefix, and getActivity and findViewById reach whatever
 * activity the engine's static currentActivity holds.
 */
package com.kuaishou.Ark.CrashCar;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the demo plugins that the engine calls by label. showLog may be called from the engine,
 * UI and push threads.
 */
public abstract class IPlugin {
    public static final String TAG = "CrashCar";

    /**
     * The logged-in user, shared by all plugins: PluginUser writes it, PluginKanas reads it.
     */
    protected static String mUserId = "";

    public abstract String getModelName();

    public void showLog(String msg) {
        Log.i(TAG, getModelName() + ": " + msg);
    }

    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public View findViewById(int id) {
        // An id of 0 yields null without touching the activity; any other id needs currentActivity
        // already set, which MainActivity.onCreate does.
        return id == 0 ? null : getActivity().findViewById(id);
    }
}
