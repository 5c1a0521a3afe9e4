/*
 * Static state shared by the whole SDK: AllInSDKClientImpl.init writes each field, and until then
 * the getters return null, or an empty property set.
 */
package com.kwai.opensdk.allin.internal;

import android.app.Activity;
import android.app.Application;

import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What init stores for the whole SDK: the application, the developer config, the main activity,
 * the init listener and the lifecycle listeners of the plugins.
 */
public class GlobalData {
    private static Application sContext;
    /**
     * Never null: it starts empty, and setProperties swaps a null argument for a new empty set.
     */
    private static Properties sProperties = new Properties();
    private static Activity sMainActivity;
    private static AllInInitListener sAllInSdkListener;
    /**
     * CopyOnWriteArrayList lets the list be iterated while a listener is added, and clearing it in
     * place keeps the same list object for every caller.
     */
    private static final List<ActivityLifeCycleListener> sLifeCycleListeners = new CopyOnWriteArrayList<>();

    public static Application getContext() {
        return sContext;
    }

    public static void setContext(Application context) {
        sContext = context;
    }

    public static Properties getProperties() {
        return sProperties;
    }

    public static void setProperties(Properties properties) {
        sProperties = properties != null ? properties : new Properties();
    }

    public static String getPropertyByKey(String key, String def) {
        // Returns def when the key is absent; for example, a missing key with def "0" gives "0".
        return sProperties.getProperty(key, def);
    }

    public static Activity getMainActivity() {
        return sMainActivity;
    }

    public static void setMainActivity(Activity mainActivity) {
        sMainActivity = mainActivity;
    }

    public static AllInInitListener getAllInSdkListener() {
        return sAllInSdkListener;
    }

    public static void setAllInSdkListener(AllInInitListener listener) {
        sAllInSdkListener = listener;
    }

    /**
     * Returns the live list, not a copy, so init can clear it through this getter.
     */
    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return sLifeCycleListeners;
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        sLifeCycleListeners.add(listener);
    }
}
