package stubs;

import com.kwai.opensdk.common.OpenUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the channel's open-platform server (the host of OpenUrls), a sign-in service. A
 * game account (game id) belongs to a user of an app: a device for a tourist, a partner-app user,
 * or webUser, who is signed in on the web sign-in page. It mints one-time authorization codes and
 * web tokens for users, game tokens and refresh tokens for accounts, and checks them on later
 * calls; it keeps which user authorized live for an account, publishes LATEST_VERSION_CODE as
 * every app's latest version and takes the usage reports (/track). Its pages: /oauth2/authorize
 * signs webUser in and redirects back with a token or a code, /game/redirect checks a game token
 * and redirects, /web/app/user/center links to switching account and binding.
 */
public class OpenPlatformServer {
    /** The user signed in on the web sign-in page; a test may sign in another. */
    public static String webUser = "web:13800000000";
    public static final int LATEST_VERSION_CODE = 2;

    /** "app|user" to game id, and back. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> owners = new ConcurrentHashMap<>();
    /** Kind ("code" or "token") and value of an unused grant to "app|user". */
    private static final Map<String, String> grants = new ConcurrentHashMap<>();
    /** Game tokens and refresh tokens to game id. */
    private static final Map<String, String> gameTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Game id to the user who authorized live for it. */
    private static final Map<String, String> liveUsers = new ConcurrentHashMap<>();
    private static final AtomicInteger lastGameId = new AtomicInteger(1000);

    static void install(LocalServer server) {
        server.route("/game/anonymous", request -> {
            String missing = LocalServer.missing(request.form(), "app_id");
            if (missing == null) {
                missing = LocalServer.missing(request.headers, "device-id");
            }
            return missing != null ? missing : login(request.form().get("app_id"), "device:" + request.headers.get("device-id"));
        });
        server.route("/game/login", request -> loginWithGrant(request, "code"));
        server.route("/game/token_login", request -> loginWithGrant(request, "token"));
        server.route("/game/refresh_token", request -> {
            Map<String, String> form = request.form();
            String missing = LocalServer.missing(form, "app_id", "game_id", "refresh_token");
            String gameId = form.get("game_id");
            if (missing != null || !gameId.equals(refreshTokens.get(form.get("refresh_token")))) {
                return missing != null ? missing : error(100202001, "refresh token invalid");
            }
            String token = mint();
            gameTokens.put(token, gameId);
            return new JSONObject().put("result", 1).put("game_token", token).put("token_sign", sign(gameId, token)).toString();
        });
        server.route("/game/user_info", request -> {
            String error = session(request.query);
            return error != null ? error : new JSONObject().put("result", 1)
                    .put("user_name", name(owners.get(request.query.get("game_id")))).toString();
        });
        server.route("/game/bind", request -> {
            String error = session(request.query);
            String user = error != null ? null : grant(request.query.get("app_id"), "code", request.json().get("code"));
            if (user == null) {
                return error != null ? error : error(100201001, "code invalid");
            }
            String gameId = request.query.get("game_id");
            String bound = accounts.putIfAbsent(user, gameId);
            return bound != null && !bound.equals(gameId) ? error(100201101, "user has another account") : "{\"result\":1}";
        });
        server.route("/game/logout", request -> {
            String error = session(request.form());
            if (error == null) {
                gameTokens.remove(request.form().get("game_token"));
            }
            return error != null ? error : "{\"result\":1}";
        });
        server.route("/game/live/token", request -> {
            String error = session(request.query);
            String user = error != null ? null : liveUsers.get(request.query.get("game_id"));
            return user != null ? live(user) : error != null ? error : error(100201001, "live not authorized");
        });
        server.route("/game/live/auth", request -> {
            String error = session(request.query);
            String user = error != null ? null : grant(request.query.get("app_id"), "code", request.json().get("code"));
            if (user == null) {
                return error != null ? error : error(100201001, "code invalid");
            }
            liveUsers.put(request.query.get("game_id"), user);
            return live(user);
        });
        server.route("/app/version", request -> {
            String missing = LocalServer.missing(request.query, "app_id", "device_id", "version_code");
            return missing != null ? missing : new JSONObject().put("result", 1)
                    .put("latest_version_code", LATEST_VERSION_CODE).put("latest_version_name", "1." + LATEST_VERSION_CODE)
                    .put("force_update", false).put("description", "a newer version")
                    .put("download_url", LocalServer.HOST + "/download/" + request.query.get("app_id") + ".apk")
                    .put("file_size", 5L << 20).toString();
        });
        server.route("/track", request -> {
            String missing = LocalServer.missing(request.query, "app_id", "device_id", "channel");
            JSONArray reports = new JSONArray(request.body());
            for (int i = 0; i < reports.length(); i++) {
                reports.getJSONObject(i).getString("action");
            }
            return missing != null ? missing : "{\"result\":1}";
        });
        server.route("/oauth2/authorize", request -> {
            Map<String, String> query = request.query;
            if (query.get("redirect_uri") == null) {
                return "<html><body>missing redirect_uri</body></html>";
            }
            String missing = LocalServer.missing(query, "app_id", "response_type", "state");
            if (missing != null) {
                JSONObject error = new JSONObject(missing);
                request.location = query.get("redirect_uri") + "?error_code=100200100&error_msg=" + error.getString("error_msg").replace(' ', '+');
            } else {
                String kind = "token".equals(query.get("response_type")) ? "token" : "code";
                request.location = query.get("redirect_uri") + "?" + kind + "=" + authorize(query.get("app_id"), kind, webUser)
                        + "&state=" + query.get("state");
            }
            return "";
        });
        server.route("/game/redirect", request -> {
            if (session(request.query) != null || request.query.get("redirect_uri") == null) {
                return "<html><body>登录信息失效</body></html>";
            }
            request.location = request.query.get("redirect_uri");
            return "";
        });
        server.route("/web/app/user/center", request -> "<html><body><h1>用户中心</h1>"
                + ("1".equals(request.query.get("hasChange")) ? "<a href=\"" + OpenUrls.getLoginScheme() + "\">切换账号</a>" : "")
                + "<a href=\"" + OpenUrls.getBindScheme() + "\">绑定账号</a></body></html>");
    }

