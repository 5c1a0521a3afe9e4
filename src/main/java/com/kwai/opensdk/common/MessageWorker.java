/*
 * Runs message handling on a background thread it starts itself. The constructor starts a
 * HandlerThread and binds a Handler to its Looper, so each message sent through postMessage
 * reaches the subclass's onMessage on that thread.
 */
package com.kwai.opensdk.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

abstract class MessageWorker {

    private HandlerThread thread;

    Handler handler;

    MessageWorker(String threadName, int priority) {
        thread = new HandlerThread(threadName, priority);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
    }

    Message obtainMessage() {

        return handler.obtainMessage();
    }

    abstract void onMessage(Message msg);

    void postMessage(Message message) {
        handler.sendMessage(message);
    }
}
