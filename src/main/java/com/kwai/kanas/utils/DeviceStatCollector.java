/*
 * Takes one battery sample from a battery broadcast, then gathers display, memory, CPU, audio,
 * disk, phone identifier, notification and permission state into a device stat event for Kanas.
 * The event is built on a single background thread. start registers the receiver. The receiver
 * unregisters itself on the first broadcast that carries extras, stores the battery values and
 * queues the event build, so each start call yields at most one event. The volatile battery fields
 * carry values from the thread that delivers the broadcast to the executor thread, which reads
 * them.
 */
package com.kwai.kanas.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.concurrent.DefaultThreadFactory;
import com.kwai.kanas.interfaces.KanasConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DeviceStatCollector {
  /**
   * A single worker thread keeps event building, which does disk and system-service queries, off
   * the broadcast thread and runs one build at a time.
   */
  private final Executor mExecutor =
      Executors.newSingleThreadExecutor(new DefaultThreadFactory("device-stat-collector"));
  private final Context mContext;
  /**
   * Supplies extra directories whose space is added to the app disk usage.
   */
  private final KanasConfig mConfig;

  private volatile int mBatteryTemperature;
  private volatile int mBatteryLevel;
  private volatile boolean mIsCharging;

  private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        // Unregistering first makes the receiver one-shot; calling start again registers it for
        // another sample.
        stop();

        // Missing extras default to 0, and a missing status defaults to -1, which counts as not
        // charging.
        mBatteryTemperature = extras.getInt("temperature", 0);
        mBatteryLevel = extras.getInt("level", 0);
        int status = extras.getInt("status", -1);
        mIsCharging =
            status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        mExecutor.execute(new Runnable() {
          @Override
          public void run() {
            ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
            statPackage.deviceStatEvent = buildDeviceStatEvent();
            // Runs on the executor thread and hands the finished package to the Kanas singleton.
            Kanas.get().addStatEvent(statPackage);
          }
        });
      }
    }
  };

  public DeviceStatCollector(Context context, KanasConfig config) {
    mContext = context;
    mConfig = config;
  }

  /**
   * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the current
   * battery state right away rather than waiting for a change.
   */
  public void start() {
    mContext.getApplicationContext().registerReceiver(
        mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  private void stop() {
    // Must only run while the receiver is registered, because unregistering a receiver that is not
    // registered throws IllegalArgumentException.
    mContext.getApplicationContext().unregisterReceiver(mBatteryInfoReceiver);
  }

  /**
   * Only the battery fields come from the receiver; every other value is queried fresh on each
   * call. Sizes are converted to MiB with >> 20, so 4 GiB (4294967296 bytes) gives 4096.
   */
  private ClientStat.DeviceStatEvent buildDeviceStatEvent() {
    final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

    ClientStat.DeviceStatEvent devicePackage = new ClientStat.DeviceStatEvent();

    // Reports the numeric SDK level as a string, so level 28 becomes "28".
    devicePackage.osVersion = String.valueOf(Build.VERSION.SDK_INT);
    devicePackage.model = Build.MODEL;
    devicePackage.densityDpi = dm.densityDpi;
    devicePackage.screenWidth = dm.widthPixels;
    devicePackage.screenHeight = dm.heightPixels;

    devicePackage.battery = mBatteryLevel;
    devicePackage.batteryTemperature = mBatteryTemperature;
    devicePackage.charging = mIsCharging;
    devicePackage.shumengId = "";
    devicePackage.umengId = "";
    // A null Android ID is reported as an empty string.
    devicePackage.androidId = GuavaUtil.fromNullable(SystemUtils.getAndroidId(mContext), "");

    long totalMemoryBytes = SystemUtils.getTotalMemoryBytes(mContext);
    long freeMemory = SystemUtils.getAvailableMemBytes(mContext);
    devicePackage.memory = (int) (totalMemoryBytes >> 20);
    // Stays 0 when total memory is reported as 0, which avoids dividing by zero.
    double memoryUsage = 0;
    if (totalMemoryBytes != 0) {
      // Used memory as a percent of total, in float arithmetic. For example, 1 GiB free of 4 GiB
      // gives 75.
      memoryUsage = (totalMemoryBytes - freeMemory) * 1f / totalMemoryBytes * 100;
    }
    devicePackage.cpuCores = SystemUtils.getCpuCoreCount();
    devicePackage.memoryUsage = memoryUsage;
    devicePackage.cpuUsage = SystemUtils.readAdjustedCpuUsage();

    devicePackage.volume = 100f * SystemUtils.getCurrentVolume(mContext);
    // Scales a 0 to 255 reading to a percentage: 255 gives 100 and 128 gives about 50.2.
    devicePackage.brightness =
        SystemUtils.getScreenBrightness(mContext) * 100 / 255f;
    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    // When the audio service is missing, no earphone is reported.
    devicePackage.usingEarphone = audioManager == null ? false : audioManager.isWiredHeadsetOn();

    devicePackage.diskAll = (int) (SystemUtils.getRomTotalSpace() >> 20);
    devicePackage.diskFree = (int) (SystemUtils.getRomAvailableSpace() >> 20);

    // App disk usage sums three sources and converts the total to MiB: the parent of the internal
    // files directory, the parent of the external cache directory when external storage is
    // available, and each extra directory from the config.
    long totalDiskUsage = 0;
    totalDiskUsage += SystemUtils.getDirectoryTotalSpace(mContext.getFilesDir().getParentFile());
    File appPrivateExternalDir = mContext.getExternalCacheDir();
    if (appPrivateExternalDir != null) {
      totalDiskUsage += SystemUtils.getDirectoryTotalSpace(appPrivateExternalDir.getParentFile());
    }
    for (File f : mConfig.appDiskUsageAdditionalDirs()) {
      totalDiskUsage += SystemUtils.getDirectoryTotalSpace(f);
    }
    devicePackage.appDiskUsed = (int)(totalDiskUsage >> 20);

    devicePackage.imsi = PhoneUtils.getIMSI(mContext);
    devicePackage.imei = PhoneUtils.getDefaultImeiOrMeid(mContext);
    devicePackage.imeis = GuavaUtil.toArray(PhoneUtils.getDeviceIds(mContext), String.class);

    ClientStat.NotificationSettingPackage settingPackage =
        new ClientStat.NotificationSettingPackage();
    // Code 0 means not determinable below KitKat. Otherwise 3 means enabled and 2 means disabled,
    // the same codes getSwitchStatusPackage uses.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      settingPackage.notificationCenterSetting = 0;
    } else {
      NotificationManager notificationManager =
          (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
      boolean isOpened = areNotificationsEnabled(notificationManager);
      settingPackage.notificationCenterSetting = isOpened ? 3 : 2;
    }
    devicePackage.notificationSetting = settingPackage;

    // Runtime permission status is reported only from Marshmallow on, where checkSelfPermission
    // exists. The slot order is fixed: camera, contacts, location, microphone, phone, storage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      devicePackage.permissionAuthorizationStatus =
          new ClientStat.SwitchAuthorizationStatusPackage[6];
      devicePackage.permissionAuthorizationStatus[0] =
          getSwitchStatusPackage("camera", hasPermission(Manifest.permission.CAMERA));
      devicePackage.permissionAuthorizationStatus[1] =
          getSwitchStatusPackage("contacts", hasPermission(Manifest.permission.READ_CONTACTS));
      devicePackage.permissionAuthorizationStatus[2] =
          getSwitchStatusPackage("location", hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
      devicePackage.permissionAuthorizationStatus[3] =
          getSwitchStatusPackage("microphone", hasPermission(Manifest.permission.RECORD_AUDIO));
      devicePackage.permissionAuthorizationStatus[4] =
          getSwitchStatusPackage("phone", hasPermission(Manifest.permission.READ_PHONE_STATE));
      devicePackage.permissionAuthorizationStatus[5] =
          getSwitchStatusPackage("storage", hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    return devicePackage;
  }

  private ClientStat.SwitchAuthorizationStatusPackage getSwitchStatusPackage(String name, boolean authorized) {
    ClientStat.SwitchAuthorizationStatusPackage statusPackage =
        new ClientStat.SwitchAuthorizationStatusPackage();
    statusPackage.name = name;
    // Granted is encoded as 3 and denied as 2.
    statusPackage.status = authorized ? 3 : 2;
    return statusPackage;
  }

  /**
   * Callers must check the SDK level first, as buildDeviceStatEvent does.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private boolean hasPermission(String permission) {
    return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
  private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

  /**
   * Picks the check by SDK level. Nougat and above ask NotificationManager directly. KitKat up to
   * just below Nougat reach AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant
   * through reflection. Older levels, and any reflection failure, report notifications as enabled.
   */
  public boolean areNotificationsEnabled(NotificationManager notificationManager) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return notificationManager.areNotificationsEnabled();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = mContext.getApplicationInfo();
      String pkg = mContext.getApplicationContext().getPackageName();
      int uid = appInfo.uid;

      try {
        Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
        Method checkOpNoThrowMethod =
            appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
        // The field is static, so the object passed to get is ignored.
        int value = (int) opPostNotificationValue.get(Integer.class);

        // Only MODE_ALLOWED counts as enabled; every other mode returned counts as disabled.
        return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg)
            == AppOpsManager.MODE_ALLOWED);
      } catch (ClassNotFoundException
          | NoSuchMethodException
          | NoSuchFieldException
          | InvocationTargetException
          | IllegalAccessException
          | RuntimeException e) {
        // When the reflective check cannot run, notifications are reported as enabled.
        return true;
      }
    }
    else {
      return true;
    }
  }
}
