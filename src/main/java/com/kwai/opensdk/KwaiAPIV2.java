/*
 * Implements the SDK's public API on top of static state held in KwaiAPIFactory, where listener
 * lists, handlers, the game token and login state all live and are shared with other classes.
 * Outgoing flows (login, switch login, live) build a request object and pass it through
 * sendRequest, which checks app validation and API level before calling authorize. Results come
 * back as an Intent to handleResponse, which branches on the "kwai_command" extra, turns the
 * returned code into a token, bind or live result on a background thread, and hands it to the
 * handler stored in the factory. dispatchResponse sends login and bind results to every registered
 * listener on the main thread.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.bind.BindResponseHandler;
import com.kwai.opensdk.bind.BindResult;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.common.AuthHandler;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.OpenResponse;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.core.GameTokenApi;
import com.kwai.opensdk.floating.FloatingButton;
import com.kwai.opensdk.floating.WelcomeToast;
import com.kwai.opensdk.live.GameLiveRequest;
import com.kwai.opensdk.live.KwaiLiveActivity;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.AccountSwitcher;
import com.kwai.opensdk.login.GameLoginRequest;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginResult;
import com.kwai.opensdk.login.kwailogin.result.KwaiLoginResult;
import com.kwai.opensdk.login.kwailogin.h5login.KwaiH5LoginActivity;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.pay.PayRequest;
import com.kwai.opensdk.pay.activity.GatewayH5PayActivity;
import com.kwai.opensdk.pay.activity.GatewayPayActivity;

/**
 * 对外API的实现
 *
 */
final class KwaiAPIV2 implements IKwaiAPI {

    /**
     * Log tag for this class; several branches of handleResponse log under their own literal tags
     * instead.
     */
    private static final String TAG = "com.kwai.opensdk.KwaiAPIV2";


    /**
     * Kept from construction: verifyCaller compares its package name with the caller's, and the
     * background tasks in handleResponse pass it to GameTokenApi instead of the activity, which is
     * finished before they run.
     */
    private Context context;

    KwaiAPIV2(Context context) {
        this.context = context;
    }

    @Override
    public void unRegisterLiveListener(final ILiveListener listener) {
        // Null listeners are ignored instead of reaching the shared list in KwaiAPIFactory; every
        // register and unregister method follows this pattern.
        if (listener != null) {
            KwaiAPIFactory.removeLiveListener(listener);
        }
    }

    @Override
    public void unRegisterPayListener(final IPayListener listener) {
        if (listener != null) {
            KwaiAPIFactory.removePayListener(listener);
        }
    }

    @Override
    public void unRegisterBindListener(IBindListener listener) {
        if (listener != null) {
            KwaiAPIFactory.removeBindListener(listener);
        }
    }

    @Override
    public void requestLive(Activity activity, String gameId, String gameToken) {
        // Goes through sendRequest, so a live request gets the same validation and the same cancel
        // on failure as a login request.
        GameLiveRequest liveRequest = new GameLiveRequest(gameId, gameToken);
        sendRequest(activity, liveRequest);
    }

    @Override
    public void registerLiveListener(final ILiveListener listener) {
        if (listener != null) {
            KwaiAPIFactory.addLiveListener(listener);
        }
    }

    @Override
    public void registerPayListener(final IPayListener listener) {
        if (listener != null) {
            KwaiAPIFactory.addPayListener(listener);
        }
    }

    @Override
    public void registerBindListener(final IBindListener listener) {
        if (listener != null) {
            KwaiAPIFactory.addBindListener(listener);
        }
    }

    @Override
    public void bind(final Activity activity) {

        // Starts the bind screen directly, so none of the validation or API level checks in
        // sendRequest apply here.
        Intent intent = new Intent(activity, KwaiBindActivity.class);
        activity.startActivity(intent);
    }