    /** A user of the app agrees to sign in with it: a one-time grant (kind "code" or "token"). */
    public static String authorize(String appId, String kind, String user) {
        String value = mint();
        grants.put(kind + value, appId + "|" + user);
        return value;
    }

    /** The "app|user" of an unused grant of the app, used up now; null for any other value. */
    private static String grant(String appId, String kind, String value) {
        String user = grants.remove(kind + value);
        return user != null && user.startsWith(appId + "|") ? user : null;
    }

    private static String loginWithGrant(LocalServer.Request request, String kind) throws JSONException {
        String appId = request.query.get("app_id");
        String user = grant(appId, kind, request.json().get(kind));
        return user != null ? login(appId, user.substring(appId.length() + 1)) : error(100201001, kind + " invalid");
    }

    /** The user's account of the app, made on first sign-in, with a new game token and refresh token. */
    private static String login(String appId, String user) throws JSONException {
        String gameId = accounts.computeIfAbsent(appId + "|" + user, key -> {
            String id = String.valueOf(lastGameId.incrementAndGet());
            owners.put(id, key);
            return id;
        });
        String token = mint();
        String refreshToken = mint();
        gameTokens.put(token, gameId);
        refreshTokens.put(refreshToken, gameId);
        return new JSONObject().put("result", 1).put("game_id", gameId).put("game_token", token)
                .put("token_sign", sign(gameId, token)).put("refresh_token", refreshToken).toString();
    }

    /** An error reply unless the fields hold a game id and its game token. */
    private static String session(Map<String, String> fields) throws JSONException {
        String missing = LocalServer.missing(fields, "app_id", "game_id", "game_token");
        if (missing != null) {
            return missing;
        }
        return fields.get("game_id").equals(gameTokens.get(fields.get("game_token"))) ? null : error(100202001, "game token invalid");
    }

    private static String live(String user) throws JSONException {
        return new JSONObject().put("result", 1).put("uid", user.substring(user.indexOf(':') + 1))
                .put("service_token", mint()).put("ssecurity", mint()).put("user_name", name(user)).toString();
    }

    /** The name shown for an "app|user" or a user: the tourist, or the user's number. */
    private static String name(String user) {
        return user.contains("device:") ? "游客" : user.substring(user.lastIndexOf(':') + 1);
    }

    private static String sign(String gameId, String token) {
        return Integer.toHexString((gameId + token).hashCode());
    }

    private static String mint() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static String error(int result, String message) throws JSONException {
        return new JSONObject().put("result", result).put("error_msg", message).toString();
    }
}
