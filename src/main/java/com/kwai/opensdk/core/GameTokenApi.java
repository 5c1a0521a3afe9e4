/*
 * Talks to the SDK's game account server. Each public static method checks its arguments and the
 * network, builds a request on OpenUrls.getBaseUrl(), sends it through NetUtil2 with headers from
 * buildHeaders, and turns the JSON reply into a result object, a string or a token. Failures
 * become result codes rather than exceptions: -1001 for missing arguments, -1000 when no active
 * network type is reported, -10002 for an empty or unparsable reply, and otherwise the server's
 * own result field, where 1 means success and 0 is the default when that field is absent.
 * getErrorMessage turns these codes into display text. The login paths also store the returned
 * refresh token in SdkStorage, and refreshGameToken takes that kind of token as an argument to get
 * a new game token.
 */
package com.kwai.opensdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.BindResult;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.CarrierUtil;
import com.kwai.opensdk.common.util.DeviceIdUtil;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.NetUtil2;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state of its own; each method waits for NetUtil2's reply before returning, so callers
 * get a finished result rather than a callback.
 */
public class GameTokenApi {

    /**
     * Exchanges an authorization code for live-streaming credentials: app id, game id and game
     * token go in the query string, while the code goes in a JSON body. Only appId and authCode
     * are checked, so an empty gameId or gameToken is still sent.
     */
    public static LiveInfo authorizeLive(Context context, String appId, String gameId,
                                         String gameToken, String authCode) {
        LiveInfo liveInfo = new LiveInfo();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(authCode)) {
            liveInfo.setResultCode(-1001);
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            liveInfo.setResultCode(-1000);
        } else {
            String url = OpenUrls.getBaseUrl() + "/game/live/auth?"
                    + "platform=ks&app_id=" + appId + "&game_id=" + gameId
                    + "&game_token=" + gameToken;
            Map<String, String> bodyParams = new HashMap<>(1);
            bodyParams.put("code", authCode);
            String content = NetUtil2.postJson(url, bodyParams, buildHeaders(context));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A reply without a result field yields 0, which getErrorMessage shows as a
                    // server error. The code is stored before the success branch, so any non-1
                    // server code reaches the caller unchanged.
                    int result = jsonObject.optInt("result", 0);
                    liveInfo.setResultCode(result);
                    // Profile and credential fields are copied only on result 1; a missing field
                    // becomes an empty string through optString.
                    if (result == 1) {
                        liveInfo.setUserId(jsonObject.optString("uid"));
                        liveInfo.setServiceToken(jsonObject.optString("service_token"));
                        liveInfo.setSsecurity(jsonObject.optString("ssecurity"));
                        liveInfo.setUserIcon(jsonObject.optString("user_head"));
                        liveInfo.setUserGender(jsonObject.optString("user_gender"));
                        liveInfo.setUserName(jsonObject.optString("user_name"));
                    }
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                    liveInfo.setResultCode(-10002);
                }
            } else {
                liveInfo.setResultCode(-10002);
            }
        }
        return liveInfo;
    }

    /**
     * Signs in with nothing but the app id, which is posted as a form rather than JSON. On result
     * 1 it returns a GameToken and, as a side effect, stores the refresh token.
     */
    public static LoginResult anonymousLogin(Context context, String appId) {
        LoginResult loginResult = new LoginResult();
        if (TextUtils.isEmpty(appId)) {
            loginResult.setResultCode(-1001);
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            loginResult.setResultCode(-1000);
        } else {
            String url = OpenUrls.getBaseUrl() + "/game/anonymous";
            Map<String, String> bodyParams = new HashMap<>(1);
            bodyParams.put("app_id", appId);
            String content = NetUtil2.postForm(url, bodyParams, buildHeaders(context));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int resultCode = jsonObject.optInt("result", 0);
                    loginResult.setResultCode(resultCode);
                    if (resultCode == 1) {
                        String gameId = jsonObject.optString("game_id");
                        String gameToken = jsonObject.optString("game_token");
                        // token_sign gets an explicit empty default here, while game_id and
                        // game_token rely on optString's own empty default.
                        String tokenSign = jsonObject.optString("token_sign", "");
                        GameToken token = new GameToken(gameId, gameToken, tokenSign);
                        String refreshToken = jsonObject.optString("refresh_token");
                        // The refresh token is saved before the token is attached. If saving
                        // throws, the catch below replaces the server's 1 with -10002, and the
                        // result carries no token.
                        SdkStorage.saveRefreshToken(context, refreshToken, "kwai");
                        loginResult.setGameToken(token);
                    }
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                    loginResult.setResultCode(-10002);
                }
            } else {
                loginResult.setResultCode(-10002);
            }
        }
        return loginResult;
    }

    /**
     * Delegates to login with the code endpoint; the path ends in "?" because login appends its
     * query string directly to it.
     */
    public static LoginResult loginWithCode(Context context, String appId, String authCode) {
        return login(context, appId, "/game/login?", "code", authCode);
    }

    /**
     * Logs in with the token that the web sign-in page gave.
     */
    public static LoginResult loginByToken(Context context, String appId, String token) {
        return login(context, appId, "/game/token_login?", "token", token);
    }

    /**
     * Shared body of the code login and the token login. path selects the endpoint and key names
     * the single JSON body field that carries authCode; for example, key "token" with path
     * "/game/token_login?" posts {"token": value} to that URL followed by platform and app_id.
     */
    private static LoginResult login(Context context, String appId, String path, String key, String authCode) {
        LoginResult loginResult = new LoginResult();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(authCode)) {
            loginResult.setResultCode(-1001);
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            loginResult.setResultCode(-1000);
        } else {
            String url = OpenUrls.getBaseUrl() + path
                    + "platform=ks&app_id=" + appId;
            Map<String, String> bodyParams = new HashMap<>(1);
            bodyParams.put(key, authCode);
            String content = NetUtil2.postJson(url, bodyParams, buildHeaders(context));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int resultCode = jsonObject.optInt("result", 0);
                    loginResult.setResultCode(resultCode);
                    // Success attaches the GameToken before storing the refresh token, the reverse
                    // of anonymousLogin's order. A storage failure here therefore leaves the token
                    // set while the code becomes -10002.
                    if (resultCode == 1) {
                        String gameId = jsonObject.optString("game_id");
                        String gameToken = jsonObject.optString("game_token");
                        String tokenSign = jsonObject.optString("token_sign", "");
                        GameToken token = new GameToken(gameId, gameToken, tokenSign);
                        loginResult.setGameToken(token);
                        String refreshToken = jsonObject.optString("refresh_token");
                        SdkStorage.saveRefreshToken(context, refreshToken, "kwai");
                    }
                    LogUtil.e("login", "getLoginTokenError:" + resultCode);
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                    loginResult.setResultCode(-10002);
                }
            } else {
                loginResult.setResultCode(-10002);
            }
        }

        return loginResult;
    }

    /**
     * Maps the local codes, the server default 0 and a fixed set of server error numbers to
     * user-facing text. -1003 and -1004 are never set by this class. -1 returns an empty string so
     * nothing is shown, and any other code, including 1, falls to a generic message that embeds
     * the number; for example, 42 gives text ending in "errorCode:42".
     */
    public static String getErrorMessage(int errorCode) {
        String errorMsg = "";
        if (errorCode == -1000) {
            errorMsg = "请检查网络是否正常";
        } else if (errorCode == -1001) {
            errorMsg = "请求参数有误，请稍后重试";
        } else if (errorCode == -10002) {
            errorMsg = "请求超时，请稍后重试";
        } else if (errorCode == 0) {
            errorMsg = "服务器异常，请稍后重试";
        } else if (errorCode == -1003) {
            errorMsg = "用户未登录！";
        } else if (errorCode == -1004) {
            errorMsg = "登录信息已过期，请重新登录";
        } else if (errorCode == 100200100) {
            errorMsg = "参数错误!";
        } else if (errorCode == 100200500) {
            errorMsg = "服务器内部错误";
        } else if (errorCode == 100201000) {
            errorMsg = "服务器执行绑定失败";
        } else if (errorCode == 100201001) {
            errorMsg = "授权失败，登录信息失效";
        } else if (errorCode == 100201101) {
            errorMsg = "绑定失败，快手账号已绑定其他账号";
        } else if (errorCode == 100201102) {
            errorMsg = "绑定失败,该账号已绑定其他快手账号";
        } else if (errorCode == 100202000) {
            errorMsg = "登录身份异常";
        } else if (errorCode == 100202001) {
            errorMsg = "登录信息失效";
        } else if (errorCode == -1) {
            // -1 不提示任何信息
        } else {
            errorMsg = "登录失败,errorCode:" + errorCode;
        }
        return errorMsg;
    }

    /**
     * Reads the display name for a game account with a GET that carries the three ids as query
     * parameters. Bad arguments, no network, an empty reply and a parse error all return an empty
     * string, so a caller cannot tell a failure from an account with no name.
     */
    public static String fetchUserName(Context context, String appId, String gameId,
                                       String gameToken) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            // Prints appId and gameId as they are, but prints a present gameToken as "***", so
            // this log line shows only whether the token was empty.
            LogUtil.e("GameTokenManager",
                    " appId is " + appId + " gameId " + gameId
                            + " gameToken " + (TextUtils.isEmpty(gameToken) ? "empty" : "***"));
            return "";
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            return "";
        } else {
            String url = OpenUrls.getBaseUrl() + "/game/user_info";
            Map<String, String> queryParams = new HashMap<>(3);
            queryParams.put("app_id", appId);
            queryParams.put("game_id", gameId);
            queryParams.put("game_token", gameToken);
            String content = NetUtil2.get(url, queryParams, buildHeaders(context));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    return jsonObject.optString("user_name", "");
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                    return "";
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Builds the client-description headers sent with every request in this class: device id, OS,
     * model, current network type, SDK and host app versions, and package name. A new map is built
     * on each call, so the network type is read at the time of the request.
     */
    private static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("device-id", DeviceIdUtil.getDeviceId(context, "kwai"));
        headers.put("os", "android");
        headers.put("device-model", DeviceIdUtil.getModel());
        headers.put("network-TYPE", CarrierUtil.getActiveNetworkType(context));
        headers.put("sdk-version", KwaiAPIFactory.getVersion());

        headers.put("app-version", PackageUtil.getSelfVersionName(context));
        // Prepending "" forces a String, so a null package name would be sent as the text "null".
        headers.put("package", "" + context.getPackageName());

        return headers;
    }

    /**
     * Binds an account, identified by the authorization code, to the given game account; all four
     * arguments are required. Unlike the login methods, it records only the server's result code,
     * so success is 1 and any refusal arrives as the server's numeric code.
     */
    public static BindResult bindAccount(Context context, String appId, String code,
                                                String gameId, String gameToken) {
        BindResult bindResult = new BindResult();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(code) || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(gameToken)) {
            bindResult.setErrorCode(-1001);
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            bindResult.setErrorCode(-1000);
        } else {
            String api = OpenUrls.getBaseUrl() + "/game/bind?"
                    + "platform=ks&app_id=" + appId + "&game_id=" + gameId
                    + "&game_token=" + gameToken;
            Map<String, String> bodyParams = new HashMap<>(1);
            bodyParams.put("code", code);
            String content = NetUtil2.postJson(api, bodyParams, buildHeaders(context));

            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int errorCode = jsonObject.optInt("result", 0);
                    bindResult.setErrorCode(errorCode);
                    // Returning here skips the shared return below; both paths return the same
                    // bindResult.
                    return bindResult;
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                    bindResult.setErrorCode(-10002);
                }
            } else {
                bindResult.setErrorCode(-10002);
            }
        }
        return bindResult;
    }


    /**
     * Trades a refresh token for a new game token for the same gameId. Every failure, including a
     * server result other than 1, returns null, so no error code is available. The gameId passed
     * in, not one from the reply, goes into the new GameToken.
     */
    public static GameToken refreshGameToken(Context context, String appId, String gameId, String refreshToken) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(refreshToken)) {
            LogUtil.e("GameTokenManager",
                    " appId is " + appId + " gameId " + gameId
                            + " refreshToken " + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"));
            return null;
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            return null;
        } else {
            String url = OpenUrls.getBaseUrl() + "/game/refresh_token";
            Map<String, String> bodyParams = new HashMap<>(3);
            bodyParams.put("app_id", appId);
            bodyParams.put("game_id", gameId);
            bodyParams.put("refresh_token", refreshToken);
            String content = NetUtil2.postForm(url, bodyParams, buildHeaders(context));
            GameToken token = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int resultCode = jsonObject.optInt("result", 0);
                    if (resultCode == 1) {
                        String newGameToken = jsonObject.optString("game_token");
                        // No explicit default is given, but optString still yields an empty string
                        // when token_sign is missing, the same effect as in the login paths.
                        String newTokenSign = jsonObject.optString("token_sign");
                        token = new GameToken(gameId, newGameToken, newTokenSign);
                    }
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                }
            }

            return token;
        }
    }

    /**
     * Gets live-streaming credentials for an already signed-in account with a GET, instead of
     * exchanging a code as authorizeLive does; reply handling and result codes are the same as in
     * authorizeLive.
     */
    public static LiveInfo fetchLiveToken(Context context, String appId, String gameId,
                                          String gameToken) {
        LiveInfo liveInfo = new LiveInfo();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            liveInfo.setResultCode(-1001);
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            liveInfo.setResultCode(-1000);
        } else {
            String url = OpenUrls.getBaseUrl() + "/game/live/token";
            Map<String, String> queryParams = new HashMap<>(3);
            queryParams.put("app_id", appId);
            queryParams.put("game_id", gameId);
            queryParams.put("game_token", gameToken);
            String content = NetUtil2.get(url, queryParams, buildHeaders(context));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int result = jsonObject.optInt("result", 0);
                    liveInfo.setResultCode(result);
                    if (result == 1) {
                        liveInfo.setUserId(jsonObject.optString("uid"));
                        liveInfo.setServiceToken(jsonObject.optString("service_token"));
                        liveInfo.setSsecurity(jsonObject.optString("ssecurity"));
                        liveInfo.setUserIcon(jsonObject.optString("user_head"));
                        liveInfo.setUserGender(jsonObject.optString("user_gender"));
                        liveInfo.setUserName(jsonObject.optString("user_name"));
                    }
                } catch (Throwable e) {
                    LogUtil.e("GameTokenManager", " verificationGameToken " + e.toString());
                    liveInfo.setResultCode(-10002);
                }
            } else {
                liveInfo.setResultCode(-10002);
            }
        }
        return liveInfo;
    }

    /**
     * Sends a sign-out request and expects nothing back. It returns nothing and only logs the raw
     * reply, so the caller cannot learn whether the server accepted it.
     */
    public static void logout(Context context, String appId, String gameId, String gameToken) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(gameToken)) {
            // 如果参数不合法,或者网络不可用,不调用接口
            return;
        } else if (CarrierUtil.getActiveNetworkType(context) == null) {
            return;
        } else {
            String url = OpenUrls.getBaseUrl() + "/game/logout";
            Map<String, String> bodyParams = new HashMap<>(3);
            bodyParams.put("app_id", appId);
            bodyParams.put("game_id", gameId);
            bodyParams.put("game_token", gameToken);
            String content = NetUtil2.postForm(url, bodyParams, buildHeaders(context));
            LogUtil.info("logoff",content);
        }
    }

}