    /**
     * dispatch response to all registered {@link ILoginListener} or {@link IBindListener}
     *
     */
    public void dispatchResponse(final OpenResponse response) {
        // Only LoginResult and BindResult are routed; any other OpenResponse type is dropped
        // without a log.
        if (response instanceof LoginResult) {
            if (KwaiAPIFactory.getClientLoginListenerList() != null) {
                final LoginResult loginResult = (LoginResult) response;

                for (final ILoginListener listener : KwaiAPIFactory.getClientLoginListenerList()) {
                    // Each listener gets its own Runnable posted to the main looper, so callbacks
                    // run on the UI thread even when this is called from a background thread, and
                    // they run in list order, one after another.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A switch-account result goes to onSwitchAccount instead of
                            // onSuccess; both paths need error code 1 and a non-null token, so
                            // code 1 with a null token still ends in onFail with code 1.
                            if (loginResult.isSwitchAccount()) {
                                if (loginResult.getErrorCode() == 1 && loginResult.getGameToken() != null) {
                                    listener.onSwitchAccount(loginResult.getGameToken());
                                } else {
                                    listener.onFail(loginResult.getErrorCode(), loginResult.getErrorMessage());
                                }
                            } else {
                                if (loginResult.getErrorCode() == 1 && loginResult.getGameToken() != null) {
                                    listener.onSuccess(loginResult.getGameToken());
                                } else {
                                    listener.onFail(loginResult.getErrorCode(), loginResult.getErrorMessage());
                                }
                            }

                        }
                    });

                }
            }
        } else if (response instanceof BindResult) {
            if (KwaiAPIFactory.getClientBindListenerList() != null) {
                final BindResult bindResult = (BindResult) response;
                for (final IBindListener listener : KwaiAPIFactory.getClientBindListenerList()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Bind success depends only on the error code; 1 is the only value
                            // that reaches onSuccess.
                            if (bindResult.getErrorCode() == 1) {
                                listener.onSuccess();
                            } else {
                                listener.onFail(bindResult.getErrorCode(), bindResult.getErrorMessage());
                            }

                        }
                    });
                }

            }

        }
    }

    /**
     * Returns true at once when the calling package equals this app's package. Otherwise the
     * outcome depends only on KwaiAPIFactory.validateApp; on failure the activity is finished
     * here, so callers must not use it further. getCallingPackage is null when the activity was
     * not started for a result, which also takes the validateApp path.
     */
    private boolean verifyCaller(Activity activity) {
        // check package name & app signature
        if (!context.getPackageName().equals(activity.getCallingPackage())) {
            // This package only silences the log line; it does not skip the validateApp check
            // below.
            if (!"com.smile.gifmaker".equals(activity.getCallingPackage())) {
                LogUtil.e(TAG, "Package name is " + activity.getCallingPackage());
            }

            boolean isValidate = KwaiAPIFactory.validateApp();

            if (!isValidate) {
                LogUtil.e(TAG, "Signature wrong.");
                activity.finish();
                return false;
            }
        }
        return true;
    }


    @Override
    public int getKwaiAppSupportAPILevel() {
        return KwaiAPIFactory.getKwaiAppSupportAPILevel();
    }

    @Override
    public String getSdkVersion() {
        return KwaiAPIFactory.getVersion();
    }

    /**
     * analyses the response intent by its "kwai_command" extra and hands the result to the proper handler or listeners
     *
     * @param intent
     * @param activity
     */
    @Override
    public boolean handleResponse(final Intent intent, final Activity activity) {

        // A missing "kwai_command" extra gives null, which matches no branch and ends in the final
        // else that finishes the activity.
        if ("kwai.login".equals(intent.getStringExtra("kwai_command"))) {

            if (verifyCaller(activity)) {

                // Parsed on the UI thread from the extras, then captured by the background task
                // below.
                final KwaiLoginResult result = new KwaiLoginResult(intent.getExtras());
                LogUtil.verbose("testLogin", "" + result.isSuccess());
                // The code exchange runs on a background thread, and the login handler is called
                // from that thread, not the main thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginResult loginResult = null;
                        if (result.isSuccess()) {
                            //fetch game token
                            KwaiAPIFactory.setKwaiLoginResult(result);
                            loginResult = GameTokenApi.loginWithCode(context, KwaiAPIFactory.getAppId(), result.getCode());
                            if (loginResult.isSuccess()) {
                                // When a token is already held for a different game id, the old
                                // account is logged out before the new token is stored; e.g. held
                                // id "A" and new id "B" gives logout then onGetGameToken for "B",
                                // while the same id skips logout.
                                if (KwaiAPIFactory.getGameToken() != null && !KwaiAPIFactory.getGameToken().getGameId().equals(loginResult.getGameToken().getGameId())) {
                                    //game account changes, so do logout first
                                    new AccountSwitcher().logout((Activity) null);
                                }
                                KwaiAPIFactory.onGetGameToken(loginResult.getGameToken());
                            }
                        } else {
                            // On failure the code and message are copied into a fresh LoginResult
                            // so the handler always receives the same type.
                            loginResult = new LoginResult();
                            loginResult.setErrorCode(result.getErrorCode());
                            loginResult.setErrorMessage(result.getErrorMessage());
                        }
                        if (KwaiAPIFactory.getLoginHandler() != null) {
                            KwaiAPIFactory.getLoginHandler().onLoginResponse(loginResult);
                        } else {
                            LogUtil.e("Login", "getLoginHandler == null ");
                        }
                    }
                });

                // Finished right away while the background task may still be running, which is why
                // that task uses the context field.
                activity.finish();
                return true;
            }

        } else if ("kwai.localtoken.login".equals(intent.getStringExtra("kwai_command")) && KwaiAPIFactory.isInternal(intent)) {//login by local token
            // The local-token branch needs isInternal instead of verifyCaller, and hands the
            // result straight to the listeners instead of the login handler.
            LoginResult loginResult = new LoginResult(intent.getExtras());
            //回调出去
            dispatchResponse(loginResult);
            //上报
            if (loginResult.isSuccess()) {
                // Only a successful local-token login is reported.
                KwaiAPIFactory.reportLogin();
                LogUtil.d("Login success", " so report ");
            }

            //本地token拉取用户名显示toast
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    // The game token is read again on the background thread; without one no toast
                    // is shown and only an error is logged.
                    if (KwaiAPIFactory.getGameToken() != null) {
                        final String userName = GameTokenApi.fetchUserName(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
                        // The name lookup runs off the main thread, and the toast is posted back
                        // to the main looper because it works with views.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                WelcomeToast.showWelcomeToast(userName, activity);
                            }
                        });
                    } else {
                        LogUtil.e("Login","localtoken:gameToken== null");
                    }
                }
            });
            activity.finish();
            return true;
        } else if ("kwai.internal.game.bind".equals(intent.getStringExtra("kwai_command"))) {
            if (verifyCaller(activity)) {
                // For binding, the login result is stored in the factory only when it succeeded,
                // before the background exchange starts.
                final KwaiLoginResult result = new KwaiLoginResult(intent.getExtras());
                if (result.isSuccess()) {
                    KwaiAPIFactory.setKwaiLoginResult(result);
                }
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        BindResult bindResult = null;
                        if (result.isSuccess()) {
                            // Binding needs a held game token; without one the result carries
                            // -1003 and no message.
                            if (KwaiAPIFactory.getGameToken() != null) {
                                bindResult = GameTokenApi.bindAccount(context, KwaiAPIFactory.getAppId(), result.getCode(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
                            } else {
                                bindResult = new BindResult();
                                bindResult.setErrorCode(-1003);
                            }

                        } else {
                            bindResult = new BindResult();
                            bindResult.setErrorCode(result.getErrorCode());
                            bindResult.setErrorMessage(result.getErrorMessage());

                        }
                        BindResponseHandler bindResponseHandler = KwaiAPIFactory.getBindHandler();
                        // With no bind handler registered the result is discarded without a log,
                        // unlike the login and live branches.
                        if (bindResponseHandler != null) {
                            bindResponseHandler.onBindResponse(bindResult);
                        }
                    }
                });

                activity.finish();
                return true;
            }

        } else if ("kwai.bind.success".equals(intent.getStringExtra("kwai_command")) && KwaiAPIFactory.isInternal(intent)) {
            // Gated by isInternal like the local-token branch; the bind result is read from the
            // extras and sent straight to the bind listeners.
            BindResult bindResult = new BindResult();
            bindResult.readBundle(intent.getExtras());
            dispatchResponse(bindResult);
            activity.finish();
            return true;
        } else if ("kwai.live".equals(intent.getStringExtra("kwai_command"))) {
            if (verifyCaller(activity)) {
                final KwaiLoginResult result = new KwaiLoginResult(intent.getExtras());
                LogUtil.verbose("testLive", "" + result.isSuccess());
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as an empty LiveInfo that both failure paths fill in; on success
                        // it is replaced by the result of authorizeLive.
                        LiveInfo liveInfo = new LiveInfo();
                        if (result.isSuccess()) {
                            if (KwaiAPIFactory.getGameToken() != null) {
                                liveInfo = GameTokenApi.authorizeLive(context, KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(), result.getCode());
                            } else {
                                // Same -1003 code as the bind branch when no game token is held.
                                liveInfo.setResultCode(-1003);
                            }
                        } else {
                            liveInfo.setResultCode(result.getErrorCode());
                            liveInfo.setErrorMsg(result.getErrorMessage());

                        }
                        if (KwaiAPIFactory.getLiveHandler() != null) {
                            KwaiAPIFactory.getLiveHandler().onLiveResponse(liveInfo);
                        } else {
                            LogUtil.e("Login", "getLoginHandler == null ");
                        }
                    }
                });

                activity.finish();
                return true;
            }

        } else {
            // Unknown command: the activity is finished and false returned. A known command whose
            // verifyCaller check fails also returns false, with the activity already finished in
            // verifyCaller.
            activity.finish();
        }
        return false;
    }


    @Override
    public boolean sendRequest(Activity context, AuthHandler request) {
        // A null request is refused before any check, with only a log.
        if (request == null) {
            LogUtil.e(TAG, "Please give me your request");
            return false;
        }

        // The checks run only when the request reports isReady; a request that is not ready skips
        // both and still gets its scope and authorize call.
        if (request.isReady()) {
            if (!KwaiAPIFactory.validateApp()) {
                LogUtil.e(TAG, "Please install latest kwai app");
                // On a failed check the request is cancelled and false returned, so authorize is
                // never called.
                request.cancel();
                return false;
            }

            if (!isKwaiAppSupportAPI()) {
                LogUtil.e(TAG, "Please install latest kwai app that support kwai api");
                request.cancel();
                return false;
            }
        }

        // The auth scope is always the calling activity's package name, set just before authorize.
        request.setAuthScope(context.getPackageName());

        // The result of authorize is returned as the result of the whole call.
        return request.authorize(context);
    }

    @Override
    public boolean isKwaiAppSupportAPI() {
        // Only levels above 1 count as supported; levels 0 and 1 give false.
        return getKwaiAppSupportAPILevel() > 1;
    }

    @Override
    public boolean isKwaiAppInstalled() {
        return KwaiAPIFactory.isKwaiAppInstalled();
    }

    @Override
    public boolean isSupportAPI(KwaiLoginType loginType) {
        // Asks a factory-made API instance instead of this one. Any login type other than APP
        // always gives true; APP gives true only when the app is installed and supports the API.
        IKwaiAPI api = KwaiAPIFactory.createKwaiAPI();
        if ((loginType == KwaiLoginType.APP && api.isKwaiAppInstalled() && api.isKwaiAppSupportAPI()) || loginType != KwaiLoginType.APP) {
            return true;
        }

        return false;
    }


    @Override
    public void login(Activity activity) {
        GameLoginRequest loginRequest = new GameLoginRequest();
        this.sendRequest(activity, loginRequest);
    }

    @Override
    public void login(Activity activity, KwaiLoginType loginType) {
        GameLoginRequest loginRequest = new GameLoginRequest();
        loginRequest.setLoginType(loginType);
        this.sendRequest(activity, loginRequest);
    }

    @Override
    public void switchLogin(Activity activity) {
        GameLoginRequest loginRequest = new GameLoginRequest();
        loginRequest.setSwitchAccount(true);
        this.sendRequest(activity, loginRequest);
    }

    @Override
    public void logoff() {
        // Logout runs only while a game token is held, but login state is always cleared.
        if (KwaiAPIFactory.getGameToken() != null) {
            new AccountSwitcher().logout((Activity) null);

        }
        KwaiAPIFactory.clearLoginState();
        // Floating buttons are destroyed on the main thread, so logoff can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatingButton.destroyAll();
            }
        });
    }

    @Override
    public void registerLoginListener(final ILoginListener listener) {
        if (listener != null) {
            KwaiAPIFactory.addLoginListener(listener);
        }
    }

    @Override
    public void unRegisterLoginListener(final ILoginListener listener) {
        if (listener != null) {
            KwaiAPIFactory.removeLoginListener(listener);
        }
    }

    @Override
    public void pay(Activity activity, PayParams params) {

        PayRequest payRequest = new PayRequest(params);
        // Only whether a game token is held is passed to startPay, along with the activity.
        payRequest.startPay(KwaiAPIFactory.getGameToken() != null, activity);
    }

    @Override
    public boolean showFloatView(Activity activity) {
        // The button is shown only with a token and a logged-in state, when the activity is none
        // of the SDK's own pay, bind, web, live or H5 login screens, and when the shared button
        // state is not marked removed.
        if (KwaiAPIFactory.getGameToken() != null && KwaiAPIFactory.isLogin() &&
                !(activity instanceof GatewayPayActivity) && !(activity instanceof GatewayH5PayActivity)
                && !(activity instanceof KwaiBindActivity)
                && !(activity instanceof KwaiWebViewActivity)
                && !(activity instanceof KwaiLiveActivity)
                && !(activity instanceof KwaiH5LoginActivity)
                && !(FloatingButton.sharedState != null && FloatingButton.sharedState.isRemoved())
                ) {
            // A null or finishing activity shows nothing, yet the method still returns true
            // because the conditions above held.
            if (activity != null && !activity.isFinishing()) {
                FloatingButton.getInstance(activity).show();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hideFloatView(Activity activity) {
        // Returns false only when no game token is held; otherwise true, even if the activity was
        // null or finishing and nothing was destroyed.
        if (KwaiAPIFactory.getGameToken() == null) {
            return false;
        }
        if (activity != null && !activity.isFinishing()) {
            FloatingButton.destroy(activity);
        }
        return true;
    }
}
