/*
 * Shows a bind choice screen with two paths and reports the bind outcome. The Kwai app path hands
 * off to GameBindRequest. The H5 path starts a KwaiLoginRequest, and onActivityResult reads the
 * returned code. It trades that code for a bind through GameTokenApi.bindAccount on a background
 * thread, then calls onBindResponse. Both paths end in onBindResponse, which runs on the UI
 * thread. On error code 1 it forwards the result to the host's KwaiHandlerActivity, sets RESULT_OK
 * and finishes; otherwise it shows a failure dialog. The activity registers itself with
 * KwaiAPIFactory as the bind handler in onCreate and clears that in onDestroy.
 */
package com.kwai.opensdk.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiConfig;
import com.kwai.opensdk.bind.game.GameBindRequest;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.core.GameTokenApi;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.kwailogin.KwaiLoginRequest;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginResult;
import com.kwai.opensdk.pay.util.PayUtils;

public class KwaiBindActivity extends Activity implements BindResponseHandler {
    /**
     * Request code callers use when starting this screen for a result; KwaiWebViewActivity reloads
     * its page when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_BIND = 2001;
    private View mCenterPoint;
    private TextView mKwaiBindTv;
    private TextView mPhoneBindTv;
    private ImageView mCloseBtn;
    private IKwaiAPI mKwaiApi;
    private ProgressDialog mProgressDialog;

    /**
     * Both checks must pass, or the Kwai app option is hidden and only phone bind is offered.
     */
    private boolean isInstallKwaiApp() {
        return mKwaiApi.isKwaiAppInstalled() && mKwaiApi.isKwaiAppSupportAPI();
    }

    private void initView() {
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(this, "close_btn");
        mKwaiBindTv = (TextView) ResourceUtil.findViewByName(this, "kwai_bind_tv");
        mPhoneBindTv = (TextView) ResourceUtil.findViewByName(this, "phone_bind_tv");

        mCenterPoint = ResourceUtil.findViewByName(this, "center_point");

        mKwaiApi = KwaiAPIFactory.createKwaiAPI();

        // Without the app, the phone option is centred on its own. With it, the two options sit
        // either side of center_point, each 27.5dp from it.
        if (!isInstallKwaiApp()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhoneBindTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPhoneBindTv.setLayoutParams(layoutParams);

            mKwaiBindTv.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mKwaiBindTv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
            layoutParams.rightMargin = PayUtils.dipToPx(this, 27.5f);
            mKwaiBindTv.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams phoneBindParams = (RelativeLayout.LayoutParams) mPhoneBindTv.getLayoutParams();
            phoneBindParams.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
            phoneBindParams.leftMargin = PayUtils.dipToPx(this, 27.5f);
            mPhoneBindTv.setLayoutParams(phoneBindParams);
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported as a cancel; KwaiWebViewActivity only acts on RESULT_OK, so it leaves
                // its page unchanged.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mKwaiBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GameBindRequest checks the game token first and may start an update instead of
                // opening the Kwai app.
                GameBindRequest request = new GameBindRequest();
                request.startBind(KwaiBindActivity.this);
            }
        });

        mPhoneBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult only handles results carrying
                // KwaiWebViewActivity.REQUEST_CODE_LOGIN, and reads them as an H5LoginResult.
                KwaiLoginRequest request = new KwaiLoginRequest(KwaiConfig.SCOPE, KwaiConfig.STATE, KwaiConfig.REQUEST_TYPE, KwaiLoginType.H5);
                request.startLogin(KwaiBindActivity.this);
            }
        });

    }

    /**
     * Sends a successful result to the host package's handler activity. The class name is the
     * package name plus ".kwai.KwaiHandlerActivity", so package P gives
     * P.kwai.KwaiHandlerActivity. It does nothing if the target activity is null or finishing. The
     * command is overwritten with "kwai.bind.success" before addResultExtras copies it, so the
     * handler sees the success command.
     */
    public void callBindResultIfGameTokenNotExpire(final Activity activity, final BindResult result) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.setCommand("kwai.bind.success");
                Intent intent = new Intent();
                intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
                result.addResultExtras(intent);
                KwaiAPIFactory.markInternal(intent);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A login returning null data is ignored, so no progress dialog is shown and the screen
        // stays open.
        if (requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN && data != null) {
            showDialog("绑定中");
            // The bind request runs off the main thread; onBindResponse posts its UI work back
            // with runOnUiThread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    BindResult result;
                    String code = new H5LoginResult(data).getCode();
                    // Without a game token no request is sent. Error -1003 is reported instead,
                    // and its text comes from GameTokenApi.getErrorMessage.
                    if (KwaiAPIFactory.getGameToken() != null) {
                        result = GameTokenApi.bindAccount(KwaiBindActivity.this, KwaiAPIFactory.getAppId(), code, KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
                    } else {
                        result = new BindResult();
                        result.setErrorCode(-1003);
                    }
                    onBindResponse(result);
                }
            });
        }
    }

    @Override
    public void onBindResponse(final BindResult result) {
        // This can be called from background threads: the task above, or GameBindRequest's task.
        // Once the activity is finishing, the result is dropped.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result from bindAccount is shown as a network failure rather than an
                // error code.
                if (result != null) {
                    if (result.getErrorCode() == 1) {
                        callBindResultIfGameTokenNotExpire(KwaiBindActivity.this, result);
                        Toast.makeText(KwaiBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMsg("绑定失败", GameTokenApi.getErrorMessage(result.getErrorCode()));
                    }
                } else {

                    showMsg("绑定失败", "请检查网络是否正常");
                }
                // Runs after either branch, including after finish() on success, so the progress
                // dialog is dismissed in every case handled here.
                hideDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_bind"));
        initView();
        // Lets bind results reach this activity; onDestroy sets the handler back to null.
        KwaiAPIFactory.setBindHandler(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KwaiAPIFactory.setBindHandler(null);
        setResult(RESULT_CANCELED);
    }

    private void showDialog(String message) {
        // The dialog is built once and reused until hideDialog nulls it. The message is set only
        // when it is built, so a second call before hiding keeps the first message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showMsg(String title, String message) {
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so the OK button is the only way to close it.
        AlertDialog dialog = (new AlertDialog.Builder(this)).setCancelable(false)
                .setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // consume the first back key press
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    return true;
                                }
                                return false;
                            }
                        })
                .show();
        Window window = dialog.getWindow();
        // The layout is set on the shown dialog's window, and the three views below are looked up
        // in that window, so these lookups depend on this order.
        window.setContentView(ResourceUtil.getLayoutId(this, "alert_dialog_kwai_pay"));
        TextView tvTitle = (TextView) ResourceUtil.findViewInWindow(this,
                window, "tv_dialog_title");
        tvTitle.setText(title);
        TextView tvMsg = (TextView) ResourceUtil.findViewInWindow(this,
                window, "tv_dialog_message");
        tvMsg.setText(message);
        Button btn = (Button) ResourceUtil.findViewInWindow(this,
                window, "tv_dialog_ok");
        btn.setText("确定");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
