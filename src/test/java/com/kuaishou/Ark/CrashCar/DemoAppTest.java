/*
 * Drives the app from the engine and from PushManager's delivery hooks, then checks what reached
 * UnityPlayer.messages, the activity stack and the local server. Each test starts from
 * AppTestBase's fresh launch, so init's message is the first one recorded.
 */
package com.kuaishou.Ark.CrashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import stubs.LocalServer;

/**
 * The demo app as the engine drives it, with the framework, the push bridge and the channel
 * plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest extends AppTestBase {

    @Test
    public void initResultReachesTheEngine() {
        // Index 0: init is reported before anything else the engine receives.
        assertEquals("AllInSDK.OnInitSuccess()", UnityPlayer.messages.get(0));
    }

    @Test
    public void loginWaitsForThePermissionThenOpensThePicker() {
        main.pluginUser.UserOp("登录");
        device.settle();
        assertTrue(device.top() instanceof KwaiLoginActivity);
        // The permission is granted by the time the picker is on top.
        assertTrue(main.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void aDestroyedActivityIsNoLongerTheLastOne() {
        // A second activity runs through its whole lifecycle; once it is destroyed, the manager
        // must fall back to main.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertSame(main, ActivityLifeCycleManager.getInstance().getLastActivity());
    }

    @Test
    public void pushEventsReachTheEngineOncePerPushId() {
        // nanoTime makes the push id unique per run, so earlier deliveries cannot satisfy the
        // once-only check.
        String payload = "{\"push_msg_id\":\"p-" + System.nanoTime() + "\",\"title\":\"t\"}";
        PushManager.getInstance().deliverClientId("cid-1");
        PushManager.getInstance().deliverMessage(payload.getBytes(StandardCharsets.UTF_8));
        // The same payload arrives as a message and as a notification; plain text is not JSON and
        // is passed through as is.
        PushManager.getInstance().deliverNotification(payload, false);
        PushManager.getInstance().deliverNotification("plain text", false);
        device.settle();
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onTokenAvailable(getui:cid-1)"));
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onReceivePassThroughMessage(getui:" + payload + ")"));
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onNotificationMessageArrived(getui:plain text)"));
        // Only one engine message carries the payload, though it was delivered twice.
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.contains(payload)).count());
        // substring(15, 30) starts at the quote that opens the id's value, so the ack must contain
        // that quote, "p-" and the first twelve digits of the nanoTime.
        assertTrue(LocalServer.get().received("/game/push/ack_arrive").stream()
                .anyMatch(r -> r.body().contains(payload.substring(15, 30))));
    }

    @Test
    public void pushStopsAfterUnregister() {
        // After unregistering, a delivered client id does not reach the engine; registering again
        // lets the same id through.
        main.pluginPush.onClick("取消回调");
        PushManager.getInstance().deliverClientId("cid-2");
        assertFalse(UnityPlayer.messages.contains("AllInSDK.onTokenAvailable(getui:cid-2)"));
        main.pluginPush.onClick("注册回调");
        PushManager.getInstance().deliverClientId("cid-2");
        assertTrue(UnityPlayer.messages.contains("AllInSDK.onTokenAvailable(getui:cid-2)"));
    }
}
