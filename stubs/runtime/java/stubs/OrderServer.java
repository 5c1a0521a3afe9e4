package stubs;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the framework's order server (Constant.getOrderUrl(): /api/order under the
 * allin_pay_host settings), a billing service. It checks the order form AllInPay sends, the game's
 * sign among it, and creates the order from it for the app's merchant on the pay gateway: its
 * biz_content (out_trade_no, total_amount in cents, currency, subject), timestamp, version, format
 * and the sign PayGateway checks. It answers {code:1, message, data:order}, or {code:3004,
 * message} for a form it refuses. It never confirms a payment and calls no notify_url.
 */
public class OrderServer {
    /** App id to its merchant id on the pay gateway. */
    static final Map<String, String> merchants = new ConcurrentHashMap<>();
    private static final AtomicInteger lastMerchant = new AtomicInteger(8000);

    static void install(LocalServer server) {
        server.route("/api/order", request -> {
            Map<String, String> form = request.form();
            String missing = LocalServer.missing(form, "app_id", "channel_id", "game_id", "role_id", "role_name",
                    "role_level", "server_id", "server_name", "product_id", "product_name", "product_desc", "money",
                    "currency_type", "notify_url", "user_ip", "extension", "sign");
            if (missing != null) {
                return new JSONObject().put("code", 3004).put("message", new JSONObject(missing).getString("error_msg")).toString();
            }
            if (!form.get("money").matches("[1-9][0-9]{0,8}")) {
                return new JSONObject().put("code", 3004).put("message", "invalid money").toString();
            }
            String merchantId = merchants.computeIfAbsent(form.get("app_id"), app -> String.valueOf(lastMerchant.incrementAndGet()));
            String outTradeNo = form.containsKey("outTradeNo") ? form.get("outTradeNo") : UUID.randomUUID().toString().replace("-", "");
            String bizContent = new JSONObject().put("out_trade_no", outTradeNo).put("total_amount", Long.parseLong(form.get("money")))
                    .put("currency", form.get("currency_type")).put("subject", form.get("product_name")).toString();
            String timestamp = String.valueOf(System.currentTimeMillis());
            JSONObject order = new JSONObject().put("merchant_id", merchantId).put("timestamp", timestamp)
                    .put("version", "1.0").put("format", "JSON").put("biz_content", bizContent)
                    .put("sign", sign(merchantId, timestamp, "1.0", "JSON", bizContent));
            return new JSONObject().put("code", 1).put("message", "ok").put("data", order).toString();
        });
    }

    /** The merchant's sign of an order, which the pay gateway checks. */
    static String sign(String merchantId, String timestamp, String version, String format, String bizContent) {
        return Integer.toHexString(String.join("|", merchantId, timestamp, version, format, bizContent, "key" + merchantId).hashCode());
    }
}
