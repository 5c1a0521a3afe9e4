/*
 * Single-method callback through which a live authorization's LiveInfo arrives.
 */
package com.kwai.opensdk.live;

/**
 * The screen waiting for a live authorization's outcome; it may be called off the main thread.
 */
public interface LiveResponseListener {
    void onLiveResponse(LiveInfo liveInfo);
}
