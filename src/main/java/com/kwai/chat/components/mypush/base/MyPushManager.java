/*
 * Keeps one process-wide list of push services and forwards every lifecycle or topic call to each
 * of them in list order. setPushes must run first. Until then the list is empty, so register and
 * the topic calls do nothing. The two callbacks are plain fields that the services read when
 * events arrive.
 */
package com.kwai.chat.components.mypush.base;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the push services and the two callbacks their events go to. Events that arrive while a
 * callback is unset are dropped by the services.
 */
public class MyPushManager {

    public interface PushCallback {
        void onTokenAvailable(String pushName, String token);
    }

    public interface PushMessageCallback {
        void onReceivePassThroughMessage(String pushName, String content);

        void onNotificationMessageArrived(String pushName, String content);

        void onNotificationMessageClicked(String pushName, String content);
    }

    private static final MyPushManager sInstance = new MyPushManager();

    /**
     * A copy-on-write list, so each loop below walks a snapshot that is not disturbed by setPushes
     * clearing or refilling it on another thread.
     */
    private final List<IPush> pushes = new CopyOnWriteArrayList<>();
    private PushCallback pushCallback;
    private PushMessageCallback pushMessageCallback;

    public static MyPushManager getInstance() {
        return sInstance;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public PushMessageCallback getPushMessageCallback() {
        return pushMessageCallback;
    }

    public void setPushMessageCallback(PushMessageCallback pushMessageCallback) {
        this.pushMessageCallback = pushMessageCallback;
    }

    /**
     * Replaces the push services with those that take params on this device.
     */
    public void setPushes(Context context, List<IPush> list, String[] params) {
        // Clearing first means a second call drops every earlier service, even one still
        // registered; an empty list leaves no service.
        pushes.clear();
        for (IPush push : list) {
            // checkParams runs first, so isSupport is asked only of services that accept params.
            if (push.checkParams(params) && push.isSupport(context)) {
                pushes.add(push);
            }
        }
    }

    public List<IPush> getPushes() {
        return pushes;
    }

    public void register(Application application) {
        for (IPush push : pushes) {
            push.register(application);
        }
    }

    public void unregister(Context context) {
        for (IPush push : pushes) {
            push.unregister(context);
        }
    }

    public void subscribeTopic(Context context, String topic) {
        for (IPush push : pushes) {
            push.subscribeTopic(context, topic);
        }
    }

    public void unsubscribeTopic(Context context, String topic) {
        for (IPush push : pushes) {
            push.unsubscribeTopic(context, topic);
        }
    }
}
