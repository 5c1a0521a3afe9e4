/*
 * A small HttpURLConnection client that returns the response body as a string. get, postForm,
 * postJson and postBody differ only in what they pass to request. get sends query parameters that
 * buildUrl appends to the URL, postForm a form-encoded body from toUrlStr, postJson a JSON body
 * from toJsonBody, and postBody a raw body the caller supplies. request returns the body only for
 * HTTP 200; any other status, a bad URL or an I/O error gives null.
 */
package com.kwai.opensdk.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class NetUtil2 {

    private static String buildUrl(String url, Map<String, String> params) {
        if (params != null) {
            StringBuilder builder = new StringBuilder(url);
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            Iterator<String> nameIterator = params.keySet().iterator();
            while (nameIterator.hasNext()) {
                String name = nameIterator.next();
                String value = params.get(name);
                if (value != null) {
                    builder.append(name).append("=");
                    try {
                        builder.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e("NetUtil", e.getMessage());
                    }
                    builder.append("&");
                }
            }
            builder.deleteCharAt(builder.length() - 1);
            url = builder.toString();
        }
        return url;
    }

    /**
     * urlEncode only chooses the Content-Type header for POST. postData is written exactly as
     * given, so the caller must already have encoded it to match.
     */
    private static String request(
            String url, Map<String, String> params,
            String postData, boolean isGetRequest, boolean urlEncode,
            Map<String, String> headerMap) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            url = buildUrl(url, params);
            URL targetUrl = new URL(url);
            conn = (HttpURLConnection) targetUrl.openConnection();
            // Timeouts are in milliseconds: 5 s to read and 10 s to connect. A timeout is raised
            // as an IOException, so the method returns null.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            // Caller headers are set first. For POST, the Content-Type set below therefore
            // replaces any Content-Type given in headerMap.
            if (headerMap != null && headerMap.size() > 0) {
                Iterator<String> nameIterator = headerMap.keySet().iterator();
                while (nameIterator.hasNext()) {
                    String name = nameIterator.next();
                    conn.setRequestProperty(name, headerMap.get(name));
                }
            }

            // setDoOutput has to be called before getOutputStream. The body stream is closed
            // before getResponseCode, so the whole body is sent before the response is read.
            if (!isGetRequest) {
                if (!urlEncode) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                OutputStream dos = conn.getOutputStream();
                // A null postData (no params) posts an empty body.
                if (postData != null) {
                    dos.write(postData.getBytes());
                }
                dos.flush();
                dos.close();
            } else {
                conn.setRequestMethod("GET");
            }
            // Only 200 counts as success. Any other code, including other 2xx codes, falls through
            // to the final return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();

                // readLine strips line terminators, so a body of several lines comes back joined
                // with no newlines.
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                return buffer.toString();
            }
        } catch (MalformedURLException e) {
            LogUtil.e("NetUtil", e.getMessage());
            return null;
        } catch (IOException e) {
            LogUtil.e("NetUtil", e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e("NetUtil", e.getMessage());
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Sends params in the form-encoded body, not in the URL. A null map gives a null body, which
     * posts an empty request.
     */
    public static String postForm(String url, Map<String, String> params, Map<String, String> headerMap) {
        return request(url, null, toUrlStr(params), false, true, headerMap);
    }

    /**
     * Uses the same encoding as buildUrl. For example, {a:"1", b:null} gives "a=1". A null map
     * gives a null body, an empty one an empty body.
     */
    private static String toUrlStr(Map<String, String> params) {
        if (params == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (String name : params.keySet()) {
                String value = params.get(name);
                if (value != null) {
                    builder.append(name).append("=");
                    try {
                        builder.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e("NetUtil", e.getMessage());
                    }
                    builder.append("&");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
    }

    /**
     * A null or empty map gives null, which request posts as an empty body. Null values are
     * skipped, so {a:"1", b:null} gives {"a":"1"}.
     */
    private static String toJsonBody(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return null;
        } else {
            JSONObject object = new JSONObject();
            try {
                for (String name : params.keySet()) {
                    String value = params.get(name);
                    if (value != null) {
                        object.put(name, params.get(name));
                    }
                }
            } catch (Exception e) {
                /* skip */
            }
            return object.toString();
        }
    }

    /**
     * Sends params in the query string and writes no request body.
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headerMap) {
        return request(url, params, null, true, false, headerMap);
    }

    public static String postJson(String url, Map<String, String> params, Map<String, String> headerMap) {
        return request(url, null, toJsonBody(params), false, false, headerMap);
    }

    /**
     * Unlike the other POST helpers, this one adds params to the URL query. rawPostBody is sent
     * unchanged as the body, with the JSON Content-Type.
     */
    public static String postBody(String url, Map<String, String> params, String rawPostBody, Map<String, String> headerMap) {
        return request(url, params, rawPostBody, false, false, headerMap);
    }
}
