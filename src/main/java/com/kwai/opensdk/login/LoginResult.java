/*
 * Wraps OpenResponse's error code and message with a game token and a switch flag. isSuccess,
 * getCode and both setters all read or write that one error code.
 */
package com.kwai.opensdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.opensdk.common.OpenResponse;
import com.kwai.opensdk.common.data.GameToken;

/**
 * A login's outcome: the error code (1 = success; setCode and setResultCode set it too), the game
 * token and whether it switched accounts. fillIntent and LoginResult(Bundle) carry it to
 * KwaiHandlerActivity the way BindResult.addResultExtras does.
 */
public class LoginResult extends OpenResponse {
    private GameToken gameToken;
    private boolean switchAccount;

    public LoginResult() {
    }

    /**
     * Reads the common response fields through readBundle first, then the two extras that
     * fillIntent writes.
     */
    public LoginResult(Bundle bundle) {
        readBundle(bundle);
        String token = bundle.getString("kwai_game_token");
        // An absent or empty token leaves gameToken null instead of building a GameToken from
        // nothing.
        if (!TextUtils.isEmpty(token)) {
            gameToken = new GameToken(token);
        }
        // Bundle.getBoolean gives false when the key is missing.
        switchAccount = bundle.getBoolean("kwai_switch_account");
    }

    public int getCode() {
        return getErrorCode();
    }

    public void setCode(int code) {
        setErrorCode(code);
    }

    public void setResultCode(int code) {
        setErrorCode(code);
    }

    public GameToken getGameToken() {
        return gameToken;
    }

    public void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    /**
     * For example, error code 1 gives true, and any other value gives false.
     */
    public boolean isSuccess() {
        return getErrorCode() == 1;
    }

    public void fillIntent(Intent intent) {
        // The command goes both on the intent itself and inside the bundle, so either lookup finds
        // it.
        intent.putExtra("kwai_command", getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", getErrorCode());
        bundle.putString("kwai_response_error_msg", getErrorMessage());
        bundle.putString("kwai_command", getCommand());
        if (gameToken != null) {
            // Stored as JSON, which LoginResult(Bundle) passes to new GameToken; with no token the
            // key is left out.
            bundle.putString("kwai_game_token", gameToken.toJSON());
        }
        bundle.putBoolean("kwai_switch_account", switchAccount);
        // putExtras merges the bundle's keys into the intent's extras.
        intent.putExtras(bundle);
    }
}
