/*
 * Checks the codes the game's AllInPayListener gets when the order server or the gateway fails.
 * payWithReply swaps the LocalServer route for /api/order with one that runs the real handler and
 * lets a Change rewrite its JSON. The real route is restored afterwards, even if pay throws. pay
 * records 0 for finish or else the error code, and it leaves an opened cashier by back or by
 * tapping a provider.
 */
package com.kwai.opensdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.kuaishou.Ark.CrashCar.AppTestBase;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.pay.activity.GatewayPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.LocalServer;
import stubs.Start;

/**
 * The rules the pay jobs rest on: the forms of the order server's reply, and the codes the game
 * gets for the channel's and the pay gateway's failures.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends AppTestBase {
    /** An order no merchant of the gateway signed. */
    private static final String FOREIGN_ORDER = "{\"biz_content\":\"{\\\"out_trade_no\\\":\\\"t1\\\"}\",\"merchant_id\":\"m1\","
            + "\"timestamp\":\"1\",\"sign\":\"s\",\"version\":\"1.0\",\"format\":\"JSON\"}";
    /**
     * One entry per listener call in call order, with 0 standing for finish.
     */
    private final List<Integer> codes = new ArrayList<>();
    private String message;

    private interface Change {
        String apply(JSONObject reply) throws Exception;
    }

    /**
     * Runs before each test so every order carries a price.
     */
    @Before
    public void typeAPrice() {
        ((TextView) Start.view(main, "pay_money_count")).setText("600");
    }

    /** The game pays the order; a cashier that opens is left with back or with the provider tapped. */
    private void pay(PayModel model, String provider) {
        AllInSDKClient.pay(model, new AllInPayListener() {
            @Override
            public void finish(PayResultModel result) {
                codes.add(0);
            }

            @Override
            public void onError(int code, String msg) {
                codes.add(code);
                message = msg;
            }
        });
        device.settle();
        // Only when the order reached the cashier; failures that end earlier leave the game on
        // top.
        if (device.top() instanceof GatewayPayActivity) {
            if (provider != null) {
                device.tap(provider);
            } else {
                device.back();
            }
        }
    }

    private PayModel order(String serverInfo) {
        PayModel model = main.pluginPay.createPayInfo(false);
        model.setServerInfo(serverInfo);
        return model;
    }

    /** The game pays with the order server's reply changed. */
    private void payWithReply(Change change, String provider) {
        LocalServer server = LocalServer.get();
        // An array cell lets the lambda call the handler that route() hands back, that is, the one
        // being replaced.
        LocalServer.Route[] real = new LocalServer.Route[1];
        real[0] = server.route("/api/order", request -> change.apply(new JSONObject(real[0].handle(request))));
        try {
            pay(order(null), provider);
        } finally {
            // Restores the original handler, so later calls and tests see the real server.
            server.route("/api/order", real[0]);
        }
    }

    @Test
    public void theOrderServersReplyIsTheOrderItselfOrWrappedElseItsFailure() {
        loginAsTourist();
        // The bare order, taken out of data, is accepted: the cashier opens, and back gives 3003.
        payWithReply(reply -> reply.getJSONObject("data").toString(), null);
        // A reply with its own code is passed on as that code.
        payWithReply(reply -> "{\"code\":4001,\"message\":\"busy\"}", null);
        // Text that is not JSON, an order missing its other fields, and a wrapped order without
        // merchant_id each give 3013.
        payWithReply(reply -> "not json", null);
        payWithReply(reply -> "{\"merchant_id\":\"1\"}", null);
        payWithReply(reply -> {
            reply.getJSONObject("data").remove("merchant_id");
            return reply.toString();
        }, null);
        // An empty reply gives 3009, not 3013.
        payWithReply(reply -> "", null);
        assertEquals("[3003, 4001, 3013, 3013, 3013, 3009]", codes.toString());
    }

    @Test
    public void channelAndGatewayFailuresReachTheGameAsItsCodes() {
        // Before login the order gives 3016; logged in, the same order gives 3019.
        pay(order(FOREIGN_ORDER), null);
        loginAsTourist();
        pay(order(FOREIGN_ORDER), null);
        // A real order with its sign replaced opens the cashier, and tapping the provider gives
        // 3015.
        payWithReply(reply -> {
            reply.getJSONObject("data").put("sign", "0");
            return reply.toString();
        }, "快币");
        // With no active network the pay gives 3002.
        shadowOf((ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay(order(FOREIGN_ORDER), null);
        assertEquals("[3016, 3019, 3015, 3002]", codes.toString());
    }
}
