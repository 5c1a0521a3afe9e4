/*
 * Groups fixed request values in three sets: the bind request (SCOPE, STATE, REQUEST_TYPE), the
 * login request (the LOGIN_ names) and the live request in lowerCamel names.
 */
package com.kwai.opensdk;

/**
 * What the login, bind and live screens ask the partner app and the web sign-in page for: the
 * scope, the state echoed back and the kind of answer ("token" for the web login, a code
 * otherwise).
 */
public class KwaiConfig {
    public static final String SCOPE = "user_info";
    public static final String STATE = "bind";
    public static final String REQUEST_TYPE = "code";

    public static final String LOGIN_STATE = "login";
    public static final String LOGIN_SCOPE = "user_info";
    public static final String LOGIN_EXTRA = "token";

    public static final String loginAppId = "live";
    /**
     * loginScope asks for two scopes at once, comma-separated, where every other scope here asks
     * for one.
     */
    public static final String loginScope = "user_info,live";
    public static final String loginState = "live";
}
