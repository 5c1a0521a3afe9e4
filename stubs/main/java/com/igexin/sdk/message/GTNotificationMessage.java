package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's notification message.
 */
public class GTNotificationMessage {
    private final String content;

    public GTNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
