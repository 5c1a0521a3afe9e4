/*
 * Both methods end the stored session through GameTokenApi.logout; onAccountSwitched just calls
 * logout.
 */
package com.kwai.opensdk.login;

import android.app.Activity;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.core.GameTokenApi;

/**
 * Ends the current account's session on the server when the user leaves it. Calls the server, so
 * it runs on worker threads.
 */
public class AccountSwitcher {

    public void logout(Activity activity) {
        GameToken gameToken = KwaiAPIFactory.getGameToken();
        // With no stored token there is no session to end, so the server call is skipped.
        if (gameToken != null) {
            // Sends the app id together with the stored token's game id and token string.
            GameTokenApi.logout(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(),
                    gameToken.getGameId(), gameToken.getGameToken());
        }
    }

    /**
     * Another account signed in: the one still stored is logged out.
     */
    public void onAccountSwitched(Activity activity) {
        logout(activity);
    }
}
