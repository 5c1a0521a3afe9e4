package com.kuaishou.Ark.CrashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

import stubs.Device;
import stubs.LocalServer;

/**
 * The demo app as the engine drives it, with the framework and the push bridge and no channel
 * plugin in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    private Device device;
    private MainActivity main;

    @Before
    public void launch() {
        device = new Device();
        main = device.launch();
    }

    @Test
    public void initResultReachesTheEngine() {
        assertEquals("AllInSDK.OnInitSuccess()", UnityPlayer.messages.get(0));
    }

    @Test
    public void loginWaitsForThePermissionThenAnswersUnsupported() {
        main.pluginUser.UserOp("登录");
        assertFalse(UnityPlayer.messages.contains("AllInSDK.OnErrorOccur(1004)"));
        device.settle();
        assertTrue(UnityPlayer.messages.contains("AllInSDK.OnErrorOccur(1004)"));
        assertTrue(main.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0);
    }

    @Test
    public void payAnswersUnsupportedInItsLog() {
        main.pluginPay.ChannelPay("客户端货币下单");
        device.settle();
        assertTrue(ShadowLog.getLogsForTag(IPlugin.TAG).stream()
                .anyMatch(item -> item.msg.endsWith("error==> code 1004 msg:This method does not support")));
    }

    @Test
    public void pushEventsReachTheEngineOncePerPushId() {
        String payload = "{\"push_msg_id\":\"p-" + System.nanoTime() + "\",\"title\":\"t\"}";
        PushManager.getInstance().deliverClientId("cid-1");
        PushManager.getInstance().deliverMessage(payload.getBytes(StandardCharsets.UTF_8));
        PushManager.getInstance().deliverNotification(payload, false);
        PushManager.getInstance().deliverNotification("plain text", false);
        device.settle();
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onTokenAvailable(getui:cid-1)"));
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onReceivePassThroughMessage(getui:" + payload + ")"));
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onNotificationMessageArrived(getui:plain text)"));
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.contains(payload)).count());
        assertTrue(LocalServer.get().received("/game/push/ack_arrive").stream()
                .anyMatch(r -> r.body().contains(payload.substring(15, 30))));
    }

    @Test
    public void pushStopsAfterUnregister() {
        main.pluginPush.onClick("取消回调");
        assertFalse(PushManager.getInstance().deliverClientId("cid-2"));
        main.pluginPush.onClick("注册回调");
        assertTrue(PushManager.getInstance().deliverClientId("cid-2"));
    }
}
