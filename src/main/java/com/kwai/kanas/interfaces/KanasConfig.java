/*
 * Immutable settings made through builder(context), whose defaults cover product, productName and
 * the extra dirs. Its build() fills a missing device id before the final value is made. Kanas
 * reads the identity fields into every event and the crash and launch flags at start. The other
 * settings are only declared here.
 */
package com.kwai.kanas.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * How the log library runs: the app's identity, the collector's hosts, the upload period and
 * retries, and which crashes and events it records by itself.
 */
public abstract class KanasConfig {
  /**
   * Preferences file and key where the generated device id is kept across launches.
   */
  private static final String PREFS = "kanas";
  private static final String KEY_DEVICE_ID = "device_id";

  public abstract Context context();

  public abstract String channel();

  @Nullable
  public abstract String deviceId();

  public abstract int platform();

  @Deprecated
  public abstract int product();

  public abstract String productName();

  @Nullable
  public abstract String clientId();

  public abstract KanasAgent agent();

  public abstract List<String> hosts();

  @Nullable
  public abstract String iuId();

  @Nullable
  public abstract String umengAppKey();

  public abstract boolean debugMode();

  public abstract boolean encryptLog();

  public abstract long logReportIntervalMs();

  public abstract int maxRetryCount();

  public abstract long failedLogRetentionTimeMs();

  public abstract boolean monitorJavaCrash();

  public abstract boolean monitorNativeCrash();

  public abstract float apiSuccessSampleRatio();

  public abstract List<File> appDiskUsageAdditionalDirs();

  public abstract boolean autoLaunchEvent();

  public abstract Builder toBuilder();

  /**
   * product 0, an empty productName and no additional dirs, unless set.
   */
  public static Builder builder(Context context) {
    // Properties with no default and no @Nullable, such as channel, agent, hosts and the boolean
    // and number settings, must still be set, or autoBuild throws.
    return new AutoValue_KanasConfig.Builder()
        .context(context)
        .product(0)
        .productName("")
        .appDiskUsageAdditionalDirs(Collections.<File>emptyList());
  }

  public abstract static class Builder {
    public abstract Builder context(Context context);

    public abstract Builder channel(String channel);

    public abstract Builder deviceId(@Nullable String deviceId);

    public abstract Builder platform(int platform);

    public abstract Builder product(int product);

    public abstract Builder productName(String productName);

    public abstract Builder clientId(String clientId);

    public abstract Builder agent(KanasAgent agent);

    public abstract Builder hosts(List<String> hosts);

    public abstract Builder iuId(@Nullable String iuId);

    public abstract Builder umengAppKey(String umengAppKey);

    public abstract Builder debugMode(boolean debugMode);

    public abstract Builder encryptLog(boolean encryptLog);

    public abstract Builder logReportIntervalMs(long logReportIntervalMs);

    public abstract Builder maxRetryCount(int maxRetryCount);

    public abstract Builder failedLogRetentionTimeMs(long failedLogRetentionTimeMs);

    public abstract Builder monitorJavaCrash(boolean monitorJavaCrash);

    public abstract Builder monitorNativeCrash(boolean monitorNativeCrash);

    public abstract Builder apiSuccessSampleRatio(float apiSuccessSampleRatio);

    public abstract Builder appDiskUsageAdditionalDirs(List<File> appDiskUsageAdditionalDirs);

    public abstract Builder autoLaunchEvent(boolean autoLaunchEvent);

    abstract KanasConfig autoBuild();

    /**
     * Without a deviceId, the device's own one: a random id made on first use and kept in the
     * app's preferences.
     */
    public KanasConfig build() {
      // autoBuild runs first, so a missing required property fails before any preferences are
      // touched.
      KanasConfig config = autoBuild();
      // Any device id given to the builder wins; preferences are then neither read nor written.
      if (config.deviceId() != null) {
        return config;
      }
      SharedPreferences prefs = config.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      String deviceId = prefs.getString(KEY_DEVICE_ID, null);
      // First run only: the random id is saved with apply, which writes asynchronously, and later
      // builds read it back from the same preferences.
      if (deviceId == null) {
        deviceId = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
      }
      // A second autoBuild makes the final value, equal to the first except for deviceId.
      return config.toBuilder().deviceId(deviceId).autoBuild();
    }
  }
}
