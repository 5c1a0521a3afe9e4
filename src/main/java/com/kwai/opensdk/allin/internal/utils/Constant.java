/*
 * Holds SDK-wide constants: asset file names, config keys, mutable debug and test switches, and
 * builders for request URLs. Each builder looks up its host through DataUtil.getSDKConfig by key,
 * falling back to the built-in host. The isPayTest, isUserTest and isPushTest flags choose between
 * test and online hosts independently and are read on every call.
 */
package com.kwai.opensdk.allin.internal.utils;

public class Constant {

    public static final String VERSION = "1.0.7";
    public static final String ALLIN_SDK_VERSION = "allin_sdk_version";

    /**
     * These are public mutable statics; any code can change them at runtime, and later URL builds
     * follow the new value.
     */
    public static boolean DEBUG = true;
    public static boolean ChannelDebug = false;

    public static final String Plugins = "allin_plugin_config.xml";  //Plugin配置文件

    //channel developer fill the config
    public static final String ChannelConfig = "allin_developer_config.properties";

    public static final String CHANNEL_SDK_VERSION = "channel_sdk_version";
    public static final String GAME_ACCOUNT_ID = "game_account_id";
    public static final String KEY_APP_ID = "kwai_app_id";

    public static boolean isUserTest = false;
    public static boolean isPayTest = false;

    //支付测试
    private static final String hostPayTest = "http://billing-staging.example/";
    private static final String hostPay = "https://billing.example/";

    public static String getOrderUrl() {
        StringBuilder sb = new StringBuilder();
        // The default pay hosts end with "/", so appending "api/order" needs no separator; a
        // configured host must also end with "/" or the path runs into it.
        sb.append(isPayTest ? DataUtil.getSDKConfig("allin_pay_host_test", hostPayTest)
                : DataUtil.getSDKConfig("allin_pay_host", hostPay))
                .append("api/order");
        return sb.toString();
    }

    //用户登录测试
    private static final String hostTest = "http://api-staging.example";
    private static final String hostOnLine = "https://api.example";

    /**
     * The api host, test or online, from the developer config; the hosts above are the defaults.
     */
    private static String apiHost(boolean test) {
        return test ? DataUtil.getSDKConfig("allin_api_host_test", hostTest)
                : DataUtil.getSDKConfig("allin_api_host", hostOnLine);
    }

    private static String getUserHost() {
        StringBuilder sb = new StringBuilder();
        sb.append(apiHost(isUserTest))
                .append("/game/");
        return sb.toString();
    }

    public static String getLoginUrl() {
        // Login and bind URLs both end in "?" so the caller can append query parameters directly.
        return getUserHost() + "login?";
    }

    public static String getBindUrl() {
        return getUserHost() + "bind?";
    }

    public static final String PUSH_REGISTER = "register";
    public static final String PUSH_ARRIVE = "ack_arrive";
    public static final String PUSH_CLICK = "ack_click";
    public static final int PUSH_ID_MAX = 20;
    //推送测试
    public static boolean isPushTest=false;
    public static String getPushUrl(String path) {
        StringBuilder sb = new StringBuilder();
        // For path PUSH_REGISTER this yields the api host followed by "/game/push/register"; push
        // uses the same host keys as login but its own test flag.
        sb.append(apiHost(isPushTest))
                .append("/game/")
                .append("push")
                .append("/"+path);
        return sb.toString();
    }
}
