/*
 * Contract for one push service: MyPushManager keeps it only when checkParams and isSupport both
 * accept it, then forwards register, unregister and topic calls to it.
 */
package com.kwai.chat.components.mypush.base;

import android.app.Application;
import android.content.Context;

/**
 * One push service. MyPushManager registers it when checkParams and isSupport accept it.
 */
public interface IPush {
    boolean checkParams(String[] params);

    void register(Application context);

    void unregister(Context context);

    void subscribeTopic(Context context, String topic);

    void unsubscribeTopic(Context context, String topic);

    boolean isSupport(Context ctx);
}
