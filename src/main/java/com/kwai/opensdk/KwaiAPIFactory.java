/*
 * Process-wide static state of the channel SDK. init records the game's settings, reads the stored
 * GameToken, empties the listener lists, and starts reporting and foreground tracking.
 * createKwaiAPI then hands out one IKwaiAPI built on that context. A login goes through
 * onGetGameToken, which saves the token and tags later reports with it; clearLoginState undoes
 * both. Most methods read sContext, so init must run first.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kwai.opensdk.bind.BindResponseHandler;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.report.ReportFacade;
import com.kwai.opensdk.common.report.data.LaunchReportData;
import com.kwai.opensdk.common.report.data.LoginReportData;
import com.kwai.opensdk.common.report.data.QuitReportData;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.core.UpdateManager;
import com.kwai.opensdk.live.LiveResponseListener;
import com.kwai.opensdk.login.LoginResultListener;
import com.kwai.opensdk.login.kwailogin.result.KwaiLoginResult;
import com.kwai.opensdk.pay.IPayListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel SDK's state for the whole process: what init gets, the game token of the account
 * (kept in SdkStorage under "kwai"), the game's listeners and the handler of the screen that
 * waits for a reply.
 */
public final class KwaiAPIFactory {
    private static final String VERSION = "1.0.0";
    private static final String STORAGE = "kwai";
    /**
     * Marks the results the SDK's own screens send to the host's KwaiHandlerActivity, which is
     * exported for the partner app's replies; no other app knows it.
     */
    private static final String INTERNAL_KEY = UUID.randomUUID().toString();

    private static Context sContext;
    private static String sAppId;
    private static boolean sTouristAllow;
    private static boolean sDebug;
    private static boolean sAccountSwitch;
    private static GameToken sGameToken;
    /**
     * Stays false after init even when a stored token was read; only onGetGameToken sets it.
     */
    private static boolean sLogin;
    private static KwaiLoginResult sKwaiLoginResult;
    /**
     * Cleared by init, so the next createKwaiAPI builds an API on the new context.
     */
    private static IKwaiAPI sApi;

    /**
     * Copy-on-write lists, so the SDK can loop over listeners while the game adds or removes
     * others, with no ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<ILoginListener> sLoginListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<IBindListener> sBindListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ILiveListener> sLiveListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<IPayListener> sPayListeners = new CopyOnWriteArrayList<>();

    /**
     * The handler of the screen now waiting for a reply, one per kind of request. Setting a new
     * one replaces the old.
     */
    private static LoginResultListener sLoginHandler;
    private static BindResponseHandler sBindHandler;
    private static LiveResponseListener sLiveHandler;

