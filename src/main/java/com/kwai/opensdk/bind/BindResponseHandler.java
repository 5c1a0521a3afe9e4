/*
 * Single-method callback through which a bind's BindResult is delivered.
 */
package com.kwai.opensdk.bind;

/**
 * The screen waiting for a bind's outcome; it may be called off the main thread.
 */
public interface BindResponseHandler {
    void onBindResponse(BindResult result);
}
