/*
 * Holds a game id, a game token and a token signature as strings, and converts them to and from a
 * flat JSON object with the keys gameId, gameToken and tokenSign. The string constructor and
 * toJSON use the same three keys, so text written by toJSON can be parsed back by the string
 * constructor. SdkStorage persists the token this way.
 */
package com.kwai.opensdk.common.data;

import com.kwai.opensdk.common.util.LogUtil;

import org.json.JSONObject;

public class GameToken {
    private static final String TAG = "GameToken";

    private static final String KEY_GAME_ID = "gameId";
    private static final String KEY_GAME_TOKEN = "gameToken";
    private static final String KEY_TOKEN_SIGN = "tokenSign";

    private String gameId;
    private String gameToken;
    private String tokenSign;

    public GameToken(String gameId, String gameToken, String tokenSign) {
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.tokenSign = tokenSign;
    }

    /**
     * Parses with optString, so a missing key gives an empty string instead of an exception. If
     * the text is not valid JSON, the error is only logged and all three fields stay null.
     */
    public GameToken(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            gameId = object.optString(KEY_GAME_ID);
            gameToken = object.optString(KEY_GAME_TOKEN);
            tokenSign = object.optString(KEY_TOKEN_SIGN);
        } catch (Exception e) {
            LogUtil.e(TAG, "GameToken parse " + e.getMessage());
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getTokenSign() {
        return tokenSign;
    }

    public void setTokenSign(String tokenSign) {
        this.tokenSign = tokenSign;
    }

    /**
     * Returns an empty string, after logging, if building the JSON fails. org.json drops a key
     * whose value is put as null, so a null field is left out. When that output is read back,
     * optString turns the field into "".
     */
    public String toJSON() {
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_GAME_ID, gameId);
            object.put(KEY_GAME_TOKEN, gameToken);
            object.put(KEY_TOKEN_SIGN, tokenSign);
            jsonStr = object.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, " toJson error " + e.getMessage());
        }
        return jsonStr;
    }
}
