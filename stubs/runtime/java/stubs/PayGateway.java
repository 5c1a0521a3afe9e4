package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pay gateway on the open-platform server (PayConfig.getBaseUrl()), a billing
 * service, and for the providers' web pay pages. pay/trade/config names the providers it offers a
 * merchant of OrderServer: the partner app's coin (KSCOIN), Alipay's page and, when WeChat is
 * installed, WeChat's page. pay/trade/prepay/{provider}/{outTradeNo} checks the order OrderServer
 * signed (merchant, version, sign, biz_content) and creates a prepay: a gateway trade number, the
 * referer its pages want and the provider's config (the page's URL, or the trade for the coin pay).
 * A page (/pay/h5) checks the Referer header and sends the browser on to the provider's app.
 * Errors answer the gateway's codes. It never confirms a payment.
 */
public class PayGateway {
    private static final String REFERER = LocalServer.HOST + "/";
    /** Gateway trade number to its provider. */
    private static final Map<String, String> prepays = new ConcurrentHashMap<>();

    static void install(LocalServer server) {
        server.route("/pay/trade/config", request -> {
            Map<String, String> form = request.form();
            if (LocalServer.missing(form, "merchant_id", "is_install_wechat_sdk", "is_install_alipay_sdk",
                    "is_install_wechat", "is_install_alipay") != null) {
                return error("INVALID_PARAM", "missing field");
            }
            if (!OrderServer.merchants.containsValue(form.get("merchant_id"))) {
                return error("INVALID_MERCHANT_ID", "unknown merchant");
            }
            JSONObject providers = new JSONObject().put("KSCOIN", "快币").put("ALIPAY", "支付宝");
            if ("true".equals(form.get("is_install_wechat"))) {
                providers.put("WECHAT", "微信支付");
            }
            return new JSONObject().put("code", "SUCCESS").put("msg", "ok").put("provider_config", providers.toString()).toString();
        });
        server.route("/pay/trade/prepay/", request -> {
            Map<String, String> form = request.form();
            String[] path = request.path.split("/");
            String provider = path[path.length - 2];
            String outTradeNo = path[path.length - 1];
            if (LocalServer.missing(form, "merchant_id", "timestamp", "version", "format", "sign", "biz_content") != null
                    || !provider.equals(form.get("provider")) || !outTradeNo.equals(form.get("out_trade_no"))) {
                return error("INVALID_PARAM", "missing or wrong field");
            }
            if (!OrderServer.merchants.containsValue(form.get("merchant_id"))) {
                return error("INVALID_MERCHANT_ID", "unknown merchant");
            }
            if (!"1.0".equals(form.get("version"))) {
                return error("SIGN_INVALID_VERSION", "version " + form.get("version"));
            }
            if (!OrderServer.sign(form.get("merchant_id"), form.get("timestamp"), form.get("version"), form.get("format"),
                    form.get("biz_content")).equals(form.get("sign"))) {
                return error("SIGN_INVALID_SIGN", "sign invalid");
            }
            JSONObject bizContent = new JSONObject(form.get("biz_content"));
            if (!outTradeNo.equals(bizContent.optString("out_trade_no"))) {
                return error("SIGN_INVALID_BIZ_CONTENT", "out_trade_no");
            }
            if (!provider.matches("KSCOIN|ALIPAY|WECHAT")) {
                return error("INVALID_PARAM", "provider " + provider);
            }
            String trade = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prepays.put(trade, provider);
            String config = provider.equals("KSCOIN")
                    ? new JSONObject().put("gateway_trade_no", trade).put("total_amount", bizContent.getLong("total_amount")).toString()
                    : LocalServer.HOST + "/pay/h5?trade=" + trade;
            return new JSONObject().put("code", "SUCCESS").put("msg", "ok").put("out_trade_no", outTradeNo)
                    .put("gateway_trade_no", trade).put("referer", REFERER).put("provider_config", config).toString();
        });
        server.route("/pay/h5", request -> {
            String provider = prepays.get(String.valueOf(request.query.get("trade")));
            if (provider == null || !REFERER.equals(request.headers.get("referer"))) {
                return "<html><body>" + (provider == null ? "订单不存在" : "商家参数格式有误") + "</body></html>";
            }
            request.location = (provider.equals("WECHAT") ? "weixin://wap/pay?prepayid=" : "alipays://platformapi/startapp?trade_no=")
                    + request.query.get("trade");
            return "";
        });
    }

    private static String error(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }
}
