/*
 * Static helpers for the pay flow: unit and price formatting, request headers, fade animations,
 * package checks, and building an intent that opens a specific installed app. init fills the
 * static androidId and userAgent fields once, and buildHeaders reads those values each time it is
 * called, so init must run before any request is sent. The identifier loaders swallow every
 * Throwable, so on failure the fields keep their earlier values, which start as empty strings.
 */
package com.kwai.opensdk.pay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.kwai.opensdk.common.util.ResourceUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayUtils {

    /**
     * Sent as the Did header and stays "" until loadAndroidId succeeds.
     */
    public static String androidId = "";
    /**
     * Sent as the User-Agent header and stays "" until loadUserAgent succeeds.
     */
    public static String userAgent = "";

    /**
     * Set before the loaders run, so a later init call returns at once even if loading failed.
     */
    private static boolean initialized;

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half up, so 10 dip at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * density + 0.5f);
    }

    public static String formatPrice(long cents) {
        // Locale.US forces a dot as the decimal separator, so 1999 becomes "19.99" and 5 becomes
        // "0.05". The float division can lose precision for very large amounts.
        return String.format(Locale.US, "%.2f", cents / 100.0f);
    }

    /**
     * A new map is built on each call, so header values always reflect the current static fields.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Kspay-Client-SDK", "1.0.1");
        headers.put("User-Agent", userAgent);
        headers.put("Did", androidId);
        headers.put("Mod", Build.MANUFACTURER + "(" + Build.MODEL + ")");
        return headers;
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        loadAndroidId(context);
        loadUserAgent(context);
    }

    /**
     * animType 0 plays the fade-in resource and any other value plays fade-out; any animation
     * already running on the view is cleared first.
     */
    public static void startFadeAnimation(View animView, int animType) {
        animView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(animView.getContext().getApplicationContext(),
                animType == 0 ? ResourceUtil.getAnimId(animView.getContext(), "kwai_fade_in")
                        : ResourceUtil.getAnimId(animView.getContext(), "kwai_fade_out"));
        // Keeps the view in the animation's final state, for example hidden after a fade-out.
        animation.setFillAfter(true);
        animView.startAnimation(animation);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        return null == collection || collection.isEmpty();
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return null == map || map.isEmpty();
    }

    @SuppressLint("HardwareIds")
    public static void loadAndroidId(Context context) {
        try {
            // Any failure leaves androidId at its previous value, which starts as "".
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable throwable) {
        }
    }

    public static void loadUserAgent(Context context) {
        try {
            // Building a WebView is the only way this method reads the default user agent; if that
            // throws, userAgent stays unchanged.
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns a VIEW intent for the fixed URI, bound explicitly to an activity of the target
     * package. Returns null when the package is not installed or none of its activities handles
     * the URI.
     */
    public static Intent getKwaiIntent(Context context) {
        if (isPackageInstalled(context, "com.smile.gifmaker")) {
            Uri uri = Uri.parse("kwai://kscoinpay");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = context.getPackageManager();
            // 获取可以处理该intent的Activity列表
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // queryIntentActivities can return activities from other apps too, so the list is
            // filtered by package name.
            if (!isEmpty(resolveInfoList)) {
                for (int i = 0; i < resolveInfoList.size(); ++i) {
                    ResolveInfo resolveInfo = resolveInfoList.get(i);
                    // 找到目标应用的包名以及其Activity
                    if ("com.smile.gifmaker".equals(resolveInfo.activityInfo.packageName)) {
                        //保证唯一，只拉起目标app的activity即可。
                        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        break;
                    }
                }
            }

            // The component is set only when a matching activity was found, so a null component
            // means no handler in the target package.
            if (intent.getComponent() != null) {
                return intent;
            }
        }

        return null;
    }
}
