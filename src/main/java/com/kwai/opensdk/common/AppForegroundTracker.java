/*
 * Tracks whether the app is in the foreground by counting started activities through Application
 * lifecycle callbacks. It notifies one Listener only when the count goes from 0 to 1 or from 1 to
 * 0. Foreground reports carry a start mode, and background reports carry how long the app stayed
 * in the foreground. It also keeps the last resumed activity and clears it when the last activity
 * stops.
 */
package com.kwai.opensdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.common.util.LogUtil;

public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started but not yet stopped.
     */
    private int startedCount = 0;
    /**
     * Set true on the first foreground and never set back to false here. Every later foreground
     * therefore reports mode 2.
     */
    private boolean isForeground = false;
    private boolean wasRestored = false;
    private long foregroundStartMillis;
    private Activity currentActivity;

    private Listener listener;

    private static AppForegroundTracker instance;

    private AppForegroundTracker() {
    }

    /**
     * Creates the single shared instance lazily on first use.
     */
    public static AppForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (AppForegroundTracker.class) {
                if (instance == null) {
                    instance = new AppForegroundTracker();
                }
            }
        }
        return instance;
    }

    private void onAppForegrounded(final Activity activity) {
        // Checked before incrementing, so only the first of several started activities sends a
        // report.
        boolean isFirstStarted = startedCount == 0;
        startedCount++;
        if (isFirstStarted) {
            // Traced: a cold start whose activity was created from saved state gives 3, a plain
            // cold start gives 1, and any later return from background gives 2.
            int mode = !isForeground && wasRestored ? 3 : 1;
            if (isForeground) {
                mode = 2;
            }
            isForeground = true;
            // Cleared so a restore only affects the foreground start that follows it.
            wasRestored = false;
            foregroundStartMillis = System.currentTimeMillis();
            LogUtil.d("AppForegroundStatusTracker ", "app is foreground. start mode=" + mode);

            if (listener != null) {
                // The duration is 0 on foreground reports; only background reports fill it.
                listener.onForegroundChanged(true, mode, 0L, activity);
            }
        }
        LogUtil.d("AppForegroundStatusTracker ", "app is foreground.");
    }

    private void onAppBackgrounded() {
        // Ignores a stop with no matching start, so the count never goes below 0 and no
        // background change is reported for it.
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        boolean isLastStopped = startedCount == 0;
        if (isLastStopped) {
            currentActivity = null;
            // Example: foreground at 1000 ms and the last stop at 6000 ms gives 5000.
            long foregroundDurationInMills = System.currentTimeMillis() - foregroundStartMillis;
            LogUtil.d("AppForegroundStatusTracker ", "app is background. foregroundDurationInMills=" + foregroundDurationInMills);
            if (listener != null) {
                listener.onForegroundChanged(false, 0, foregroundDurationInMills, null);
            }
        }
    }

    public interface Listener {
        void onForegroundChanged(boolean isForeground, int mode, long foregroundLastMillis, Activity activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //////////////////ActivityLifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LogUtil.d("AppForegroundStatusTracker ", "onActivityCreated activity=" + activity.getClass().getSimpleName());
        // A non-null bundle means the activity is being recreated from saved state. The next cold
        // foreground then reports mode 3.
        if (bundle != null) {
            wasRestored = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.d("AppForegroundStatusTracker ", "onActivityDestroyed activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.d("AppForegroundStatusTracker ", "onActivityPaused activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.d("AppForegroundStatusTracker ", "onActivityResumed activity=" + activity.getClass().getSimpleName());
        // Holds the last resumed activity until the last started activity stops.
        this.currentActivity = activity;
        LogUtil.d("AppForegroundStatusTracker ", " setActivityResumed" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogUtil.d("AppForegroundStatusTracker ", "onActivitySaveInstanceState activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        onAppForegrounded(activity);
        LogUtil.d("AppForegroundStatusTracker ", "onActivityStarted activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        onAppBackgrounded();
        LogUtil.d("AppForegroundStatusTracker ", "onActivityStopped activity=" + activity.getClass().getSimpleName());
    }
}
