/*
 * Holds an immutable configuration of twenty-one values: the Android Context, channel, ids,
 * platform and product codes, the agent, host list, logging and retry settings, crash-monitoring
 * switches, a sampling ratio, extra directories and a launch-event flag. Instances come from the
 * nested Builder, whose setters reject null for the required object fields and whose autoBuild
 * lists every required property still unset before constructing. toBuilder reverses this by
 * copying every field into a new Builder, so one config can be derived from another by changing a
 * few values. equals and hashCode cover all fields in the same order and treat the four nullable
 * strings alike, keeping the two consistent.
 */
package com.kwai.kanas.interfaces;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;

final class AutoValue_KanasConfig extends KanasConfig {

  private final Context context;

  private final String channel;

  private final String deviceId;

  private final int platform;

  private final int product;

  private final String productName;

  private final String clientId;

  private final KanasAgent agent;

  private final List<String> hosts;

  private final String iuId;

  private final String umengAppKey;

  private final boolean debugMode;

  private final boolean encryptLog;

  private final long logReportIntervalMs;

  private final int maxRetryCount;

  private final long failedLogRetentionTimeMs;

  private final boolean monitorJavaCrash;

  private final boolean monitorNativeCrash;

  private final float apiSuccessSampleRatio;

  private final List<File> appDiskUsageAdditionalDirs;

  private final boolean autoLaunchEvent;

  /**
   * Private, reached only from Builder.autoBuild after its checks, so context, channel,
   * productName, agent, hosts and appDiskUsageAdditionalDirs are non-null here and equals and
   * hashCode can dereference them without guards.
   */
  private AutoValue_KanasConfig(
      Context context,
      String channel,
      @Nullable String deviceId,
      int platform,
      int product,
      String productName,
      @Nullable String clientId,
      KanasAgent agent,
      List<String> hosts,
      @Nullable String iuId,
      @Nullable String umengAppKey,
      boolean debugMode,
      boolean encryptLog,
      long logReportIntervalMs,
      int maxRetryCount,
      long failedLogRetentionTimeMs,
      boolean monitorJavaCrash,
      boolean monitorNativeCrash,
      float apiSuccessSampleRatio,
      List<File> appDiskUsageAdditionalDirs,
      boolean autoLaunchEvent) {
    this.context = context;
    this.channel = channel;
    this.deviceId = deviceId;
    this.platform = platform;
    this.product = product;
    this.productName = productName;
    this.clientId = clientId;
    this.agent = agent;
    this.hosts = hosts;
    this.iuId = iuId;
    this.umengAppKey = umengAppKey;
    this.debugMode = debugMode;
    this.encryptLog = encryptLog;
    this.logReportIntervalMs = logReportIntervalMs;
    this.maxRetryCount = maxRetryCount;
    this.failedLogRetentionTimeMs = failedLogRetentionTimeMs;
    this.monitorJavaCrash = monitorJavaCrash;
    this.monitorNativeCrash = monitorNativeCrash;
    this.apiSuccessSampleRatio = apiSuccessSampleRatio;
    this.appDiskUsageAdditionalDirs = appDiskUsageAdditionalDirs;
    this.autoLaunchEvent = autoLaunchEvent;
  }

  @Override
  public Context context() {
    return context;
  }

  @Override
  public String channel() {
    return channel;
  }

  @Nullable
  @Override
  public String deviceId() {
    return deviceId;
  }

  @Override
  public int platform() {
    return platform;
  }

  @Deprecated
  @Override
  public int product() {
    return product;
  }

  @Override
  public String productName() {
    return productName;
  }

  @Nullable
  @Override
  public String clientId() {
    return clientId;
  }

  @Override
  public KanasAgent agent() {
    return agent;
  }

  @Override
  public List<String> hosts() {
    return hosts;
  }

  @Nullable
  @Override
  public String iuId() {
    return iuId;
  }

  @Nullable
  @Override
  public String umengAppKey() {
    return umengAppKey;
  }

