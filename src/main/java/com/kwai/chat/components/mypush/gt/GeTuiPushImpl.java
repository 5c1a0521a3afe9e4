/*
 * Implements the IPush channel for the push SDK. Registering starts the SDK with GTPushService and
 * routes its events to GeTuiIntentService. Unregistering stops the SDK service, the topic calls do
 * nothing, and the parameter and support checks always return true.
 */
package com.kwai.chat.components.mypush.gt;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.kwai.chat.components.mypush.base.IPush;

public class GeTuiPushImpl implements IPush {

    /**
     * Channel name attached to every token and message that GeTuiIntentService forwards.
     */
    public static final String PUSH_NAME = "getui";

    @Override
    public boolean checkParams(String[] params) {
        // 个推不需要检查任何参数
        return true;
    }

    @Override
    public void register(Application context) {
        if (null != context) {
            // 这里初始化个推
            PushManager.getInstance().initialize(context.getApplicationContext(), GTPushService.class);
            // Makes the SDK deliver its events to GeTuiIntentService, which passes them to
            // MyPushManager's callbacks.
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GeTuiIntentService.class);

        }
    }

    @Override
    public void unregister(Context context) {
        if (null != context) {
            PushManager.getInstance().stopService(context);
        }
    }

    @Override
    public void subscribeTopic(Context context, String topic) {

    }

    @Override
    public void unsubscribeTopic(Context context, String topic) {

    }

    @Override
    public boolean isSupport(Context ctx) {
        return true;
    }
}
