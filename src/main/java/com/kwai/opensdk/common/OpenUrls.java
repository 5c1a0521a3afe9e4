/*
 * Builds the web addresses and app schemes the SDK uses. Every web address starts with a base URL
 * that defaults to a fixed host and can be replaced at runtime through setBaseUrl. The login
 * result scheme is derived from the app's own package name.
 */
package com.kwai.opensdk.common;

import android.content.Context;
import android.net.Uri;

public class OpenUrls {
    private static final String HOST = "https://open.kuaishou.com";
    private static String baseUrl = HOST;

    /**
     * The host from the channel plugin's settings; null keeps the code's own host.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url != null ? url : HOST;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getUserCenterUrl(int mode) {
        // The mode is appended as a raw integer, so mode 1 gives a query ending in hasChange=1.
        return getBaseUrl() + "/web/app/user/center?hasChange=" + mode;
    }

    /**
     * Kwai login result scheme.
     */
    public static String getLoginResultScheme(Context context) {
        return context.getPackageName() + "://login/result";
    }

    public static String getGameRedirectUrl(String appId, String gameId, String token, String redirectUri) {
        // Each value is percent-encoded, so a redirect URI containing ? or & stays a single
        // parameter.
        return getBaseUrl() + "/game/redirect?app_id=" + Uri.encode(appId) +
                "&game_id=" + Uri.encode(gameId) + "&game_token=" + Uri.encode(token) + "&redirect_uri=" + Uri.encode(redirectUri);
    }

    /**
     * OAuth authorize url.
     */
    public static String getAuthorizeUrl(String appId, String responseType, String state, String scope, Context context) {
        return getBaseUrl() + "/oauth2/authorize?app_id=" + appId +
                "&response_type=" + responseType + "&state=" + state +
                "&scope=" + scope + "&redirect_uri=" + getLoginResultScheme(context);
    }

    public static String getBindScheme() {
        return "com.kwai.game.sdk://bind";
    }

    public static String getLoginScheme() {
        return "com.kwai.game.sdk://login";
    }
}
