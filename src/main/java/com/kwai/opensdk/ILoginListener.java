/*
 * The callback for login: onSuccess with a GameToken, onFail with a code and a message, and
 * onSwitchAccount, which also carries a GameToken.
 */
package com.kwai.opensdk;

import com.kwai.opensdk.common.data.GameToken;

/**
 * A login's result. onFail codes: 1001 the activity was finishing, 1002 cancelled by the user,
 * 1003 the partner app is missing or too old; others come from the server.
 */
public interface ILoginListener {
    void onSuccess(GameToken gameToken);

    void onFail(int code, String msg);

    void onSwitchAccount(GameToken gameToken);
}
