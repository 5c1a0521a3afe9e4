/*
 * Does the start-up and permission work behind AllInSDKClient. init fills GlobalData, loads and
 * starts the plugins and reports success; checkPermission decides whether a login can go on now or
 * must wait for the permission dialog; getChannel asks the channel plugin. checkPermission reads
 * the context and main activity that init stores, so init must run first.
 */
package com.kwai.opensdk.allin.internal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.internal.dataloader.XmlDataLoader;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.AllInPay;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.ISdk;
import com.kwai.opensdk.allin.internal.push.PushImpl;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.share.ShareImpl;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class AllInSDKClientImpl {

    /**
     * Runtime permissions the SDK needs before a login: the phone state and the storage that
     * DataUtil keeps the device id in.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Loads the developer config and the plugins of allin_plugin_config.xml, then starts the log,
     * channel, user, pay, share and push plugins in that order and tells the listener. The
     * plugins are created once per process; a second init, as after the main activity is
     * recreated, starts the same plugins again on a cleared set of lifecycle listeners.
     */
    public static void init(Activity activity, AllInInitListener listener) {
        // The application is stored as context, so it stays valid when the activity is recreated.
        Application application = activity.getApplication();
        GlobalData.setContext(application);
        GlobalData.setMainActivity(activity);
        GlobalData.setAllInSdkListener(listener);
        // If no config is found and this is null, GlobalData keeps an empty set, so lookups fall
        // back to their defaults.
        GlobalData.setProperties(AllInSdkUtil.getProperties(application, Constant.ChannelConfig));
        PluginsManager plugins = PluginsManager.getInstance();
        // Loading only while no plugin of any type is registered keeps a second init from adding
        // every plugin twice.
        if (plugins.getPluginList(Object.class).isEmpty()) {
            XmlDataLoader.load(application, Constant.Plugins, plugins);
        }
        GlobalData.getActivityLifeCycleListener().clear();
        // Unregistering first keeps ActivityLifeCycleManager in the application's callbacks only
        // once, even after a second init.
        application.unregisterActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        for (ILog log : plugins.getPluginList(ILog.class)) {
            // A log plugin that needs a higher API level is skipped, for example getMinSupport 21
            // on an API 19 device.
            if (Build.VERSION.SDK_INT >= log.getMinSupport()) {
                log.onAppCreate(application, getChannel());
            }
        }
        // With no channel plugin, both channel steps are skipped and the facades still start.
        ISdk sdk = plugins.getPluginInstance(ISdk.class);
        if (sdk != null) {
            sdk.initSDK(application);
        }
        AllInUser.getInstance().init();
        AllInPay.getInstance().init();
        ShareImpl.getInstance().init();
        PushImpl.init();
        if (sdk != null) {
            // initSDK runs before the facades start and onInit runs after push, so the channel
            // plugin sees the whole start-up.
            sdk.onInit();
        }
        // Success is reported whatever happened above; nothing in this method calls onError.
        listener.onSuccess();
    }

    /**
     * True when the SDK's runtime permissions are granted, or below API 23. Otherwise the main
     * activity asks for them with requestCode, on the UI thread, and the caller waits for the
     * result.
     */
    public static boolean checkPermission(final int requestCode) {
        // Below API 23, permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only missing permissions are collected, so the dialog never asks for one already
            // granted.
            if (GlobalData.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        final String[] permissions = missing.toArray(new String[0]);
        // requestPermissions needs the activity and is posted to the UI thread; its result reaches
        // the activity's onRequestPermissionsResult with this requestCode.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                GlobalData.getMainActivity().requestPermissions(permissions, requestCode);
            }
        });
        // false means the request is pending, not refused.
        return false;
    }

    /**
     * The channel of the channel plugin, or "" when none is loaded.
     */
    public static String getChannel() {
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        return sdk != null ? sdk.getChannel() : "";
    }
}
