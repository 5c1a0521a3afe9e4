/*
 * Hosts the game's login screen. It reads the switch-account request code, the tourist permission
 * and an optional login type from the launching intent. With a type it starts that login at once
 * on an invisible window; otherwise it lays out the login buttons for the user to choose. Each
 * login path first tries to refresh a stored game token on a worker thread and, if that works,
 * forwards it to the handler activity and closes. Otherwise a request object authorizes, and
 * results return through onLoginResponse or onActivityResult. Success, failure or user cancel is
 * then reported to the client login listeners, and switch-account runs also report through
 * setResult.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiConfig;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.core.GameTokenApi;
import com.kwai.opensdk.login.kwailogin.KwaiLoginRequest;
import com.kwai.opensdk.login.kwailogin.LoginResponse;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginResult;
import com.kwai.opensdk.pay.util.PayUtils;

import java.util.List;

/**
 * 登录界面，启动授权，并处理授权结果
 */
public class KwaiLoginActivity extends Activity implements LoginResultListener {
    /**
     * Intent extra carrying the request code: 3001 marks a switch-account run, anything else a
     * normal login.
     */
    public static final String EXTRA_CODE_SWITCH_ACCOUNT = "EXTRA_CODE_SWITCH_ACCOUNT";
    /**
     * Intent extra carrying a KwaiLoginType ordinal. When it is absent, -1 is used and the button
     * chooser is shown.
     */
    public static final String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";
    public static final String EXTRA_CODE_IS_LIVE_TOKEN = "EXTRA_CODE_LIVE";

    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 3001;

    /**
     * Intent extra that overrides the tourist setting; when it is absent,
     * KwaiAPIFactory.isTouristAllow() supplies the value.
     */
    public static final String IS_TOURIST_ALLOW = "IS_TOURIST_ALLOW";

    private ImageView mCloseBtn;

    private RelativeLayout mTouristLoginTv;

    private RelativeLayout mKwaiLoginTv;

    private RelativeLayout mPhoneKwaiTv;

    private TextView mUserProtoTv;

    private View mCenterPoint;

    private IKwaiAPI mKwaiApi;

    private ProgressDialog mProgressDialog;

    private int mRequestCode;

    private boolean mTouristAllow;

    /**
     * Set once a switch-account run has logged in or logged off, so that close and back report
     * RESULT_OK instead of RESULT_CANCELED.
     */
    private boolean mHasSwitchAccount;

    /**
     * Set just before finishing on a failed login, so that finish does not also report a user
     * cancel.
     */
    private boolean mIsErrorQuit = false;

    // 登陆类型，H5或客户端
    private int mLoginType = -1;

