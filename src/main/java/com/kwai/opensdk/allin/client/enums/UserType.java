/*
 * Namespace for the Login enum that AllInSDKClient's typed login takes.
 */
package com.kwai.opensdk.allin.client.enums;

public class UserType {

    /**
     * Login ways of login-v2: PHONE is the web page, CHANNEL the channel app, VISITOR the tourist.
     */
    public enum Login {
        PHONE, CHANNEL, VISITOR
    }
}
