/*
 * Account events for the game: login, account switch, logout, query text, and errors with a code
 * and message.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.AccountModel;

public interface AllInUserListener {
    void onSuccess(AccountModel accountModel);

    void onSwitchAccount(AccountModel accountModel);

    void onLogout();

    void onQueryResult(String result);

    void onError(int code, String msg);
}
