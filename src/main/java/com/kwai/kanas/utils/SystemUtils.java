/*
 * Package-private static readers of device state: memory through ActivityManager, the data
 * partition's size through StatFs, CPU use, music volume, screen brightness and the size of a
 * directory tree. Each call reads the system afresh; nothing is cached.
 */
package com.kwai.kanas.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;

/**
 * Reads the device's state for DeviceStatCollector.
 */
class SystemUtils {

  static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  static long getTotalMemoryBytes(Context context) {
    // Gives 0 when no ActivityManager was available, because memoryInfo then returns an unfilled
    // MemoryInfo.
    return memoryInfo(context).totalMem;
  }

  static long getAvailableMemBytes(Context context) {
    return memoryInfo(context).availMem;
  }

  static int getCpuCoreCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  /**
   * The app's CPU time since its process started, in percent of what all cores could give; 0
   * before API 24, which has no process start time.
   */
  static float readAdjustedCpuUsage() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return 0;
    }
    long wall = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    // The wall <= 0 guard avoids dividing by zero. Example: 2000 ms of CPU over 10000 ms on 4
    // cores gives 100 * 2000 / 10000 / 4 = 5.
    return wall <= 0 ? 0 : 100f * Process.getElapsedCpuTime() / wall / getCpuCoreCount();
  }

  /**
   * The music volume, 0 to 1.
   */
  static float getCurrentVolume(Context context) {
    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int max = audio == null ? 0 : audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // A maximum of 0, or a missing AudioManager, gives 0 rather than a division by zero. Example:
    // level 5 of 15 gives about 0.33.
    return max == 0 ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
  }

  /**
   * 0 to 255.
   */
  static int getScreenBrightness(Context context) {
    // Falls back to 0 when the setting cannot be read.
    return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
  }

  static long getRomTotalSpace() {
    // Each call builds a new StatFs, so the figure is current when it is read.
    return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
  }

  static long getRomAvailableSpace() {
    return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
  }

  /**
   * The bytes of all files under dir.
   */
  static long getDirectoryTotalSpace(File dir) {
    // listFiles returns null for a plain file, an unreadable directory, or a path that does not
    // exist.
    File[] files = dir == null ? null : dir.listFiles();
    if (files == null) {
      // A plain file contributes its own length; a null dir contributes 0.
      return dir == null ? 0 : dir.length();
    }
    long total = 0;
    for (File file : files) {
      // Recurses into subdirectories. Only file lengths are summed; directory entries themselves
      // add nothing.
      total += file.isDirectory() ? getDirectoryTotalSpace(file) : file.length();
    }
    return total;
  }

  private static ActivityManager.MemoryInfo memoryInfo(Context context) {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null) {
      am.getMemoryInfo(info);
    }
    return info;
  }
}
