/*
 * Runs TimedTask objects one at a time on a named MessageWorker thread. post stamps each task with
 * the current time and queues it as an execute message. The worker runs the task unless it has a
 * positive delay that has already passed since posting; then the task is dropped.
 */
package com.kwai.opensdk.common;

import android.os.Message;
import android.os.Process;

public final class MessageDispatcher {


    private final DispatchHandler handler;

    public MessageDispatcher(final String handlerThreadName) {
        this.handler = new DispatchHandler(handlerThreadName, Process.THREAD_PRIORITY_DEFAULT);
    }

    public TimedTask post(TimedTask task) {
        if (task != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_TYPE_EXECUTE_TASK;
            message.obj = task;
            task.setTimestamp(System.currentTimeMillis());
            handler.postMessage(message);
        }
        // A null task is returned as is and nothing is queued.
        return task;
    }

    private static final int MSG_TYPE_EXECUTE_TASK = 0;

    private class DispatchHandler extends MessageWorker {
        DispatchHandler(String threadName, int priority) {
            super(threadName, priority);
        }

        @Override
        protected void onMessage(Message message) {
            switch (message.what) {
                case MSG_TYPE_EXECUTE_TASK:
                    TimedTask task = (TimedTask) message.obj;
                    if (task.getDelay() > 0) {
                        long currentTimestamp = System.currentTimeMillis();
                        // 已超过配置的 delay ，任务过期不再执行
                        if (Math.abs(currentTimestamp - task.getTimestamp()) >= task.getDelay()) {
                            break;
                        }

                    }

                    task.execute();
                    break;
                default:
                    break;
            }
        }
    }

}
