/*
 * Static helpers that describe the device and process for logging: the installed app list with
 * running flags, an Accept-Language style locale tag, and the current process name with a
 * main-process check. getInstalledApps relies on getRunningApps for its running flags. Once found,
 * the process name is cached in a static field, so later calls skip the ActivityManager query.
 */
package com.kwai.kanas.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.kuaishou.protobuf.log.nano.ClientBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DeviceUtils {
  private static String sProcessName;

  @NonNull
  public static List<ClientBase.ApplicationPackage> getInstalledApps(Context context) {
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> packages = pm.getInstalledPackages(0);
    List<ClientBase.ApplicationPackage> installedApps = new ArrayList<>();

    Set<String> runningApps = getRunningApps(context);

    for (PackageInfo info : packages) {
      ClientBase.ApplicationPackage appPackage = new ClientBase.ApplicationPackage();
      // name
      appPackage.name = info.applicationInfo.loadLabel(pm).toString();

      appPackage.packageName = info.packageName == null ? "" : info.packageName;
      appPackage.versionCode = info.versionCode;
      appPackage.versionName = info.versionName == null ? "" : info.versionName;

      int flags = info.applicationInfo.flags;
      // Only preinstalled apps that have not been updated count as system apps; an updated system
      // app reports false.
      appPackage.system = ((flags & ApplicationInfo.FLAG_SYSTEM) != 0
          && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);

      appPackage.running = runningApps.contains(appPackage.packageName);

      installedApps.add(appPackage);
    }
    return installedApps;
  }

  /**
   * Joins the language and the lowercased country, so a zh_CN default locale gives zh-cn; an empty
   * country leaves only the language, such as en.
   */
  public static String getAcceptLanguage() {
    String lang = Locale.getDefault().getLanguage();
    String country = Locale.getDefault().getCountry();

    if (!TextUtils.isEmpty(country)) {
      lang += "-" + country.toLowerCase();
    }
    return lang;
  }

  public static boolean isInMainProcess(Context context) {
    String pName = getProcessName(context);
    // The main process is the one whose name exactly equals the package name; an empty name is
    // never treated as main.
    return !TextUtils.isEmpty(pName) && pName.equals(context.getPackageName());
  }

  public static String getProcessName(Context context) {
    // Only a non-empty name is cached, so an empty result caused by a missing service or no
    // matching pid is retried on the next call.
    if (!TextUtils.isEmpty(sProcessName)) {
      return sProcessName;
    }
    int pid = android.os.Process.myPid();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return "";
    }
    List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
    if (appProcessList != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : appProcessList) {
        if (processInfo.pid == pid) {
          sProcessName = processInfo.processName;
          return sProcessName;
        }
      }
    }
    return "";
  }

  private static Set<String> getRunningApps(Context context) {
    Set<String> runningApps = new HashSet<>();
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      return runningApps;
    }
    List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo process : processes) {
        // One process can host several packages through pkgList, and all of them count as running.
        runningApps.addAll(Arrays.asList(process.pkgList));
      }
    }
    return runningApps;
  }
}
