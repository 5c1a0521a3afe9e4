/*
 * Push events, each tagged with pushName, the push service that raised it; the result callbacks
 * give success and a long error code for register, unregister and topic calls.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInPushListener {
    void onReceivePassThroughMessage(String pushName, String content);

    void onNotificationMessageArrived(String pushName, String content);

    void onNotificationMessageClicked(String pushName, String content);

    void onTokenAvailable(String pushName, String token);

    void onRegisterResult(String pushName, boolean isSuccess, long errorCode);

    void onUnRegisterResult(String pushName, boolean isSuccess, long errorCode);

    void onSubscribeResult(String pushName, boolean isSuccess, long errorCode);

    void onUnSubscribeResult(String pushName, boolean isSuccess, long errorCode);
}
