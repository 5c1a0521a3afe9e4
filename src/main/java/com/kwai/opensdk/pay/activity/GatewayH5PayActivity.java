/*
 * Hosts the provider's payment page in a WebView. A jump from the page to a non-web scheme becomes
 * a client launch. GatewayPayActivity only checks whether the result is RESULT_OK.
 */
package com.kwai.opensdk.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The web cashier of a provider paid on its page, opened by GatewayPayActivity for result. Like
 * KwaiWebViewActivity's WeChat pay page, it loads every page with the Referer header, here the one
 * the prepay gave, and launches the provider's client when the page goes to the client's scheme;
 * it then closes with RESULT_OK. Back, or the title bar's back, closes it with RESULT_CANCELED.
 */
public class GatewayH5PayActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_REFERER = "extra_referer";

    /**
     * Extra headers for every load; it only ever holds the Referer.
     */
    private final Map<String, String> head = new HashMap<>(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_webview"));
        ResourceUtil.findViewByName(this, "back_iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before the first load, so the opening page and every followed link carry the header.
        head.put("Referer", getIntent().getStringExtra(EXTRA_REFERER));
        WebView webView = (WebView) ResourceUtil.findViewByName(this, "webview");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches both http and https. Reloading by hand and returning true replaces the
                // WebView's own navigation, so the Referer header goes along.
                if (url.startsWith("http")) {
                    view.loadUrl(url, head);
                    return true;
                }
                // Any other scheme goes to the system. RESULT_OK is set only when a client was
                // found; otherwise the default RESULT_CANCELED stays and the cashier remains open.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    setResult(RESULT_OK);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("GatewayH5PayActivity", "no client for " + url);
                }
                // The page closes whether or not a client was found.
                finish();
                return true;
            }
        });
        // The first page gets the same header map as every later link.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL), head);
    }
}
