/*
 * Key strings under which SDK settings are looked up. Only the string values are fixed here, so
 * any lookup must use exactly the same text.
 */
package com.kwai.sdk;

public class KwaiConstant {

    /**
     * 是否开启游客登录
     */
    public static final String PARAM_NAME_TOURIST_ALLOW = "kwai_tourist_allow";

    /**
     * 是否是debug模式
     */
    public static final String PARAM_NAME_DEBUG = "kwai_debug";

    public static final String PARAM_NAME_SWITCH = "kwai_account_switch";

    /**
     * 支付需要的商户服务器上的通知的地址
     */
    public static final String PARAM_NAME_PAY_NOTIFY_URL = "kwai_pay_notify_url";

    /**
     * 支付需要的商户服务器上的返回的地址
     */
    public static final String PARAM_NAME_PAY_RETURN_URL = "kwai_pay_return_url";

    /**
     * 商户私钥
     */
    public static final String PARAM_NAME_PRIVATE_KEY = "kwai_pay_private_key";

    /**
     * This key and the next have no description; their string values are the only contract.
     */
    public static final String PARAM_NAME_MERCHANT_ID = "kwai_pay_merchant_id";

    public static final String PARAM_NAME_APP_ID = "kwai_app_id";
}
