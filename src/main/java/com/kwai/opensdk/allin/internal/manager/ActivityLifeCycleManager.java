/*
 * Keeps a record of the app's open activities and forwards every lifecycle event to the listeners
 * that GlobalData returns. The single shared instance only receives events once it is registered
 * as the Application's lifecycle callbacks. Each callback first updates the shared list and then
 * notifies the listeners, so a listener that calls getLastActivity already sees the change.
 * getLastActivity reads the tail of that list, and other code uses it to find an activity, for
 * example to host a dialog.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;
import com.kwai.opensdk.allin.internal.log.Flog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one list.
     */
    private static ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();

    /**
     * The same activity is added on create, start and resume, and removed once on pause and once
     * on stop, so entries repeat. Example: create, start and resume of A give [A, A, A]; pause and
     * stop then leave [A], which destroy removes.
     */
    private List<Activity> activityList = new ArrayList<>();

    private ActivityLifeCycleManager(){

    }

    public static ActivityLifeCycleManager getInstance() {
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (Flog.debug()) {
            Flog.d("ACTIVITY_Create", activity.getClass().getName());
        }
        // The list is updated before listeners run, so getLastActivity returns this activity while
        // they are being notified.
        activityList.add(activity );

        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (Flog.debug()) {
            Flog.d("ACTIVITY_Started", activity.getClass().getName());
        }
        // A second entry for the same activity; pause and stop each take one back out.
        activityList.add(activity );

        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();

        for (ActivityLifeCycleListener listener : listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (Flog.debug()) {
            Flog.d("ACTIVITY_Resume", activity.getClass().getName());
        }
        activityList.add(activity );

        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (Flog.debug()) {
            Flog.d("ACTIVITY_Pause", activity.getClass().getName());
        }
        // List.remove(Object) drops only the first, oldest entry for this activity, so later
        // entries of other activities stay at the tail. Example: A reaches resume [A,A,A], pauses
        // [A,A], then B reaches resume [A,A,B,B,B], and A stops [A,B,B,B], so the tail is still B.
        activityList.remove(activity );
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (Flog.debug()) {
            Flog.d("ACTIVITY_Stopped", activity.getClass().getName());
        }
        activityList.remove(activity );
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onStop(activity);
        }
    }

    /**
     * Nothing is stored or forwarded for saved state; listeners get no call here.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Drops every entry of the activity, then forwards to listeners.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.removeAll(Collections.singleton(activity));
        List<ActivityLifeCycleListener> listeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    /**
     * Returns the most recently added entry, which may belong to an activity that is paused but
     * not yet stopped. Example: after A's create, start, resume and pause the list is [A,A], so A
     * is returned.
     */
    public Activity getLastActivity() {

        if (Flog.debug()) {
            Flog.d("ACTIVITY_get","size:" + activityList.size());
        }

        // An empty list gives null, so callers must handle having no activity.
        if (activityList == null || activityList.size() <= 0) {
            return null;
        }
        if (Flog.debug()) {
            Flog.d("ACTIVITY_get", "name:" + activityList.get(
                    activityList.size()-1 ));
        }
        return activityList.get(activityList.size() -1 );
    }
}
