package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the push SDK's entry point. initialize and registerPushIntentService record the
 * app's context and service class; the deliver methods play the push servers, handing a client id,
 * a pass-through message or a notification to a new instance of that service while the SDK runs.
 */
public class PushManager {
    private static final PushManager sInstance = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return sInstance;
    }

    /**
     * The service class passed here is ignored and nothing is started or connected in this stub;
     * the real PushManager starts the app's push service with it.
     */
    public void initialize(Context context, Class<? extends Service> userPushService) {
        this.context = context;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.intentService = service;
    }

    public void stopService(Context context) {
        this.context = null;
    }

    /** The push servers assign the client id; false while the SDK is not running. */
    public boolean deliverClientId(String clientId) {
        GTIntentService service = service();
        if (service != null) {
            service.onReceiveClientId(context, clientId);
        }
        return service != null;
    }

    public boolean deliverMessage(byte[] payload) {
        GTIntentService service = service();
        if (service != null) {
            service.onReceiveMessageData(context, new GTTransmitMessage(payload));
        }
        return service != null;
    }

    public boolean deliverNotification(String content, boolean clicked) {
        GTIntentService service = service();
        if (service != null) {
            GTNotificationMessage msg = new GTNotificationMessage(content);
            if (clicked) {
                service.onNotificationMessageClicked(context, msg);
            } else {
                service.onNotificationMessageArrived(context, msg);
            }
        }
        return service != null;
    }

    private GTIntentService service() {
        if (context == null || intentService == null) {
            return null;
        }
        try {
            return intentService.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
