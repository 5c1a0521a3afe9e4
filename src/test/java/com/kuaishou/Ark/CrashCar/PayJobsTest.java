/*
 * Drives the demo game's pay flow on a Robolectric device. A price is typed into the main screen's
 * field, ChannelPay is called with a label, and the cashier activity opens. Tapping a provider
 * makes the device record an outside launch. Results are read back from what the game's listener
 * writes under IPlugin.TAG, so each test checks both the launched intent and the logged outcome.
 */
package com.kuaishou.Ark.CrashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.kwai.opensdk.pay.activity.GatewayPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.LocalServer;
import stubs.Start;

/**
 * The pay jobs of the demo game's PluginPay: the order, the cashier, the provider's client and the
 * result the game's listener logs.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends AppTestBase {
    /** The intents the device's other programs got. */
    private final List<Intent> launched = new ArrayList<>();

    @Before
    public void watchOtherPrograms() {
        // Put at index 0 so this watcher sees each outside launch ahead of any watcher already in
        // the list.
        device.outsideApps.add(0, (d, caller, intent, requestCode) -> {
            launched.add(intent);
            return false;
        });
    }

    /**
     * Settling after ChannelPay lets the order request and the cashier run before the caller
     * asserts. An empty price is passed on as it is, which the missing-field test relies on.
     */
    private void pay(String label, String priceView, String price) {
        ((TextView) Start.view(main, priceView)).setText(price);
        main.pluginPay.ChannelPay(label);
        device.settle();
    }

    /** The results the game's pay listener logged. */
    private static List<String> results() {
        // Only the listener's finish and error lines count, so other logging under the same tag
        // cannot shift get(0).
        return ShadowLog.getLogsForTag(IPlugin.TAG).stream().map(item -> item.msg)
                .filter(msg -> msg.contains("finish==>") || msg.contains("error==>")).collect(Collectors.toList());
    }

    @Test
    public void aCurrencyOrderIsPaidWithThePartnerAppsCoin() {
        loginAsTourist();
        pay("客户端货币下单", "pay_money_count", "600");
        // The field's 600 shows as ¥6.00, so the price is entered in hundredths, and total_amount
        // below still carries 600.
        assertEquals("30钻石 ¥6.00", ((TextView) Start.view(device.top(), "order_tv")).getText().toString());
        device.tap("快币");
        assertEquals("kwai://kscoinpay", launched.get(0).getDataString());
        assertTrue(launched.get(0).getStringExtra("provider_config").contains("\"total_amount\":600"));
        assertTrue(results().toString(), results().get(0).matches("支付模块: pay finish==>\\{\"provider\":\"KSCOIN\",\"merchant_id\":\"\\d+\"}"));
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void aPointOrderIsPaidOnAlipaysPage() {
        loginAsTourist();
        pay("客户端计费点下单", "pay_point_count", "300");
        device.tap("支付宝");
        assertTrue(launched.get(0).getDataString().startsWith("alipays://platformapi/startapp?trade_no="));
        assertTrue(results().toString(), results().get(0).startsWith("支付模块: pay finish==>{\"provider\":\"ALIPAY\""));
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void backingOutOfTheCashierIsACancel() {
        loginAsTourist();
        pay("客户端货币下单", "pay_money_count", "600");
        // Checked first so that the back press below leaves the cashier, not the game.
        assertTrue(device.top() instanceof GatewayPayActivity);
        device.back();
        assertEquals("[支付模块: error==> code 3003 msg:cancel by user]", results().toString());
    }

    @Test
    public void anOrderWithoutAPriceNamesTheMissingField() {
        loginAsTourist();
        // Order requests are counted before paying, so the last check proves the empty price was
        // refused before any request went out.
        int asked = LocalServer.get().received("/api/order").size();
        pay("客户端货币下单", "pay_money_count", "");
        assertEquals("[支付模块: error==> code 3004 msg:params lose:money ]", results().toString());
        assertEquals(asked, LocalServer.get().received("/api/order").size());
    }

    @Test
    public void payingBeforeLoginNeedsALogin() {
        // There is no login here, so the pay ends in 3016 without a cashier.
        pay("客户端货币下单", "pay_money_count", "600");
        assertTrue(results().toString(), results().get(0).startsWith("支付模块: error==> code 3016 "));
        assertTrue(device.top() instanceof MainActivity);
    }
}
