/*
 * Shows a login screen for granting live permission to a game; it is launched with the game id and
 * token as intent extras. The user picks app login, offered only when the app is installed and
 * supports the API, or phone/H5 login. Either choice starts a KwaiLoginRequest off the main
 * thread. A login result that arrives in onActivityResult carries a code, which GameTokenApi
 * exchanges for a LiveInfo that is passed to onLiveResponse. A result code of 1 stores that
 * LiveInfo, notifies listeners of success and closes the screen. Closing without a stored LiveInfo
 * notifies them of a cancel with code 1008.
 */
package com.kwai.opensdk.live;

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
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiConfig;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.core.GameTokenApi;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.kwailogin.KwaiLoginRequest;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginResult;
import com.kwai.opensdk.pay.util.PayUtils;

import java.util.List;

public class KwaiLiveActivity extends Activity implements LiveResponseListener {

  /**
   * Extra keys shared with GameLiveRequest, which fills them when it launches this screen.
   */
  public static final String EXTRA_GAME_ID = "extra_game_id";
  public static final String EXTRA_GAME_TOKEN = "extra_game_token";

  /**
   * Set from the intent in processIntent and read when a login code is exchanged; they are null if
   * the extras are absent.
   */
  private String gameId;
  private String gameToken;

  private RelativeLayout mKwaiLoginTv;
  private RelativeLayout mPhoneKwaiTv;
  private ImageView mCloseBtn;

  private View mCenterPoint;
  private TextView mUserProtoTv;

