package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the WebView engine, which Robolectric leaves out: it fetches each page that the
 * app loads into the top activity's WebView, with the headers the app gives, hands each redirect
 * to the WebViewClient the activity set (loading it when the client lets it), as the engine would,
 * and keeps the page so the user can tap its links.
 */
public class Browser {
    private WebView view;
    private String url;
    private String page = "";

    /** Loads what the top activity's WebView was last asked for, once; true if it did. */
    boolean step(Activity top) {
        WebView webView = top == null ? null : find(top.getWindow().getDecorView());
        String next = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        if (next == null || !next.startsWith("http") || (webView == view && next.equals(url))) {
            return false;
        }
        view = webView;
        url = next;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(next).openConnection();
            connection.setInstanceFollowRedirects(false);
            Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
            for (Map.Entry<String, String> header : headers != null ? headers.entrySet() : Collections.<String, String>emptyMap().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            System.out.println("browser: GET " + next + " -> " + status);
            if (status / 100 == 3) {
                open(connection.getHeaderField("Location"));
            } else {
                page = new String(LocalServer.readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream()),
                        StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot load " + next, e);
        }
        return true;
    }

    /** The user taps the link with this text on the page shown. */
    public void tap(String text) {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        if (!link.find()) {
            throw new IllegalArgumentException("no link " + text + " on " + page);
        }
        open(link.group(1));
    }

    /** The page goes to url: the app's WebViewClient may take it, else the WebView loads it. */
    private void open(String next) {
        System.out.println("browser: open " + next);
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next)) {
            view.loadUrl(next);
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
