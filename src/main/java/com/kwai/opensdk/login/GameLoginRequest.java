/*
 * Runs one login attempt for the game. authorize first tries, on a worker thread, to refresh a
 * stored game token and hand it straight to the app's handler activity. If that fails, it opens
 * KwaiLoginActivity on the UI thread, passing the switch-account flag and login type that were set
 * beforehand through the setters. Attempts that end early are reported to every registered client
 * login listener, each through the main looper, with a fixed code and message.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.common.AuthHandler;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.core.GameTokenApi;

import java.util.List;

/**
 * Holds the options for one login attempt. setLoginType and setSwitchAccount must be called before
 * authorize, because the worker task reads both fields only when it runs.
 */
public class GameLoginRequest extends AuthHandler {
    private KwaiLoginType loginType;
    private boolean switchAccount;

    /**
     * Builds a success result (code 1) tagged with the local-token command and starts it by
     * explicit intent in the caller's own package. For example, package com.game.x targets
     * com.game.x.kwai.KwaiHandlerActivity. The intent is marked internal before it is started.
     */
    public void startLocalTokenLogin(final Activity activity,
                                     GameToken gameToken) {
        LoginResult result = new LoginResult();
        result.setCode(1);
        result.setGameToken(gameToken);
        result.setCommand("kwai.localtoken.login");

        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
        result.fillIntent(intent);
        KwaiAPIFactory.markInternal(intent);
        activity.startActivity(intent);
    }

    public void setLoginType(KwaiLoginType loginType) {
        this.loginType = loginType;

    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }


    @Override
    public boolean isReady()
    {
        // Only the APP login type counts as ready; a null or any other type gives false.
        return loginType == KwaiLoginType.APP;
    }

    @Override
    public boolean authorize(final Activity activity)
    {
        // The token refresh is a network call, so the whole decision runs off the main thread.
        // authorize returns true at once, before any outcome is known.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                //非切换账号时，如有本地token，请求服务端验证，然后登陆
                // (a null activity skips this and fails below)
                if (!switchAccount && activity != null) {
                    final GameToken localGameToken = KwaiAPIFactory.getGameToken();
                    if (localGameToken != null) {
                        // Trades the stored refresh token for a new game token. A null return
                        // falls through to the interactive login below.
                        GameToken newGameToken = GameTokenApi.refreshGameToken(KwaiAPIFactory.getContext(),
                                KwaiAPIFactory.getAppId(), localGameToken.getGameId(),
                                SdkStorage.getRefreshToken(KwaiAPIFactory.getContext(),
                                        "kwai"));
                        if (newGameToken != null) {
                            // Only the sign and token strings are copied onto the stored object,
                            // which keeps its game id. The updated object is published before the
                            // handler activity is started.
                            localGameToken.setTokenSign(newGameToken.getTokenSign());
                            localGameToken.setGameToken(newGameToken.getGameToken());
                            KwaiAPIFactory.onGetGameToken(localGameToken);
                            startLocalTokenLogin(activity, localGameToken);
                            return;
                        }
                    }
                }

                if (activity == null || activity.isFinishing()) {
                    notifyActivityFinished();
                } else {
                    // The activity is started from the UI thread. The finishing check is repeated
                    // inside because the activity can finish between posting and running.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, KwaiLoginActivity.class);
                            // The flag travels as request code 3001 or 0, which KwaiLoginActivity
                            // compares against REQUEST_CODE_SWITCH_ACCOUNT.
                            intent.putExtra(KwaiLoginActivity.EXTRA_CODE_SWITCH_ACCOUNT, switchAccount ?
                                    KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT : 0);

                            if (loginType != null) {
                                // The type is sent as its enum ordinal, so KwaiLoginActivity
                                // starts that login directly instead of showing its buttons.
                                // Reordering KwaiLoginType changes these numbers on both sides.
                                intent.putExtra(KwaiLoginActivity.EXTRA_CODE_LOGIN_V2_TYPE, loginType.ordinal());
                            }

                            try {
                                if (activity != null && !activity.isFinishing()) {
                                    activity.startActivity(intent);
                                } else {
                                    LogUtil.error("GameLoginRequest", "Please don't finish activity");
                                    notifyActivityFinished();
                                }
                            } catch (ActivityNotFoundException e) {
                                LogUtil.error("GameLoginRequest", "Kwai activity not found");
                            }
                        }
                    });

                }
            }
        });

        return true;
    }

    @Override
    public void cancel()
    {
        // just tell client kwai app not install
        notifyKwaiAppUnavailable();
    }

    /**
     * Posts onFail(1001, ...) to each registered listener on the main looper. A null or empty
     * listener list means nothing is sent.
     */
    public void notifyActivityFinished()
    {
        final List<ILoginListener> loginListenerList =
                KwaiAPIFactory.getClientLoginListenerList();
        if (loginListenerList != null && loginListenerList.size() > 0) {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener loginListener : loginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onFail(1001, "activity is finish or is null");
                    }
                });
            }
        }

    }

    /**
     * Delivers like notifyActivityFinished but with code 1003; cancel relies on it.
     */
    public void notifyKwaiAppUnavailable()
    {
        final List<ILoginListener> loginListenerList =
                KwaiAPIFactory.getClientLoginListenerList();
        if (loginListenerList != null && loginListenerList.size() > 0) {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener loginListener : loginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onFail(1003, "kwai app not install or not support");
                    }
                });
            }
        }

    }
}