    /**
     * 通知所有登录监听登录失败
     *
     * @param errorCode 登陆出错码
     * @param msg       错误信息
     */
    private void callError(final int errorCode, final String msg) {
        // Each listener gets its own post on the main looper, so callbacks run there even when
        // this is called from a worker thread.
        List<ILoginListener> loginListenerList = KwaiAPIFactory.getClientLoginListenerList();
        if (loginListenerList != null && loginListenerList.size() > 0) {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener loginListener : loginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onFail(errorCode, msg);
                    }
                });
            }
        }
    }

    /**
     * Reports code 1002 to every listener. finish calls it when a normal run ends with no game
     * token and no error.
     */
    private void callLoginCancelByUser() {
        List<ILoginListener> loginListenerList = KwaiAPIFactory.getClientLoginListenerList();
        if (loginListenerList != null && loginListenerList.size() > 0) {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener loginListener : loginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onFail(1002, "login cancel by user");

                    }
                });
            }
        }
    }

    /**
     * Runs on a worker because the refresh is a network call. A refreshed local token short-cuts
     * the request; otherwise the request's authorize is called from that worker thread.
     */
    private void executeRequest(final KwaiLoginRequest kwaiLoginRequest) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Switch-account runs skip the stored token, so the user must log in again.
                if (mRequestCode != REQUEST_CODE_SWITCH_ACCOUNT) {
                    //如有本地token，请求服务端验证，然后登陆
                    final GameToken localGameToken = KwaiAPIFactory.getGameToken();
                    if (localGameToken != null) {
                        GameToken newGameToken = GameTokenApi.refreshGameToken(KwaiAPIFactory.getContext(),
                                KwaiAPIFactory.getAppId(), localGameToken.getGameId(),
                                SdkStorage.getRefreshToken(KwaiAPIFactory.getContext(),
                                        "kwai"));
                        if (newGameToken != null) {
                            localGameToken.setTokenSign(newGameToken.getTokenSign());
                            localGameToken.setGameToken(newGameToken.getGameToken());
                            KwaiAPIFactory.onGetGameToken(localGameToken);
                            // Delivery is posted to the UI thread first and finish after it, so
                            // the handler activity starts before this screen closes.
                            callLoginResultIfGameTokenNotExpire(KwaiLoginActivity.this, localGameToken, mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    KwaiLoginActivity.this.finish();
                                }
                            });
                            return;
                        }
                    }
                }
                kwaiLoginRequest.authorize(KwaiLoginActivity.this);
            }
        });
    }


    /**
     * Unlike executeRequest, a switch-account run logs off first and records mHasSwitchAccount. It
     * then still tries whatever token getGameToken returns before falling back to the tourist
     * authorize.
     */
    private void executeTouristLoginRequest(final LoginResponse loginResponse) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT) {
                    mHasSwitchAccount = true;
                    mKwaiApi.logoff();
                }
                final GameToken localGameToken = KwaiAPIFactory.getGameToken();
                if (localGameToken != null) {
                    GameToken newGameToken = GameTokenApi.refreshGameToken(KwaiAPIFactory.getContext(),
                            KwaiAPIFactory.getAppId(), localGameToken.getGameId(),
                            SdkStorage.getRefreshToken(KwaiAPIFactory.getContext(),
                                    "kwai"));
                    if (newGameToken != null) {
                        localGameToken.setTokenSign(newGameToken.getTokenSign());
                        localGameToken.setGameToken(newGameToken.getGameToken());
                        KwaiAPIFactory.onGetGameToken(localGameToken);
                        callLoginResultIfGameTokenNotExpire(KwaiLoginActivity.this, localGameToken,
                                mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KwaiLoginActivity.this.finish();
                            }
                        });
                        return;
                    }
                }
                loginResponse.authorize(KwaiLoginActivity.this);
            }
        });
    }

    /**
     * The field is nulled after dismissing, so the next showDialog builds a fresh dialog with its
     * own message.
     */
    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void initView() {
        //如果直接传入type，自动触发登陆, 则跳过这部分逻辑，直接进行登陆
        if (mLoginType > -1) {
            return;
        }
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(this, "close_btn");
        mTouristLoginTv = (RelativeLayout) ResourceUtil.findViewByName(this, "tourit_login_tv");
        mKwaiLoginTv = (RelativeLayout) ResourceUtil.findViewByName(this, "kwai_login_tv");
        mPhoneKwaiTv = (RelativeLayout) ResourceUtil.findViewByName(this, "phone_kwai_tv");
        mCenterPoint = ResourceUtil.findViewByName(this, "center_point");
        mUserProtoTv = (TextView) ResourceUtil.findViewByName(this, "user_proto_tv");

        // Counts the buttons to show: the phone button always counts once, and an installed client
        // and tourist permission add one each. For example, both give 3, only one gives 2, and
        // neither gives 1.
        boolean isInstallKwai = isInstallKwaiApp();

        int layoutType = 0;
        if (isInstallKwai) {
            layoutType += 1;
        }
        layoutType += 1;
        if (mTouristAllow) {
            layoutType += 1;
        }

        // Three buttons: the client button is centred, with the tourist button 25.5 dp to its left
        // and the phone button 25.5 dp to its right.
        if (layoutType > 2) {
            int kwaiMargin = PayUtils.dipToPx(this, 25.5f);
            // 显示三个按钮，中间按钮居中，其余两个分列左右
            RelativeLayout.LayoutParams kwaiParams = (RelativeLayout.LayoutParams) mKwaiLoginTv.getLayoutParams();
            kwaiParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mKwaiLoginTv.setLayoutParams(kwaiParams);

            RelativeLayout.LayoutParams touristParams = (RelativeLayout.LayoutParams) mTouristLoginTv.getLayoutParams();
            touristParams.addRule(RelativeLayout.LEFT_OF, mKwaiLoginTv.getId());
            touristParams.rightMargin = kwaiMargin;
            mTouristLoginTv.setLayoutParams(touristParams);

            RelativeLayout.LayoutParams phoneKwaiParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            phoneKwaiParams.addRule(RelativeLayout.RIGHT_OF, mKwaiLoginTv.getId());
            phoneKwaiParams.leftMargin = kwaiMargin;
            mPhoneKwaiTv.setLayoutParams(phoneKwaiParams);
        } else if (layoutType > 1) {
            // 显示两个按钮，客户端或者游客按钮在中点左侧，手机登陆在中点右侧
            mKwaiLoginTv.setVisibility(View.GONE);
            mTouristLoginTv.setVisibility(View.GONE);
            // Exactly one of client or tourist applies here. That one is made visible again and
            // placed left of the centre point, with the phone button to its right, each 27.5 dp
            // away.
            RelativeLayout enabledRl = isInstallKwai ? mKwaiLoginTv : mTouristLoginTv;
            int kwaiMargin = PayUtils.dipToPx(this, 27.5f);
            RelativeLayout.LayoutParams enabledParams = (RelativeLayout.LayoutParams) enabledRl.getLayoutParams();
            enabledParams.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
            enabledParams.rightMargin = kwaiMargin;
            enabledRl.setLayoutParams(enabledParams);
            enabledRl.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams phoneKwaiLayoutParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            phoneKwaiLayoutParams.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
            phoneKwaiLayoutParams.leftMargin = kwaiMargin;
            mPhoneKwaiTv.setLayoutParams(phoneKwaiLayoutParams);
        } else {

            //仅显示登陆按钮，居中
            mKwaiLoginTv.setVisibility(View.GONE);
            mTouristLoginTv.setVisibility(View.GONE);
            // Only the phone button remains, and it is centred.
            RelativeLayout.LayoutParams phoneKwaiParams = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
            phoneKwaiParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPhoneKwaiTv.setLayoutParams(phoneKwaiParams);
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In switch-account runs, tells the caller whether an account change already
                // happened before the screen closes.
                if (mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT) {
                    // 切换账号登录界面
                    if (mHasSwitchAccount) {
                        //如果已经执行过切换账号
                        setResult(Activity.RESULT_OK, null);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                }
                finish();
            }
        });
        mUserProtoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement in the SDK web view with its title bar shown.
                Intent intent = new Intent(KwaiLoginActivity.this, KwaiWebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("extra_title", "用户服务协议");
                extras.putString("extra_url", "http://terms.example/game/gmpolicy");
                extras.putBoolean("extra_need_show_title", true);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        mTouristLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tourist path shows the progress dialog; the client and phone paths only
                // guard against double taps.
                showDialog("登录中");
                executeTouristLoginRequest(new LoginResponse());
            }
        });
        mKwaiLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms is ignored, so one click cannot start two requests.
                if (isRepeatClick(v)) {
                    return;
                }
                executeRequest(new KwaiLoginRequest(KwaiConfig.LOGIN_STATE, KwaiConfig.LOGIN_SCOPE, KwaiConfig.LOGIN_EXTRA, KwaiLoginType.APP));

            }
        });
        mPhoneKwaiTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isRepeatClick(v)) {
                    return;
                }
                executeRequest(new KwaiLoginRequest(KwaiConfig.LOGIN_STATE, KwaiConfig.LOGIN_SCOPE, KwaiConfig.LOGIN_EXTRA, KwaiLoginType.H5));
            }
        });
    }

    private boolean clicking = false;

    /**
     * The flag is shared by both guarded buttons, so a tap on one also blocks the other for 500
     * ms. The reset is posted on the tapped view.
     */
    private boolean isRepeatClick(final View v) {
        if (clicking) {
            LogUtil.debug("testlogin", "repeat click");
            return true;
        }
        clicking = true;
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("testlogin", "reset click");
                clicking = false;
            }
        }, 500);
        return false;
    }


    private boolean isInstallKwaiApp() {
        // The client counts as installed only if it validates and also supports the API.
        return KwaiAPIFactory.validateApp() && mKwaiApi.isKwaiAppSupportAPI();
    }

    private void processIntent(Intent intent) {
        // Called from onCreate and onNewIntent, so each intent rebuilds the API object and
        // re-reads all three extras. It must run before initView, which reads mTouristAllow and
        // mLoginType.
        mKwaiApi = KwaiAPIFactory.createKwaiAPI();

        mRequestCode = intent.getIntExtra(EXTRA_CODE_SWITCH_ACCOUNT, 0);
        mTouristAllow = intent.getBooleanExtra(IS_TOURIST_ALLOW
                 , KwaiAPIFactory.isTouristAllow());
        mLoginType =
                    intent.getIntExtra(KwaiLoginActivity.EXTRA_CODE_LOGIN_V2_TYPE, -1);
        // With a type, the window is made fully transparent and initView skips the buttons. An
        // ordinal other than APP, H5 or VISITOR starts nothing.
        if (mLoginType > -1) {
            //有type即直接触发登陆，则只需使背景透明
            getWindow().getDecorView().setAlpha(0);
            if (mLoginType == KwaiLoginType.APP.ordinal()) {
                executeRequest(new KwaiLoginRequest(KwaiConfig.LOGIN_STATE, KwaiConfig.LOGIN_SCOPE, KwaiConfig.LOGIN_EXTRA, KwaiLoginType.APP));
            } else if (mLoginType == KwaiLoginType.H5.ordinal()) {
                executeRequest(new KwaiLoginRequest(KwaiConfig.LOGIN_STATE, KwaiConfig.LOGIN_SCOPE, KwaiConfig.LOGIN_EXTRA, KwaiLoginType.H5));
            } else if (mLoginType == KwaiLoginType.VISITOR.ordinal()) {
                showDialog("登录中");
                executeTouristLoginRequest(new LoginResponse());
            }
        }
    }

    private void showDialog(String msg) {
        // An existing dialog is reused and keeps its first message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    private void showMsg(String title, String msg) {
        // The alert appears only in debug mode. It is not cancelable and swallows the first back
        // press, so only the OK button closes it.
        if (KwaiAPIFactory.isDebug()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(KwaiLoginActivity.this)
                    .setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            }
                            return false;
                        }
                    }).show();
            Window window = alertDialog.getWindow();
            // The dialog's content is replaced by the SDK layout after show; the title, message
            // and button are then found in that window by resource name.
            window.setContentView(ResourceUtil.getLayoutId(this, "alert_dialog_kwai_pay"));

            TextView titleText = (TextView) ResourceUtil.findViewInWindow(this, window, "tv_dialog_title");
            titleText.setText(title);

            TextView messageText = (TextView) ResourceUtil.findViewInWindow(this, window, "tv_dialog_message");
            messageText.setText(msg);

            Button okButton = (Button) ResourceUtil.findViewInWindow(this, window, "tv_dialog_ok");
            okButton.setText("确定");
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Does nothing if the activity is null or finishing. Otherwise, on the UI thread, it sends a
     * code 1 local-token result carrying the switch flag to the handler activity, as
     * GameLoginRequest.startLocalTokenLogin does, and then hides the progress dialog.
     */
    public void callLoginResultIfGameTokenNotExpire(final Activity activity, final GameToken gameToken, final boolean isSwitchAccount) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginResult loginResult = new LoginResult();
                loginResult.setCode(1);
                loginResult.setGameToken(gameToken);
                loginResult.setSwitchAccount(isSwitchAccount);
                loginResult.setCommand("kwai.localtoken.login");

                Intent intent = new Intent();
                intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
                loginResult.fillIntent(intent);
                KwaiAPIFactory.markInternal(intent);
                activity.startActivity(intent);
                hideDialog();

            }
        });
    }


    @Override
    public void finish() {
        // Clears the login handler registered in onCreate and turns off the closing animation.
        super.finish();
        KwaiAPIFactory.setLoginHandler(null);
        overridePendingTransition(0, 0);

        //内部login逻辑（切换账号除外）
        if (mRequestCode != REQUEST_CODE_SWITCH_ACCOUNT) {
            // A normal run that closes with no stored token and no error counts as a user cancel;
            // switch-account runs report through setResult instead.
            if (KwaiAPIFactory.getGameToken() == null && !mIsErrorQuit) {
                //若当前无gameToken，且非错误原因导致finish，则当前为用户放弃登陆
                callLoginCancelByUser();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_LOGIN with non-null data is processed; the server login runs on a
        // worker thread.
        if (requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN && data != null) {
            showDialog("登录中");
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    LoginResult loginResult;
                    // Parses the web view's result. A non-empty token is traded with the game
                    // server for a login result; an empty one becomes a failure carrying the
                    // page's error code.
                    H5LoginResult h5LoginResult = new H5LoginResult(data);
                    if (!TextUtils.isEmpty(h5LoginResult.getToken())) {
                        //如token不为空，说明H5登陆成功，拿返回的token去游戏服登陆
                        loginResult = GameTokenApi.loginByToken(KwaiLoginActivity.this,
                                KwaiAPIFactory.getAppId(), h5LoginResult.getToken());
                        if (loginResult.isSuccess()) {
                            //如果登陆成功
                            if (mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT) {
                                mHasSwitchAccount = true;
                                // In a switch-account run, a game id that differs from the stored
                                // token's means another account logged in, so the account switcher
                                // is notified before the new token is stored.
                                if (!KwaiAPIFactory.getGameToken().getGameId()
                                        .equals(loginResult.getGameToken().getGameId())) {
                                    //switch account
                                    new AccountSwitcher().onAccountSwitched(null);
                                }
                            }
                            KwaiAPIFactory.onGetGameToken(loginResult.getGameToken());
                        }
                    } else {
                        loginResult = new LoginResult();
                        loginResult.setCode(h5LoginResult.getErrorCode());
                    }
                    // Both outcomes go through onLoginResponse, which moves back to the UI thread.
                    onLoginResponse(loginResult);
                }
            });

        } else if (resultCode == Activity.RESULT_CANCELED
                && mLoginType == KwaiLoginType.H5.ordinal()) {
            //H5登陆取消后直接退回
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT) {
            // 切换账号登录界面
            if (mHasSwitchAccount) {
                setResult(Activity.RESULT_OK, null);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
        // Finishes after the result is set, so the result reaches the caller.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_login"));
        // Registers this screen as the login handler before processIntent, which may start a login
        // at once.
        KwaiAPIFactory.setLoginHandler(this);
        processIntent(getIntent());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLoginResponse(final LoginResult result) {
        // A result arriving after finish has begun is only logged, so a late duplicate does not
        // report again.
        if (!isFinishing()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        // Code 1 means success: the token is forwarded, and for switch-account
                        // runs the full result is also returned to the caller as intent extras.
                        if (result.getCode() == 1) {
                            //若登陆成功，传递登陆结果
                            callLoginResultIfGameTokenNotExpire(KwaiLoginActivity.this, result.getGameToken()
                                    , mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT);
                            if (mRequestCode == REQUEST_CODE_SWITCH_ACCOUNT) {
                                Intent data = new Intent();
                                result.fillIntent(data);
                                setResult(Activity.RESULT_OK, data);
                            }
                            finish();
                            return;
                        } else {
                            //登陆失败，有服务端msg则传递，否则按错误码取msg
                            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                                // A server message takes priority; otherwise the message is looked
                                // up by error code. In both cases mIsErrorQuit stops finish from
                                // adding a cancel report.
                                callError(result.getCode(), result.getErrorMessage());
                                mIsErrorQuit = true;
                                finish();
                            } else {
                                String errMsg = GameTokenApi.getErrorMessage(result.getCode());
                                if (!TextUtils.isEmpty(errMsg)) {
                                }
                                mIsErrorQuit = true;
                                callError(result.getCode(), errMsg);
                                finish();
                            }
                        }
                    } else {
                        // A null result keeps the screen open and only shows a network hint, and
                        // that hint appears only in debug mode.
                        showMsg("登录失败", "请检查网络是否正常");
                    }
                    hideDialog();
                }
            });
        } else {
            LogUtil.error("testLogin:", "重复收到登录结果：" + (result != null && result.isSuccess()));
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is processed again, but initView does not rerun, so the button layout
        // stays as it was built in onCreate.
        super.onNewIntent(intent);

        //按新的Intent重新处理登陆
        processIntent(intent);
    }

}
