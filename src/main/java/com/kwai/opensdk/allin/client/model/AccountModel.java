/*
 * Plain mutable holder that the SDK fills and the game reads after a login; each field stays null
 * until its setter runs.
 */
package com.kwai.opensdk.allin.client.model;

/**
 * The account a login hands to the game: the game id and token the server issued.
 */
public class AccountModel {
    /**
     * The getters return exactly what the last setter stored, with no check or copy.
     */
    private String sdkUserId;
    private String sdkToken;
    private String sdkTokenSign;
    private String extension;

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSdkTokenSign(String sdkTokenSign) {
        this.sdkTokenSign = sdkTokenSign;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