  @Override
  public boolean debugMode() {
    return debugMode;
  }

  @Override
  public boolean encryptLog() {
    return encryptLog;
  }

  @Override
  public long logReportIntervalMs() {
    return logReportIntervalMs;
  }

  @Override
  public int maxRetryCount() {
    return maxRetryCount;
  }

  @Override
  public long failedLogRetentionTimeMs() {
    return failedLogRetentionTimeMs;
  }

  @Override
  public boolean monitorJavaCrash() {
    return monitorJavaCrash;
  }

  @Override
  public boolean monitorNativeCrash() {
    return monitorNativeCrash;
  }

  @Override
  public float apiSuccessSampleRatio() {
    return apiSuccessSampleRatio;
  }

  @Override
  public List<File> appDiskUsageAdditionalDirs() {
    return appDiskUsageAdditionalDirs;
  }

  @Override
  public boolean autoLaunchEvent() {
    return autoLaunchEvent;
  }

  @Override
  public String toString() {
    // Prints every field in declaration order; nullable strings that were never set print as null.
    return "KanasConfig{"
        + "context=" + context + ", "
        + "channel=" + channel + ", "
        + "deviceId=" + deviceId + ", "
        + "platform=" + platform + ", "
        + "product=" + product + ", "
        + "productName=" + productName + ", "
        + "clientId=" + clientId + ", "
        + "agent=" + agent + ", "
        + "hosts=" + hosts + ", "
        + "iuId=" + iuId + ", "
        + "umengAppKey=" + umengAppKey + ", "
        + "debugMode=" + debugMode + ", "
        + "encryptLog=" + encryptLog + ", "
        + "logReportIntervalMs=" + logReportIntervalMs + ", "
        + "maxRetryCount=" + maxRetryCount + ", "
        + "failedLogRetentionTimeMs=" + failedLogRetentionTimeMs + ", "
        + "monitorJavaCrash=" + monitorJavaCrash + ", "
        + "monitorNativeCrash=" + monitorNativeCrash + ", "
        + "apiSuccessSampleRatio=" + apiSuccessSampleRatio + ", "
        + "appDiskUsageAdditionalDirs=" + appDiskUsageAdditionalDirs + ", "
        + "autoLaunchEvent=" + autoLaunchEvent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof KanasConfig) {
      KanasConfig that = (KanasConfig) o;
      // Compares through the other object's accessors, so any KanasConfig implementation can be
      // equal; apiSuccessSampleRatio is compared by bit pattern, so two NaN ratios are equal while
      // 0.0f and -0.0f are not, matching the hashCode below.
      return (this.context.equals(that.context()))
           && (this.channel.equals(that.channel()))
           && (this.deviceId == null ? that.deviceId() == null : this.deviceId.equals(that.deviceId()))
           && (this.platform == that.platform())
           && (this.product == that.product())
           && (this.productName.equals(that.productName()))
           && (this.clientId == null ? that.clientId() == null : this.clientId.equals(that.clientId()))
           && (this.agent.equals(that.agent()))
           && (this.hosts.equals(that.hosts()))
           && (this.iuId == null ? that.iuId() == null : this.iuId.equals(that.iuId()))
           && (this.umengAppKey == null ? that.umengAppKey() == null : this.umengAppKey.equals(that.umengAppKey()))
           && (this.debugMode == that.debugMode())
           && (this.encryptLog == that.encryptLog())
           && (this.logReportIntervalMs == that.logReportIntervalMs())
           && (this.maxRetryCount == that.maxRetryCount())
           && (this.failedLogRetentionTimeMs == that.failedLogRetentionTimeMs())
           && (this.monitorJavaCrash == that.monitorJavaCrash())
           && (this.monitorNativeCrash == that.monitorNativeCrash())
           && (Float.floatToIntBits(this.apiSuccessSampleRatio) == Float.floatToIntBits(that.apiSuccessSampleRatio()))
           && (this.appDiskUsageAdditionalDirs.equals(that.appDiskUsageAdditionalDirs()))
           && (this.autoLaunchEvent == that.autoLaunchEvent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 then XORs in
    // that field's hash; null optional strings contribute 0 and booleans contribute 1231 or 1237.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= context.hashCode();
    h$ *= 1000003;
    h$ ^= channel.hashCode();
    h$ *= 1000003;
    h$ ^= (deviceId == null) ? 0 : deviceId.hashCode();
    h$ *= 1000003;
    // Int fields are mixed in as their own value, e.g. a platform of 2 XORs in 2.
    h$ ^= platform;
    h$ *= 1000003;
    h$ ^= product;
    h$ *= 1000003;
    h$ ^= productName.hashCode();
    h$ *= 1000003;
    h$ ^= (clientId == null) ? 0 : clientId.hashCode();
    h$ *= 1000003;
    h$ ^= agent.hashCode();
    h$ *= 1000003;
    h$ ^= hosts.hashCode();
    h$ *= 1000003;
    h$ ^= (iuId == null) ? 0 : iuId.hashCode();
    h$ *= 1000003;
    h$ ^= (umengAppKey == null) ? 0 : umengAppKey.hashCode();
    h$ *= 1000003;
    h$ ^= debugMode ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= encryptLog ? 1231 : 1237;
    h$ *= 1000003;
    // Folds the 64-bit value into 32 bits by XORing its high and low halves, as Long.hashCode
    // does; for an interval of 30000 ms the high half is 0, so the result is 30000.
    h$ ^= (int) ((logReportIntervalMs >>> 32) ^ logReportIntervalMs);
    h$ *= 1000003;
    h$ ^= maxRetryCount;
    h$ *= 1000003;
    // Same fold as above; a retention of 2^32 + 5 ms has high half 1, and the cast keeps the low
    // bits of 1 ^ 5, giving 4.
    h$ ^= (int) ((failedLogRetentionTimeMs >>> 32) ^ failedLogRetentionTimeMs);
    h$ *= 1000003;
    h$ ^= monitorJavaCrash ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= monitorNativeCrash ? 1231 : 1237;
    h$ *= 1000003;
    // Uses the float's bit pattern so hashing agrees with the bitwise comparison in equals.
    h$ ^= Float.floatToIntBits(apiSuccessSampleRatio);
    h$ *= 1000003;
    h$ ^= appDiskUsageAdditionalDirs.hashCode();
    h$ *= 1000003;
    h$ ^= autoLaunchEvent ? 1231 : 1237;
    return h$;
  }

  /**
   * Returns a fresh builder preloaded with this config's values; setting values on it leaves this
   * instance untouched, since every field here is final.
   */
  @Override
  public KanasConfig.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Every field is a reference type so that null means never set; autoBuild relies on this to tell
   * an unset platform or flag from one explicitly set to 0 or false.
   */
  static final class Builder extends KanasConfig.Builder {
    private Context context;
    private String channel;
    private String deviceId;
    private Integer platform;
    private Integer product;
    private String productName;
    private String clientId;
    private KanasAgent agent;
    private List<String> hosts;
    private String iuId;
    private String umengAppKey;
    private Boolean debugMode;
    private Boolean encryptLog;
    private Long logReportIntervalMs;
    private Integer maxRetryCount;
    private Long failedLogRetentionTimeMs;
    private Boolean monitorJavaCrash;
    private Boolean monitorNativeCrash;
    private Float apiSuccessSampleRatio;
    private List<File> appDiskUsageAdditionalDirs;
    private Boolean autoLaunchEvent;
    Builder() {
    }
    /**
     * Called only from toBuilder with this instance, whose required fields are non-null; primitive
     * accessors are autoboxed, so autoBuild on an unchanged copy passes every check.
     */
    private Builder(KanasConfig source) {
      this.context = source.context();
      this.channel = source.channel();
      this.deviceId = source.deviceId();
      this.platform = source.platform();
      this.product = source.product();
      this.productName = source.productName();
      this.clientId = source.clientId();
      this.agent = source.agent();
      this.hosts = source.hosts();
      this.iuId = source.iuId();
      this.umengAppKey = source.umengAppKey();
      this.debugMode = source.debugMode();
      this.encryptLog = source.encryptLog();
      this.logReportIntervalMs = source.logReportIntervalMs();
      this.maxRetryCount = source.maxRetryCount();
      this.failedLogRetentionTimeMs = source.failedLogRetentionTimeMs();
      this.monitorJavaCrash = source.monitorJavaCrash();
      this.monitorNativeCrash = source.monitorNativeCrash();
      this.apiSuccessSampleRatio = source.apiSuccessSampleRatio();
      this.appDiskUsageAdditionalDirs = source.appDiskUsageAdditionalDirs();
      this.autoLaunchEvent = source.autoLaunchEvent();
    }
    /**
     * Required object setters throw NullPointerException at once, naming the property, so a null
     * is caught where it is passed rather than later in autoBuild.
     */
    @Override
    public KanasConfig.Builder context(Context context) {
      if (context == null) {
        throw new NullPointerException("Null context");
      }
      this.context = context;
      return this;
    }
    @Override
    public KanasConfig.Builder channel(String channel) {
      if (channel == null) {
        throw new NullPointerException("Null channel");
      }
      this.channel = channel;
      return this;
    }
    /**
     * Optional: null is accepted and stored, and equals and hashCode treat null as an ordinary
     * value.
     */
    @Override
    public KanasConfig.Builder deviceId(@Nullable String deviceId) {
      this.deviceId = deviceId;
      return this;
    }
    /**
     * A primitive parameter cannot be null, so after this call the boxed field is set, which is
     * all autoBuild checks for platform.
     */
    @Override
    public KanasConfig.Builder platform(int platform) {
      this.platform = platform;
      return this;
    }
    @Override
    public KanasConfig.Builder product(int product) {
      this.product = product;
      return this;
    }
    @Override
    public KanasConfig.Builder productName(String productName) {
      if (productName == null) {
        throw new NullPointerException("Null productName");
      }
      this.productName = productName;
      return this;
    }
    /**
     * No null check here: clientId is optional, and a null stays null through autoBuild and is
     * returned as such by the nullable accessor.
     */
    @Override
    public KanasConfig.Builder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }
    @Override
    public KanasConfig.Builder agent(KanasAgent agent) {
      if (agent == null) {
        throw new NullPointerException("Null agent");
      }
      this.agent = agent;
      return this;
    }
    @Override
    public KanasConfig.Builder hosts(List<String> hosts) {
      if (hosts == null) {
        throw new NullPointerException("Null hosts");
      }
      this.hosts = hosts;
      return this;
    }
    @Override
    public KanasConfig.Builder iuId(@Nullable String iuId) {
      this.iuId = iuId;
      return this;
    }
    /**
     * Also optional with no null check; leaving it unset gives the same result as passing null.
     */
    @Override
    public KanasConfig.Builder umengAppKey(String umengAppKey) {
      this.umengAppKey = umengAppKey;
      return this;
    }
    @Override
    public KanasConfig.Builder debugMode(boolean debugMode) {
      this.debugMode = debugMode;
      return this;
    }
    @Override
    public KanasConfig.Builder encryptLog(boolean encryptLog) {
      this.encryptLog = encryptLog;
      return this;
    }
    @Override
    public KanasConfig.Builder logReportIntervalMs(long logReportIntervalMs) {
      this.logReportIntervalMs = logReportIntervalMs;
      return this;
    }
    @Override
    public KanasConfig.Builder maxRetryCount(int maxRetryCount) {
      this.maxRetryCount = maxRetryCount;
      return this;
    }
    @Override
    public KanasConfig.Builder failedLogRetentionTimeMs(long failedLogRetentionTimeMs) {
      this.failedLogRetentionTimeMs = failedLogRetentionTimeMs;
      return this;
    }
    @Override
    public KanasConfig.Builder monitorJavaCrash(boolean monitorJavaCrash) {
      this.monitorJavaCrash = monitorJavaCrash;
      return this;
    }
    @Override
    public KanasConfig.Builder monitorNativeCrash(boolean monitorNativeCrash) {
      this.monitorNativeCrash = monitorNativeCrash;
      return this;
    }
    /**
     * Stored without a range check, so whatever float is passed is exactly what
     * apiSuccessSampleRatio later returns.
     */
    @Override
    public KanasConfig.Builder apiSuccessSampleRatio(float apiSuccessSampleRatio) {
      this.apiSuccessSampleRatio = apiSuccessSampleRatio;
      return this;
    }
    @Override
    public KanasConfig.Builder appDiskUsageAdditionalDirs(List<File> appDiskUsageAdditionalDirs) {
      if (appDiskUsageAdditionalDirs == null) {
        throw new NullPointerException("Null appDiskUsageAdditionalDirs");
      }
      this.appDiskUsageAdditionalDirs = appDiskUsageAdditionalDirs;
      return this;
    }
    @Override
    public KanasConfig.Builder autoLaunchEvent(boolean autoLaunchEvent) {
      this.autoLaunchEvent = autoLaunchEvent;
      return this;
    }
    /**
     * Package-private, so code outside this package cannot call it directly. Checks the seventeen
     * required properties in declaration order, appending each missing name after a space, and
     * throws one IllegalStateException that lists them all; e.g. a builder given everything except
     * hosts and maxRetryCount fails with "Missing required properties: hosts maxRetryCount".
     */
    @Override
    KanasConfig autoBuild() {
      String missing = "";
      if (this.context == null) {
        missing += " context";
      }
      if (this.channel == null) {
        missing += " channel";
      }
      if (this.platform == null) {
        missing += " platform";
      }
      if (this.product == null) {
        missing += " product";
      }
      if (this.productName == null) {
        missing += " productName";
      }
      if (this.agent == null) {
        missing += " agent";
      }
      if (this.hosts == null) {
        missing += " hosts";
      }
      if (this.debugMode == null) {
        missing += " debugMode";
      }
      if (this.encryptLog == null) {
        missing += " encryptLog";
      }
      if (this.logReportIntervalMs == null) {
        missing += " logReportIntervalMs";
      }
      if (this.maxRetryCount == null) {
        missing += " maxRetryCount";
      }
      if (this.failedLogRetentionTimeMs == null) {
        missing += " failedLogRetentionTimeMs";
      }
      if (this.monitorJavaCrash == null) {
        missing += " monitorJavaCrash";
      }
      if (this.monitorNativeCrash == null) {
        missing += " monitorNativeCrash";
      }
      if (this.apiSuccessSampleRatio == null) {
        missing += " apiSuccessSampleRatio";
      }
      if (this.appDiskUsageAdditionalDirs == null) {
        missing += " appDiskUsageAdditionalDirs";
      }
      if (this.autoLaunchEvent == null) {
        missing += " autoLaunchEvent";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values are unboxed into the primitive constructor parameters; the checks above
      // guarantee none of them is null, so unboxing cannot throw here.
      return new AutoValue_KanasConfig(
          this.context,
          this.channel,
          this.deviceId,
          this.platform,
          this.product,
          this.productName,
          this.clientId,
          this.agent,
          this.hosts,
          this.iuId,
          this.umengAppKey,
          this.debugMode,
          this.encryptLog,
          this.logReportIntervalMs,
          this.maxRetryCount,
          this.failedLogRetentionTimeMs,
          this.monitorJavaCrash,
          this.monitorNativeCrash,
          this.apiSuccessSampleRatio,
          this.appDiskUsageAdditionalDirs,
          this.autoLaunchEvent);
    }
  }

}