  private IKwaiAPI mKwaiApi;
  private ProgressDialog mProgressDialog;
  /**
   * Non-null only after a successful response; finish() uses it to tell success apart from a user
   * cancel.
   */
  private LiveInfo mLiveInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_live"));
    // Registers this activity as the factory's live handler; onDestroy sets it back to null.
    KwaiAPIFactory.setLiveHandler(this);
    processIntent(getIntent());
    initView();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new launch into an existing instance replaces the game id and token, so a later exchange
    // uses the latest values.
    processIntent(intent);
  }

  private void processIntent(Intent intent) {
    gameId = intent.getStringExtra(EXTRA_GAME_ID);
    gameToken = intent.getStringExtra(EXTRA_GAME_TOKEN);
  }

  private void initView() {
    mCloseBtn = (ImageView) ResourceUtil.findViewByName(this, "close_btn");
    mKwaiLoginTv = (RelativeLayout) ResourceUtil.findViewByName(this, "kwai_login_tv");
    mPhoneKwaiTv = (RelativeLayout) ResourceUtil.findViewByName(this, "phone_kwai_tv");

    mCenterPoint = ResourceUtil.findViewByName(this, "center_point");
    mUserProtoTv = (TextView) ResourceUtil.findViewByName(this, "user_proto_tv");

    mKwaiApi = KwaiAPIFactory.createKwaiAPI();

    // phone login is always available
    int loginNum = 1;

    if (isInstallKwaiApp()) {
      loginNum++;
    }

    // With two options, the two buttons sit on either side of the centre view, each 27.5dp from
    // it. With phone login alone, that button is centred horizontally.
    if (loginNum > 1) {
      mKwaiLoginTv.setVisibility(View.GONE);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mKwaiLoginTv.getLayoutParams();
      int margin = PayUtils.dipToPx(this, 27.5f);
      params.addRule(RelativeLayout.LEFT_OF, mCenterPoint.getId());
      params.rightMargin = margin;
      mKwaiLoginTv.setLayoutParams(params);

      mKwaiLoginTv.setVisibility(View.VISIBLE);

      params = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
      params.addRule(RelativeLayout.RIGHT_OF, mCenterPoint.getId());
      params.leftMargin = margin;
      mPhoneKwaiTv.setLayoutParams(params);
    } else {
      mKwaiLoginTv.setVisibility(View.GONE);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhoneKwaiTv.getLayoutParams();
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      mPhoneKwaiTv.setLayoutParams(params);
    }

    mCloseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mUserProtoTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(KwaiLiveActivity.this, KwaiWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", "用户服务协议");
        bundle.putString("extra_url", "http://policy.example/game/gmpolicy");
        bundle.putBoolean("extra_need_show_title", true);
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });

    mKwaiLoginTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The APP login type; this button is shown only when isInstallKwaiApp returned true.
        executeRequest(new KwaiLoginRequest(KwaiConfig.loginAppId, KwaiConfig.loginScope, KwaiConfig.loginState, KwaiLoginType.APP, true));
      }
    });

    mPhoneKwaiTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        executeRequest(new KwaiLoginRequest(KwaiConfig.loginAppId, KwaiConfig.loginScope, KwaiConfig.loginState, KwaiLoginType.H5, true));
      }
    });
  }

  /**
   * authorize runs on the AsyncTask thread pool, so the click handler returns at once.
   */
  private void executeRequest(final KwaiLoginRequest kwaiLoginRequest) {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        kwaiLoginRequest.authorize(KwaiLiveActivity.this);
      }
    });
  }


  private boolean isInstallKwaiApp() {
    return mKwaiApi.isKwaiAppInstalled() && mKwaiApi.isKwaiAppSupportAPI();
  }


  @Override
  public void onLiveResponse(final LiveInfo liveInfo) {
    if (isFinishing()) {
      return;
    }
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (null == liveInfo) {
          showMsg("直播授权失败", "请检查网络是否正常");
        } else {
          if (liveInfo.getResultCode() == 1) {
            // mLiveInfo must be set before finish() so that finish does not also report a cancel.
            mLiveInfo = liveInfo;
            callGetLiveSuccess(liveInfo);
            hideDialog();
            KwaiLiveActivity.this.finish();
            return;
          } else if (!TextUtils.isEmpty(liveInfo.getErrorMsg())) {
            showMsg("直播授权失败", liveInfo.getErrorMsg());
          } else if (!TextUtils.isEmpty(GameTokenApi.getErrorMessage(liveInfo.getResultCode()))) {
            showMsg("直播授权失败", GameTokenApi.getErrorMessage(liveInfo.getResultCode()));
          }
        }
        hideDialog();
      }
    });
  }

  /**
   * Posts onSuccess to each registered listener on the main looper; a null or empty list posts
   * nothing.
   */
  public void callGetLiveSuccess(final LiveInfo liveInfo) {
    List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
    if (null != liveListeners && liveListeners.size() > 0) {
      Handler handler = new Handler(Looper.getMainLooper());
      for (final ILiveListener listener : liveListeners) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onSuccess(liveInfo);
          }
        });
      }
    }
  }

  /**
   * Posts a failure with code 1008 to each registered listener on the main looper.
   */
  private void callLiveCancelByUser() {
    List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
    if (null != liveListeners && liveListeners.size() > 0) {
      Handler handler = new Handler(Looper.getMainLooper());
      for (final ILiveListener listener : liveListeners) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onFail(1008, "request live permission cancel by user");
          }
        });
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    KwaiAPIFactory.setLiveHandler(null);

  }

  @Override
  public void finish() {
    // Suppresses the exit animation. Any finish without a stored LiveInfo counts as a user cancel,
    // whether it comes from the close button, the back key or a failure path.
    super.finish();
    overridePendingTransition(0, 0);

    if (null == mLiveInfo) {
      callLiveCancelByUser();
    }

  }

  /**
   * The message is set only when a dialog is created. hideDialog nulls the field, so the next call
   * builds a fresh dialog with the new text.
   */
  private void showDialog(String msg) {
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
      mProgressDialog.setMessage(msg);
    }
    mProgressDialog.show();
  }

  private void hideDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  /**
   * Shows an alert that cannot be cancelled and uses a custom layout; its OK button dismisses it.
   */
  private void showMsg(String title, String msg) {
    final AlertDialog ad = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back key events with a repeat count of 0 are consumed. Other keys and repeated back
            // events pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              // 屏蔽按键
              return true;
            } else {
              return false;
            }
          }
        })
        .show();

    // The custom layout is placed on the window of the dialog already shown, and its views are
    // then looked up in that window.
    final Window window = ad.getWindow();
    window.setContentView(ResourceUtil.getLayoutId(this, "alert_dialog_kwai_pay"));

    TextView tvTitle = (TextView) ResourceUtil.findViewInWindow(this, window, "tv_dialog_title");
    tvTitle.setText(title);

    TextView tvContent = (TextView) ResourceUtil.findViewInWindow(this, window, "tv_dialog_message");
    tvContent.setText(msg);

    Button btnOK = (Button) ResourceUtil.findViewInWindow(this, window, "tv_dialog_ok");
    btnOK.setText("确定");
    btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ad.dismiss();
      }
    });
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      // Only REQUEST_CODE_LOGIN is handled. A null data leaves the screen unchanged and shows no
      // progress.
      case KwaiWebViewActivity.REQUEST_CODE_LOGIN:
        if (null != data) {
          showDialog("授予直播权限中");
          // The code exchange runs off the main thread, and onLiveResponse then moves the result
          // back to the UI thread.
          AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
              H5LoginResult h5LoginResult = new H5LoginResult(data);
              LiveInfo fetchLiveInfo;
              // Without a code, a new LiveInfo carries the login's error message to
              // onLiveResponse, and no exchange is attempted.
              if (!TextUtils.isEmpty(h5LoginResult.getCode())) {
                fetchLiveInfo = GameTokenApi.authorizeLive(KwaiLiveActivity.this, KwaiAPIFactory.getAppId(), gameId, gameToken, h5LoginResult.getCode());
              } else {
                fetchLiveInfo = new LiveInfo();
                fetchLiveInfo.setErrorMsg(h5LoginResult.getErrorMsg());
              }
              onLiveResponse(fetchLiveInfo);
            }
          });

        }
        break;
    }
  }
}
