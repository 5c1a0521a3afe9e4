/*
 * Unit of work for MessageDispatcher; the delay of -1 means no expiry, because only positive
 * delays are checked.
 */
package com.kwai.opensdk.common;

public abstract class TimedTask {
    private long timestamp;
    private int delay = -1;


    int getDelay() {
        return delay;
    }

    public abstract void execute();

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    long getTimestamp() {
        return timestamp;
    }

}
