/*
 * Wraps the Kanas library. init reads key/value pairs from the kanas.properties asset, applies a
 * default for each setting it reads that is absent, and starts Kanas with a config whose agent
 * comes from ConfigKanas. After that, reportData routes each LogData by its LogType to a page,
 * task, element-show or launch event. unCaughtException records a one-line stack trace as an
 * exception event. KLogImpl calls init from onAppCreate, and every later call goes through the
 * same Kanas.get() instance.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;
import com.kwai.opensdk.allin.client.enums.LogType;
import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KanasHelper {

    /**
     * Asset file read by init; the keys below are the property names looked up in it.
     */
    private static final String PROPERTIES_FILENAME = "kanas.properties";
    private static final String KEY_PRODUCT_NAME = "key_product_name";
    private static final String KEY_PRODUCT = "key_product";
    private static final String KEY_HOSTS = "key_hosts";
    private static final String KEY_CLIENT_ID = "key_client_id";
    private static final String KEY_AGENT = "key_agent";
    private static final String KEY_PLATFORM = "key_platform";
    private static final String KEY_CHANNEL = "key_channel";
    private static final String KEY_DEBUG_MODE = "key_debug_mode";
    private static final String KEY_LOG_REPORT_INTERVAL_MS = "key_log_report_interval_ms";
    private static final String KEY_ENCRYPT_LOG = "key_encrypt_log";
    private static final String KEY_MAX_RETRY_COUNT = "key_max_retry_count";
    private static final String KEY_FAILED_LOG_RETENTION_TIME_MS = "key_failed_log_retention_time_ms";
    private static final String KEY_MONITOR_JAVA_CRASH = "key_monitor_java_crash";
    private static final String KEY_MONITOR_NATIVE_CRASH = "key_monitor_native_crash";
    private static final String KEY_API_SUCCESS_SAMPLE_RATIO = "key_api_success_sample_ratio";
    private static final String KEY_APP_DISK_USAGE_ADDITIONAL_DIRS = "key_app_disk_usage_additional_dirs";
    private static final String KEY_AUTO_LAUNCH_EVENT = "key_auto_launch_event";

    /**
     * Cleared on the first reportData, so the device id is logged only once.
     */
    private static boolean isFirst = true;

    public static void disableAutoPageView() {
        Kanas.get().disableAutoPageView();
    }
    public static void ApiTest() {
    }

    public static void reportData(LogData kanasData) {
        if (isFirst) {
            Flog.d("Kanas", "初始化完成：" + Kanas.get().getConfig().deviceId());
            isFirst = false;
        }

        // Types other than Element, TASK, PAGE and LAUNCH are ignored without error.
        LogType type = kanasData.getKanasType();
        if (type == LogType.Element) {
            sendElement(kanasData);
        } else if (type == LogType.TASK) {
            sendTask(kanasData);
        } else if (type == LogType.PAGE) {
            sendPage(kanasData);
        } else if (type == LogType.LAUNCH) {
            sendLaunch((kanasData));
        }

    }
/**
 * Sets the page as the current page instead of adding a separate event; createDuration takes the
 * LogData create time.
 */
