/*
 * Callbacks for six Activity lifecycle events, each given the Activity concerned.
 */
package com.kwai.opensdk.allin.internal.fusion;

import android.app.Activity;

public interface ActivityLifeCycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
