/*
 * Sends HTTP GET and POST requests over HttpURLConnection and returns the response body, also
 * reporting it through an optional CallBack. The public entry points only shape the request: query
 * parameters go onto the URL via buildUrl, and POST bodies come from buildJson or buildForm or are
 * passed as raw text. All of them funnel into requestImpl, which runs the request synchronously. A
 * call made on the main thread is instead moved to a background task, and the caller gets a fixed
 * notice rather than the response. Every request carries device and app headers from
 * addDefaultHeaders, and 301 responses are followed by recursion.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {


    private static final String TAG = "HttpUtil";

    private static final String GET = "GET";
    private static final String POST = "POST";

    /**
     * Receives the outcome of a request: onResult gets the body or an empty string, or onError
     * gets a message. onFinish follows once per request, on success and failure alike; after a
     * main-thread hand-off all of these fire later from the background task.
     */
    public interface CallBack {
        void onError(String error);

        void onFinish();

        void onResult(String result);
    }

    public NetUtil() {
    }

    /**
     * Parameters are URL-encoded into the query string, and no body is sent.
     */
    public static String requestGet(String url, Map<String, String> params, CallBack callBack) {
        return requestImpl(GET, buildUrl(url, params), false, null, null, callBack);
    }


    /**
     * Sends cardInfo as a JSON-typed POST body, with params in the query string and coupons as
     * extra request headers. With no callback, the outcome is only in the return value.
     */
    public static String postData(String url, Map<String, String> params, String cardInfo,
                                  Map<String, String> coupons) {
        return requestImpl(POST, buildUrl(url, params), false, coupons, cardInfo, null);
    }


    /**
     * The string is sent as the body exactly as given, labelled as JSON.
     */
    public static String requestPost(String url, String params, CallBack callBack) {
        return requestImpl(POST, url, false, null, params, callBack);
    }

    /**
     * Null values are dropped, and the rest are serialized as a flat JSON object of strings.
     */
    public static String requestPost(final String url, Map<String, String> params,
                                     CallBack callBack) {
        return requestImpl(POST, url, false, null, buildJson(params), callBack);
    }

    /**
     * Sends the map as a URL-encoded body with the form Content-Type.
     */
    public static String requestForm(final String url, Map<String, String> params,
                                     CallBack callBack) {
        return requestImpl(POST, url, true, null, buildForm(params), callBack);
    }

    /**
     * Returns the response body on HTTP 200. It returns null on an empty path, a non-200 status or
     * an exception, and the callback gets the same outcome. headers may be null; for POST, body is
     * written with getBytes.
     */
    private static String requestImpl(final String method, final String path, final boolean isForm,
                                      final Map<String, String> headers, final String body, final CallBack callBack) {

        // avoid synchronize network request in main thread.
        boolean asyncRequest = Looper.myLooper() == Looper.getMainLooper();
        // On the main thread, the same call is queued on AsyncTask's shared serial executor. There
        // Looper.myLooper() is not the main looper, so the re-entry takes the synchronous path.
        if (asyncRequest) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    requestImpl(method, path, isForm, headers, body, callBack);
                }
            });
            return "Network requests are not allowed by the main thread";
        }

        // An empty or null path counts as an empty result, not an error.
        if (TextUtils.isEmpty(path)) {
            if (null != callBack) {
                callBack.onResult("");
                callBack.onFinish();
            }
            return null;
        }

        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        // Set only when a 301 is followed, so the finally block skips onFinish for the hop that
        // delegated to the recursive call. onFinish then fires once, from the last hop.
        boolean redirect = false;
        String result = null;
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // The read timeout is 5 s and the connect timeout 10 s. Exceeding either raises an
            // IOException, which is reported through onError.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod(method);


            addDefaultHeaders(conn);

            // Caller headers are set after the defaults, so a header with the same name replaces
            // the default value. The POST Content-Type set below replaces any caller value.
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    conn.setRequestProperty(key, headers.get(key));
                }
            }


            if (Flog.debug())
                Flog.d("SERVER", "method:" + method + " url:" + url.toString() + "\n params:" + body);

            //NOTE: header and OutputStream are independent,so cannot exchange their orders
            if (POST.equals(method)) {
                if (!isForm) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                }
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the declared Content-Type.
                os.write(body.getBytes());
                os.flush();
                os.close();

            }
            int responseCode = conn.getResponseCode();
            // Only a 301 status is handled as a redirect here; any other non-200 code goes to the
            // error branch.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                // A 301 without a Location header leaves location null, so equals throws and the
                // generic catch reports it through onError.
                String location = conn.getHeaderField("Location");
                if (location.equals(path)) {
                    Log.e("requestImpl", "重定向问题：url和重定向url相同");
                    if (null != callBack) {
                        callBack.onResult("");
                    }
                    // following a redirect to the same url would recurse forever
                    return result;
                }
                redirect = true;
                // The recursive call reuses method, body and headers and delivers the callbacks
                // itself. Its result becomes this call's result, and the finally block still
                // disconnects this hop.
                return requestImpl(method, location, isForm, headers, body, callBack);
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                //if open success,then get response stream
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                // Reads in 4 KB chunks until end of stream, keeping the whole body in memory;
                // toString decodes it with the default charset.
                byte[] buf = new byte[4096];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                result = baos.toString();
                if (Flog.debug()) Flog.d("SERVER", "RESULT:" + result);
                if (null != callBack) {
                    callBack.onResult(result);
                }

            } else {
                // For example, a 404 on GET gives "404 GET Not Found ", with a trailing space.
                String errorInfo = "" + responseCode + " " + conn.getRequestMethod() + " " + conn.getResponseMessage() + " ";
                Flog.w(TAG, errorInfo);
                if (null != callBack) {
                    callBack.onError(errorInfo);
                }
            }
        } catch (MalformedURLException e) {
            if (null != callBack) {
                callBack.onError(e.getMessage());
            }
            Flog.logException(e);
        } catch (IOException e) {
            if (null != callBack) {
                callBack.onError(e.getMessage());
            }
            Flog.logException(e);
        } catch (Exception e) {
            if (null != callBack) {
                callBack.onError(e.getMessage());
            }
            Flog.logException(e);
        } finally {
            // Streams are closed and the connection dropped on every path, including the redirect
            // return.
            IOUtil.closeQuietly(is);
            IOUtil.closeQuietly(baos);
            if (conn != null)
                conn.disconnect();
            if (!redirect && null != callBack) {
                callBack.onFinish();
            }
        }
        return result;
    }

    /**
     * Values are read fresh on each request, and network-type is null when no network is
     * connected. Index 0 of getPackageVersion feeds app-version, and index 1 feeds
     * app_version_code.
     */
    private static void addDefaultHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("device-id", DataUtil.getDeviceId());
        conn.setRequestProperty("os", "android");
        conn.setRequestProperty("os-version", DataUtil.getSystemVersion());
        conn.setRequestProperty("device-model", DataUtil.getDeviceModel());
        conn.setRequestProperty("network-type", NetworkUtil.getNetWorkType(GlobalData.getContext()));
        conn.setRequestProperty("sdk-version", DataUtil.getSDKVersion());
        conn.setRequestProperty("app-version", DataUtil.getPackageVersion()[0]);
        conn.setRequestProperty("app_version_code", DataUtil.getPackageVersion()[1]);
        conn.setRequestProperty("package", DataUtil.getPackageName());
    }

    public static String buildUrl(String url, Map<String, String> params) {

        if (params != null) {
            StringBuilder builder = new StringBuilder(url);
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.append(entry.getKey()).append("=");
                    try {
                        builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Flog.e("NetUtil", e.getMessage());
                    }
                    builder.append("&");
                }
            }
            // Removes the trailing &. When no entry had a value, it removes the ? or & added above
            // instead, so an empty map also yields the original URL.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return url;
    }

    /**
     * Joins non-null entries into a URL-encoded form body, and first keeps a separator off the
     * front. For example, {a: "1", b: "x&y"} gives "a=1&b=x%26y", in the map's iteration order. A
     * null map gives null, and a map with no values gives an empty string.
     */
    public static String buildForm(Map<String, String> params) {
        if (params == null)
            return null;
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // Holds the unencoded pairs only for the debug log; replaceFirst drops its leading &.
        StringBuilder debug = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                if (Flog.debug())
                    debug.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                builder.append(first ? "" : "&").append(entry.getKey()).append("=");
                try {
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Flog.e("NetUtil", e.getMessage());
                }
                first = false;
            }
        }

        if (Flog.debug()) Flog.d(TAG, "request:" + debug.toString().replaceFirst("&", ""));
        return builder.toString();
    }

    /**
     * A null or empty map gives an empty string rather than "{}", but a map whose values are all
     * null gives "{}".
     */
    public static String buildJson(Map<String, String> params) {
        if (params == null || params.size() <= 0)
            return "";

        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                putJson(jsonObject, key, value);
            }
        }
        return jsonObject.toString();
    }

    /**
     * A JSONException is printed and the key is left out, so the rest of the object is still
     * built.
     */
    private static void putJson(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