private static void sendPage(LogData kanasData) {
    Page.Builder pageBuilder = Page.builder();
    pageBuilder
            .actionType(kanasData.getActionType())
            .name(kanasData.getName())
            .status(kanasData.getStatus())
            .createDuration(kanasData.getCreateTime())
            .params(kanasData.getParams())
             .details(kanasData.getDetails());
    Kanas.get().setCurrentPage(pageBuilder.build());
}
    /**
     * Builds a task event from the action, status, type, operation type and session id plus the
     * shared details, params and realtime flag.
     */
    private static void sendTask(LogData kanasData) {
    Task.Builder taskBuilder = Task.builder();
        taskBuilder
                .action(kanasData.getAction())/*动作*/
                .details(kanasData.getDetails())
                .realtime(kanasData.isRealTime()/*实时*/)
                .params(kanasData.getParams())
                 .operationType(kanasData.getOperationType()/*操作类型*/)
                .sessionId(kanasData.getSessionId()/*sessionId*/)
                .status(kanasData.getStatus())
                .type(kanasData.getType());
    Kanas.get().addTaskEvent(taskBuilder.build());
}
    /**
     * Element data is always sent as an element-show event and carries only action, details,
     * realtime and params.
     */
    private static void sendElement(LogData kanasData) {

        Element.Builder elementBuilder = Element.builder();
        elementBuilder
                .action(kanasData.getAction()/*动作*/)
                .details(kanasData.getDetails())
                .realtime(kanasData.isRealTime()/*实时*/)
                .params(kanasData.getParams());
        Kanas.get().addElementShowEvent(elementBuilder.build());
    }
    /**
     * Launch events skip the builder API and fill the protobuf LaunchEvent fields directly.
     */
    private static void sendLaunch(LogData kanasData) {
        ClientStat.LaunchEvent launchEvent = new ClientStat.LaunchEvent();
        launchEvent.detail = kanasData.getDetails();
        launchEvent.mode = kanasData.getMode();
        launchEvent.source = kanasData.getSource();
        Kanas.get().addAppLaunchEvent(launchEvent);
    }

    public static void init(Application application, String defaultChannel) {
        // A missing asset gives an empty map, so every setting below takes its default.
        Map<String, String> map = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (map == null) {
            map = new HashMap<>();
            Flog.d("klog", "未发现配置文件：" + PROPERTIES_FILENAME);
        }
        // Copying into Properties lets each lookup supply its own default through getProperty(key,
        // default).
        Properties pt = new Properties();
        for (Map.Entry<String, String> next : map.entrySet()) {
            pt.setProperty(next.getKey(), next.getValue());
        }
        String productName = pt.getProperty(KEY_PRODUCT_NAME, "");
        String[] hosts = createHost(pt.getProperty(KEY_HOSTS));
        String clientId = pt.getProperty(KEY_CLIENT_ID, "");
        // A value of -1 means unset. It becomes 2 on a pad and 1 otherwise, so the later -1 check
        // always passes. Non-numeric text throws NumberFormatException out of init.
        int platform = Integer.valueOf(pt.getProperty(KEY_PLATFORM, "-1"));
        if (platform == -1) {
            if (AllInSdkUtil.isPad(application)) {
                platform = 2;
            } else {
                platform = 1;
            }
        }

        // defaultChannel is used only when the key is absent. An empty value from either source
        // falls back to "ks".
        String channel = pt.getProperty(KEY_CHANNEL, defaultChannel);
        if (!NoneUtil.isValidString(channel)) {
            channel = "ks";
        }

        KanasConfig.Builder builder = KanasConfig.builder(application);
        // Product is chosen in this order: a non-empty product name, then a non-zero numeric
        // product id, then the app id global property used as the name (default empty).
        if (NoneUtil.isValidString(productName)) {
            builder.productName(productName);
        } else {
            int productId = Integer.valueOf(pt.getProperty(KEY_PRODUCT, "0"));
            if (productId != 0) {
                builder.product(productId);
            } else {
                builder.productName(GlobalData.getPropertyByKey("kwai_app_id", ""));
            }
        }
        // Hosts come from key_hosts split on commas, so "a,b" gives two hosts. Entries are not
        // trimmed, so a space after a comma stays in the name.
        builder.hosts(Arrays.asList(hosts));
        if (NoneUtil.isValidString(clientId)) {
            builder.clientId(clientId);
        }
        if (-1 != platform) {
            builder.platform(platform);
        }
        if (NoneUtil.isValidString(channel)) {
            builder.channel(channel);
        }
        // Defaults are debug off, a report every 120000 ms (2 minutes), encrypted logs, failed
        // logs kept 86400000 ms (one day), 20 retries, Java and native crash monitoring on, 1% API
        // success sampling and automatic launch events on. Boolean.valueOf treats anything but a
        // case-insensitive "true" as false, while the numeric parses throw on malformed text.
        boolean debugMode = Boolean.valueOf(pt.getProperty(KEY_DEBUG_MODE, "false"));
        long intervalMs = Long.parseLong(pt.getProperty(KEY_LOG_REPORT_INTERVAL_MS, "120000"));
        boolean encryptLog = Boolean.valueOf(pt.getProperty(KEY_ENCRYPT_LOG, "true"));
        long failedLogRetentionTimeMs = Long.parseLong(pt.getProperty(KEY_FAILED_LOG_RETENTION_TIME_MS, "86400000"));
        int maxRetryCount = Integer.parseInt(pt.getProperty(KEY_MAX_RETRY_COUNT, "20"));
        boolean monitorJavaCrash = Boolean.valueOf(pt.getProperty(KEY_MONITOR_JAVA_CRASH, "true"));
        boolean monitorNativeCrash = Boolean.valueOf(pt.getProperty(KEY_MONITOR_NATIVE_CRASH, "true"));
        // Float.parseFloat accepts the trailing F in the default, which gives 0.01.
        float apiSuccessSampleRatio = Float.parseFloat(pt.getProperty(KEY_API_SUCCESS_SAMPLE_RATIO, "0.01F"));
        boolean autoLaunchEvent = Boolean.valueOf(pt.getProperty(KEY_AUTO_LAUNCH_EVENT, "true"));

        // The ConfigKanas agent supplies user id, token, session id, location and A/B config.
        builder
                .debugMode(debugMode)
                .logReportIntervalMs(intervalMs)
                .encryptLog(encryptLog)
                .maxRetryCount(maxRetryCount)
                .failedLogRetentionTimeMs(failedLogRetentionTimeMs)
                .monitorJavaCrash(monitorJavaCrash)
                .monitorNativeCrash(monitorNativeCrash)
                .apiSuccessSampleRatio(apiSuccessSampleRatio)
                .autoLaunchEvent(autoLaunchEvent)
                .agent(ConfigKanas.getAgent());
        KanasConfig config = builder.build();
        Kanas.get().startWithConfig(application, config);
    }
    /**
     * A null value (key absent) uses two built-in hosts; an empty string instead gives a single
     * empty host.
     */
    private static String[] createHost(String host) {
        if (host != null) {
            return host.split(",");
        }
        return new String[]{"log-primary.example", "log-backup.example"};
    }

    /**
     * The thread is not used; the flattened trace is passed along with the constant 1.
     */
    public static void unCaughtException(Thread thread, Throwable exception) {
        Kanas.get().addExceptionEvent(getCrashDetails(exception), 1);
    }

    /**
     * Returns an empty string for a null throwable. Newlines and tabs both become '#', so
     * "Error\n\tat A.b" turns into "Error##at A.b" and stays on one line.
     */
    private static String getCrashDetails(Throwable throwable) {
        String crashInfo = "";
        StringWriter stringWriter = null;
        if (throwable != null) {
            try {
                stringWriter = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stringWriter));
                crashInfo = stringWriter.toString().replace('\n', '#').replace('\t', '#');
            } finally {
                // StringWriter.close has no effect, but it declares IOException, which is why the
                // catch is needed.
                if (stringWriter != null) {
                    try {
                        stringWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return crashInfo;
    }

}
