/*
 * Hosts a WebView for login, pay and user-center pages, configured only by Intent extras. Those
 * extras give the URL, title, request code, title-bar visibility, and GET or POST with its body.
 * onCreate and onNewIntent both read them through processIntent, then rebuild with initView, or
 * close as cancelled when there is no URL. KwaiWebViewClient chooses how to handle each navigation
 * by request code. A login-result URL goes back as RESULT_OK under "result", WeChat pay links open
 * an external app, and user-center links start KwaiLoginActivity or KwaiBindActivity for a result.
 * onActivityResult then reloads the page, or a new redirect URL after an account switch.
 */
package com.kwai.opensdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.kwai.opensdk.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public class KwaiWebViewActivity extends Activity {
    /**
     * Values for EXTRA_LOAD_URL_METHOD; any other value makes initView load nothing.
     */
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";
    public static final String EXTRA_POST_PARAM = "extra_post_param";

    private static final String TAG = "KwaiWebViewActivity";

    /**
     * Passed in through EXTRA_REQUEST_CODE to choose the navigation rules. KwaiBindActivity also
     * checks REQUEST_CODE_LOGIN for H5 login results.
     */
    public static final int REQUEST_CODE_LOGIN = 1000;
    public static final int REQUEST_CODE_WX_PAY = 1001;
    public static final int REQUEST_CODE_ALI_PAY = 1002;
    public static final int REQUEST_CODE_USER_CENTER = 1003;
    private WebView webView;
    private ImageView backIv;
    private TextView titleTv;
    private int requestCode;
    private String url;
    private String title;
    private boolean needShowTitle;
    private int method = METHOD_LOAD_URL;
    private String postExtraParam = "";
    private RelativeLayout titleBar;
    /**
     * Extra headers sent only for WeChat pay loads; null for every other request code.
     */
    private Map<String, String> head = null;


    @Override
    public void onBackPressed() {
        // Back steps through web history first and only leaves the screen when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_webview"));
        processIntent(this.getIntent());
        // A null or empty URL closes the screen with RESULT_CANCELED.
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
        } else {
            initView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // A new Intent overwrites every field and reloads, so the screen takes on the new request
        // entirely.
        processIntent(intent);
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
        } else {
            initView();
        }
    }

    private void closeAct(boolean setresult) {
        // true means the caller has already set a result, as the login-success path does; false
        // sets RESULT_CANCELED.
        if (!setresult) {
            setResult(RESULT_CANCELED, null);
        }
        finish();
    }

    private void initView() {
        webView = (WebView) ResourceUtil.findViewByName(this, "webview");
        backIv = (ImageView) ResourceUtil.findViewByName(this, "back_iv");
        titleTv = (TextView) ResourceUtil.findViewByName(this, "title_tv");
        titleBar = (RelativeLayout) ResourceUtil.findViewByName(this, "title_bar");
        // An empty title keeps whatever text the layout has.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (needShowTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeAct(false);
            }
        });

        // Cookies are cleared before every load, so each page starts with no stored cookies.
        removeAllCookie();

        initWebView();

        // The WeChat pay request adds a Referer header. shouldOverrideUrlLoading reuses it for
        // later navigations so the header stays on each one.
        if (requestCode == REQUEST_CODE_WX_PAY) {
            head = new HashMap<>(1);
            head.put("Referer", "https://mpay.example");
        } else {
            head = null;
        }

        if (method == METHOD_LOAD_URL) {

            if (head != null) {
                webView.loadUrl(url, head);
            } else {
                webView.loadUrl(url);
            }

        } else if (method == METHOD_POST_URL) {
            try {
                // Without EXTRA_POST_PARAM, postExtraParam is null; the exception from getBytes is
                // caught and logged, and nothing is loaded.
                webView.postUrl(url, postExtraParam.getBytes("utf-8"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Together with clearCache, this makes every page come from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        webView.setWebViewClient(new KwaiWebViewClient());
        // A page calling window.close() closes this screen as cancelled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                closeAct(false);
            }
        });
    }

    private void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        this.url = bundle.getString(EXTRA_URL);
        this.title = bundle.getString(EXTRA_TITLE);
        this.requestCode = bundle.getInt(EXTRA_REQUEST_CODE, 0);
        // Defaults: title bar shown, GET loading, and request code 0, which matches no rule and
        // gets default WebView navigation.
        this.needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
        this.method = bundle.getInt(EXTRA_LOAD_URL_METHOD, METHOD_LOAD_URL);
        this.postExtraParam = bundle.getString(EXTRA_POST_PARAM);
    }

    private void removeAllCookie() {
        //记得要初始化CookieSyncManager
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    class KwaiWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load and nothing is shown from that page.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returns the whole result URL under "result"; closeAct(true) keeps that RESULT_OK
            // instead of overwriting it.
            if (requestCode == REQUEST_CODE_LOGIN && url.startsWith(OpenUrls.getLoginResultScheme(KwaiWebViewActivity.this))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("result", url);
                        setResult(RESULT_OK, intent);
                        closeAct(true);
                    }
                });
            } else if (requestCode == REQUEST_CODE_WX_PAY) {
                // The WeChat scheme is handed to an external app, and the WebView does not load it
                // because true is returned.
                if (url.startsWith("weixin://wap/pay?")) {
                    // this url is start weixin app
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("https://mpay.example")) {
                    // Closes as cancelled and lets the WebView handle this URL by returning false.
                    closeAct(false);
                    return false;
                } else {
                    // Loads the URL itself with the saved headers, then returns true so the
                    // WebView does not load it a second time without them.
                    view.loadUrl(url, head);
                }
            } else if (requestCode == REQUEST_CODE_USER_CENTER) {
                // Login-scheme links start an account switch and bind-scheme links start
                // KwaiBindActivity; onActivityResult handles both results.
                if (url.startsWith(OpenUrls.getLoginScheme())) {
                    Intent intent = new Intent(KwaiWebViewActivity.this,
                            KwaiLoginActivity.class);
                    intent.putExtra("EXTRA_CODE_SWITCH_ACCOUNT", KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                    startActivityForResult(intent, KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                } else if (url.startsWith(OpenUrls.getBindScheme())) {
                    Intent intent = new Intent(KwaiWebViewActivity.this,
                            KwaiBindActivity.class);
                    startActivityForResult(intent, KwaiBindActivity.REQUEST_CODE_BIND);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // true tells the WebView this URL was handled here and not to load it.
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen leaves the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == KwaiBindActivity.REQUEST_CODE_BIND) {
                // Reloads the current URL so the page shows the new binding.
                webView.loadUrl(url);
            } else if (requestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                if (data != null) {
                    LoginResult loginResult = new LoginResult(data.getExtras());
                    if (loginResult != null) {
                        // Builds a new redirect URL from the app id and the current game token. It
                        // replaces url, so later reloads and bind refreshes use it.
                        url = OpenUrls.getGameRedirectUrl(KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(), OpenUrls.getUserCenterUrl(KwaiAPIFactory.getHasChange()));
                        webView.loadUrl(url);
                    }
                } else {
                    // With no result data, the current page is reloaded unchanged.
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // The WebView is removed from its parent, cleared and blanked before destroy().
                // Any IllegalArgumentException from these steps is swallowed so teardown goes on.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {

            }
            webView = null;
        }
    }

}
