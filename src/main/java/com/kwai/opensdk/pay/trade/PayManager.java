/*
 * Sends two form POST requests to the pay gateway and turns the JSON replies into ApiResponse
 * objects. Each method follows the same path: check the merchant id, check for an active network,
 * post the form with headers from PayUtils.buildHeaders, parse the body, then branch on the
 * reply's code field. Each method returns null on a precondition failure, an empty body or an
 * unparsable body, and throws PayException when the code is anything other than "SUCCESS".
 * PayUtils.init should run first, because the headers read its static androidId and userAgent
 * fields, which stay empty until then.
 */
package com.kwai.opensdk.pay.trade;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.common.util.CarrierUtil;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.NetUtil2;
import com.kwai.opensdk.pay.config.PayConfig;
import com.kwai.opensdk.pay.exception.PayException;
import com.kwai.opensdk.pay.util.PayUtils;
import com.kwai.opensdk.pay.response.ApiResponse;
import com.kwai.opensdk.pay.response.PrepayResult;
import com.kwai.opensdk.pay.response.ProviderConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayManager {

    /**
     * Returns a SUCCESS response that carries a PrepayResult, returns null when no request is made
     * or the reply cannot be read, and throws when the gateway reports any other code.
     */
    public static ApiResponse<PrepayResult> prepay(Context context, String provider, String outTradeNo,
                                                   String merchantId, long timestamp,
                                                   String version, String format,
                                                   String sign, String bizContent) throws PayException {
        ApiResponse<PrepayResult> response = null;
        // An empty or null merchant id only logs, and the method returns null without sending a
        // request.
        if (TextUtils.isEmpty(merchantId)) {
            LogUtil.e("PayManager", "cancel gatewayPayPrepay merchantId "+merchantId);
        } else if (CarrierUtil.getActiveNetworkType(context) != null) {
            // provider and outTradeNo appear both in the URL path and again as form fields below.
            String url = PayConfig.getBaseUrl() + "pay/trade/prepay/" + provider + "/" + outTradeNo;
            Map<String, String> param = new HashMap<>(8);
            param.put("provider", provider);
            param.put("out_trade_no", outTradeNo);
            param.put("merchant_id", merchantId);
            // The long becomes its decimal text, so 42 is sent as "42".
            param.put("timestamp", timestamp + "");
            param.put("version", version);
            param.put("format", format);
            param.put("sign", sign);
            param.put("biz_content", bizContent);
            String body = NetUtil2.postForm(url, param, PayUtils.buildHeaders());

            // A null or empty body skips parsing, so response stays null.
            if (!TextUtils.isEmpty(body)) {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(body);
                } catch (Throwable t) {
                    LogUtil.e("PayManager", " gatewayPayPrepay "+ t.toString());
                }
                // Parse errors are logged and turned into a null return, not into an exception.
                if (reply == null) {
                    return response;
                }

                // optString returns "" for a missing code, so a reply without a code goes to the
                // exception branch.
                if ((reply.optString("code").equals("SUCCESS"))) {
                    PrepayResult prepayResult = new PrepayResult();
                    prepayResult.outTradeNo = reply.optString("out_trade_no");
                    prepayResult.gatewayTradeNo = reply.optString("gateway_trade_no");
                    prepayResult.referer = reply.optString("referer");
                    // provider_config is kept as a raw string here, while fetchPayConfig parses
                    // the same field into a map.
                    prepayResult.providerConfig = reply.optString("provider_config");
                    response = new ApiResponse<>(reply.optString("code"), reply.optString("msg"), prepayResult);

                } else {
                    // Every code other than "SUCCESS", including unknown ones, becomes a
                    // PayException whose ApiResponse keeps the code and msg and has null data.
                    throw new PayException(new ApiResponse<>(reply.optString("code"),
                            reply.optString("msg"), null));
                }

            }
        }
        return response;
    }

    /**
     * Fetches the provider configuration for a merchant and reports which SDKs and apps are
     * installed; its return and throw rules match prepay.
     */
    public static ApiResponse<ProviderConfig> fetchPayConfig(Context context, String merchantId, boolean isInstallWeChatSDK, boolean isInstallAlipaySDK,
                                                             boolean isInstallWeChat, boolean isInstallAlipay) throws PayException {
        ApiResponse<ProviderConfig> response = null;
        if (TextUtils.isEmpty(merchantId)) {
            LogUtil.e("PayManager", "cancel gateWatPayConfig merchantId "+merchantId);
        } else if (CarrierUtil.getActiveNetworkType(context) != null) {
            String url = PayConfig.getBaseUrl() + "pay/trade/config";
            Map<String, String> param = new HashMap<>(3);
            param.put("merchant_id", merchantId);
            // Each flag is sent as the text "true" or "false".
            param.put("is_install_wechat_sdk", String.valueOf(isInstallWeChatSDK));
            param.put("is_install_alipay_sdk", String.valueOf(isInstallAlipaySDK));
            param.put("is_install_wechat", String.valueOf(isInstallWeChat));
            param.put("is_install_alipay", String.valueOf(isInstallAlipay));
            String body = NetUtil2.postForm(url, param, PayUtils.buildHeaders());

            if (!TextUtils.isEmpty(body)) {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(body);
                } catch (Throwable t) {
                    LogUtil.e("PayManager", " gateWatPayConfig "+ t.toString());
                }
                if (reply == null) {
                    return response;
                }

                if ((reply.optString("code").equals("SUCCESS"))) {
                    ProviderConfig providerConfig = new ProviderConfig();

                    // If provider_config is missing or not a JSON object, the exception is
                    // swallowed and providers stays null.
                    JSONObject providers = null;
                    try {
                        providers = new JSONObject(reply.optString("provider_config"));
                    } catch (Exception e) {

                    }

                    // On success the map is never null, but it is empty when provider_config could
                    // not be parsed.
                    providerConfig.providers = new HashMap<>();
                    if (providers != null) {
                        Iterator<String> keys = providers.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Values are read with optString, so a nested object or a number is
                            // stored as its string form.
                            providerConfig.providers.put(key, providers.optString(key));
                        }
                    }

                    response = new ApiResponse<>(reply.optString("code"), reply.optString("msg"), providerConfig);

                } else {
                    throw new PayException(new ApiResponse<>(reply.optString("code"),
                            reply.optString("msg"), null));
                }

            }
        }
        return response;
    }
}