    /**
     * Keeps the settings and the stored token, and starts the usage reports, the update check and
     * the launch and quit reports, which are not logged in until a login. A second init starts
     * again with no listeners, so the caller registers its own once more.
     */
    public static void init(Context context, String appId, boolean touristAllow, boolean debug, boolean accountSwitch) {
        sContext = context;
        sAppId = appId;
        sTouristAllow = touristAllow;
        sDebug = debug;
        sAccountSwitch = accountSwitch;
        // A token saved by an earlier login is available at once through getGameToken.
        sGameToken = SdkStorage.getGameToken(context, STORAGE);
        sLogin = false;
        sApi = null;
        // Dropping the old listeners means only those registered after this init are called.
        sLoginListeners.clear();
        sBindListeners.clear();
        sLiveListeners.clear();
        sPayListeners.clear();
        ReportFacade.init(context, appId, "kwai_game", VERSION, STORAGE);
        // Reports start untagged until onGetGameToken sets the token and game id.
        ReportFacade.setOpenToken(null);
        ReportFacade.setAllinGameId(null);
        UpdateManager.getInstance().init(context);

        AppForegroundTracker tracker = AppForegroundTracker.getInstance();
        tracker.setListener(new AppForegroundTracker.Listener() {
            @Override
            public void onForegroundChanged(boolean isForeground, int mode, long foregroundLastMillis, Activity activity) {
                // Coming to the foreground reports a launch with its mode. Going to the background
                // reports a quit that carries foregroundLastMillis as its duration.
                if (isForeground) {
                    LaunchReportData launch = new LaunchReportData();
                    launch.setLaunchMode(mode);
                    ReportFacade.report(launch);
                } else {
                    QuitReportData quit = new QuitReportData();
                    quit.setDuration(foregroundLastMillis);
                    ReportFacade.report(quit);
                }
            }
        });
        // The cast assumes the application context is an Application, which is true for an app's
        // own process.
        Application application = (Application) context.getApplicationContext();
        // Unregistering first means a repeated init does not register the tracker twice, which
        // would double every launch and quit report.
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * The one API of the process, made with the context of the last init.
     */
    public static IKwaiAPI createKwaiAPI() {
        // Made on the first call and reused after that, until init clears it.
        if (sApi == null) {
            sApi = new KwaiAPIV2(sContext);
        }
        return sApi;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static GameToken getGameToken() {
        return sGameToken;
    }

    /**
     * Keeps the account's token, and marks the usage reports from now on as logged in with it.
     */
    public static void onGetGameToken(GameToken gameToken) {
        // The token is held in memory before it is saved, and reports are tagged with both its
        // token and its game id.
        sGameToken = gameToken;
        sLogin = true;
        SdkStorage.saveGameToken(sContext, gameToken, STORAGE);
        ReportFacade.setOpenToken(gameToken.getGameToken());
        ReportFacade.setAllinGameId(gameToken.getGameId());
    }

    public static boolean isLogin() {
        return sLogin;
    }

    public static void clearLoginState() {
        sGameToken = null;
        sLogin = false;
        // Clears everything under the "kwai" name, so the next init finds no token.
        SdkStorage.clearStorage(sContext, STORAGE);
        ReportFacade.setOpenToken(null);
        ReportFacade.setAllinGameId(null);
    }

    /**
     * 1 when the game lets the user switch accounts in the user centre, else 0.
     */
    public static int getHasChange() {
        // Example: init with accountSwitch true makes this return 1.
        return sAccountSwitch ? 1 : 0;
    }

    public static boolean isTouristAllow() {
        return sTouristAllow;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean validateApp() {
        // Each package check reads sContext, so it needs init to have run.
        return PackageUtil.isKwaiAvailable(sContext);
    }

    public static boolean isKwaiAppInstalled() {
        return PackageUtil.isKwaiInstalled(sContext);
    }

    public static int getKwaiAppSupportAPILevel() {
        return PackageUtil.getKwaiApiLevel(sContext);
    }

    public static void reportLogin() {
        ReportFacade.report(new LoginReportData());
    }

    public static void markInternal(Intent intent) {
        // Pairs with isInternal. The extra goes under "kwai_internal_key".
        intent.putExtra("kwai_internal_key", INTERNAL_KEY);
    }

    /**
     * Whether this app's own SDK sent the intent, as markInternal marks it.
     */
    public static boolean isInternal(Intent intent) {
        // Calling equals on the constant means an intent without the extra gives false rather than
        // a NullPointerException.
        return INTERNAL_KEY.equals(intent.getStringExtra("kwai_internal_key"));
    }

    public static void setKwaiLoginResult(KwaiLoginResult result) {
        sKwaiLoginResult = result;
    }

    public static void addLoginListener(ILoginListener listener) {
        // Registering the same listener twice keeps a single entry, so it is called once per
        // result.
        sLoginListeners.addIfAbsent(listener);
    }

    public static void removeLoginListener(ILoginListener listener) {
        // Removing a listener that is not registered changes nothing.
        sLoginListeners.remove(listener);
    }

    public static List<ILoginListener> getClientLoginListenerList() {
        // Returns the live list, not a copy, so a caller's additions or removals change the
        // factory's own list.
        return sLoginListeners;
    }

    public static void addBindListener(IBindListener listener) {
        sBindListeners.addIfAbsent(listener);
    }

    public static void removeBindListener(IBindListener listener) {
        sBindListeners.remove(listener);
    }

    public static List<IBindListener> getClientBindListenerList() {
        return sBindListeners;
    }

    public static void addLiveListener(ILiveListener listener) {
        sLiveListeners.addIfAbsent(listener);
    }

    public static void removeLiveListener(ILiveListener listener) {
        sLiveListeners.remove(listener);
    }

    public static List<ILiveListener> getClientLiveListenerList() {
        return sLiveListeners;
    }

    public static void addPayListener(IPayListener listener) {
        sPayListeners.addIfAbsent(listener);
    }

    public static void removePayListener(IPayListener listener) {
        sPayListeners.remove(listener);
    }

    public static List<IPayListener> getClientPayListenerList() {
        return sPayListeners;
    }

    /**
     * Setting null clears the waiting login screen.
     */
    public static void setLoginHandler(LoginResultListener handler) {
        sLoginHandler = handler;
    }

    public static LoginResultListener getLoginHandler() {
        return sLoginHandler;
    }

    public static void setBindHandler(BindResponseHandler handler) {
        sBindHandler = handler;
    }

    public static BindResponseHandler getBindHandler() {
        return sBindHandler;
    }

    public static void setLiveHandler(LiveResponseListener handler) {
        sLiveHandler = handler;
    }

    public static LiveResponseListener getLiveHandler() {
        return sLiveHandler;
    }
}
