/*
 * A bare Service whose onBind always returns null, so no client can bind to it.
 */
package com.kwai.chat.components.mypush.gt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own service that the push SDK runs its connection in.
 */
public class GTPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
