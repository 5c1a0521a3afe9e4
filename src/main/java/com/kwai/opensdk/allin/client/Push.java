/*
 * Thin static forwarders to PushImpl; AllInSDKClientImpl.init already calls PushImpl.init, so
 * these only register, unregister or change topics.
 */
package com.kwai.opensdk.allin.client;

import android.content.Context;

import com.kwai.opensdk.allin.client.listener.AllInPushListener;
import com.kwai.opensdk.allin.internal.push.PushImpl;

/**
 * Push for the game: registerPush starts the push services and sends their events to the
 * listener; unRegisterPush stops them.
 */
public class Push {

    public static void registerPush(AllInPushListener listener) {
        PushImpl.register(listener);
    }

    public static void unRegisterPush() {
        PushImpl.unregister();
    }

    /**
     * Topic calls take the caller's Context instead of using the one stored at init.
     */
    public static void subscribeTopic(Context context, String topic) {
        PushImpl.subscribeTopic(context, topic);
    }

    public static void unsubscribeTopic(Context context, String topic) {
        PushImpl.unsubscribeTopic(context, topic);
    }
}
