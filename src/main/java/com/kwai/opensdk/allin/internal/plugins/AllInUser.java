/*
 * Handles account operations: it looks up an IUser plugin lazily (or the demo default) and
 * forwards login, logoff, exit, reporting, account center and float window calls to it. Calls the
 * plugin does not support report 1004 to the listener stored by the latest login, logoff or
 * queryAntiAddiction, or else to the global SDK listener. Login is gated by permission 100002:
 * when the permission is missing but may be requested, the login is saved as a pending runnable
 * that onRequestPermissionsResult replays. It also holds the token and game id from setUserInfo,
 * which payment order creation reads.
 */
package com.kwai.opensdk.allin.internal.plugins;

import android.app.Activity;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.AllInSDKClientImpl;
import com.kwai.opensdk.allin.internal.DefaultImpl;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugins;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUserV2;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.security.InvalidParameterException;

public class AllInUser implements IPlugins, IUserV2 {
    private static final String TAG = "User";
    private AllInUserListener userListener;
    protected IUser user;

    private boolean hasInit;
    private static AllInUser sInstance = new AllInUser();
    public static AllInUser getInstance(){
        return sInstance;
    }

    /**
     * Token and game id stay null until setUserInfo is called.
     */
    private UserInfo mUserInfo = new UserInfo();
    /**
     * Holds at most one deferred login; a newer deferred login replaces an older one.
     */
    private Runnable mPendingRunnable = null;

    /**
     * The plugin lookup runs once, while the demo fallback is rechecked on every call as long as
     * user is null.
     */
    @Override
    public void init() {
        if (!hasInit) {
            user = PluginsManager.getInstance().getPluginInstance(IUser.class);
            hasInit = true;
        }
        if ((user == null) && DefaultImpl.getImpl().isDemo()) {
            user = DefaultImpl.getImpl();
        }

        if (Flog.debug()) {
            Flog.d("user", "userInit:" + user);
        }

    }

    @Override
    public boolean isSupport(String method) {
        if (!hasInit) {
            init();
        }
        if (user == null) {
            Flog.v(TAG, " isSupport :" + method + " false ," + "user is null");
        }
        return (user == null) ? false : "".equals(method) || !"".equals(method) && (user.isMethodSupport(method));
    }


    /**
     * Passing a null type sends the call down the classic login path.
     */
    public void login(AllInUserListener allInUserListener, boolean needCheckPermission) {

        login(allInUserListener, null, needCheckPermission);
    }

    @Override
    public boolean login(final AllInUserListener listener, final UserType.Login type, final boolean needCheckPermission) {
        if (Flog.debug()) {
            Flog.d(TAG, "开始登录流程");
        }
        userListener = listener;
        if (userListener == null) {
            if (Flog.debug()) {
                Flog.d(TAG, "userListener is null");
            }
            throw new InvalidParameterException("userListener is null");
        }

        // The same code 100002 is matched in onRequestPermissionsResult to replay the deferred
        // login.
        boolean hasPermission = AllInSDKClientImpl.checkPermission(100002);
        if (Flog.debug()) {
            Flog.d("login", "hasPermission:" + hasPermission + " need check:" + needCheckPermission);
        }

        if (needCheckPermission || hasPermission) {
            if (hasPermission) {

                if (type != null) {
                    if(isSupport("login-v2") && (user instanceof IUserV2)) {
                        Flog.d("login", "v2 login");
                        return ((IUserV2) user).login(listener, type, needCheckPermission);
                    } else {
                        if (Flog.debug()) {
                            Flog.d(TAG, "sdk not support" + type);
                        }
                        if (userListener != null) {
                            userListener.onError(1004, "This method does not support");
                        } else {
                            GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
                        }
                    }
                } else {
                    if (isSupport("login")) {
                        if (Flog.debug()) {
                            Flog.d(TAG, "call sdk login support");
                        }
                        user.login();
                    } else {
                        if (Flog.debug()) {
                            Flog.d(TAG, "sdk not support");
                        }
                        userListener.onError(1004, "This method does not support");
                    }
                }

            } else {
                if (Flog.debug()) {
                    Flog.d("login", "wait Permission callBack");
                }
                // retried from onRequestPermissionsResult once the permission request returns
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The retry passes false for needCheckPermission, so if the permission is
                        // still missing it reports 2011 instead of waiting again.
                        login(listener, type, false);
                    }
                };
            }

        } else {
            if (Flog.debug()) {
                Flog.d("login", "permission not allow");
            }
            GlobalData.getAllInSdkListener().onError(2011, "permission error");
        }
        return false;
    }


    /**
     * Replaces the stored listener, so later unsupported-call errors from other methods go to this
     * one.
     */
    public void logoff(AllInUserListener allInUserListener) {
        userListener = allInUserListener;
        if (isSupport("logoff")) {
            user.logoff();
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    /**
     * Unlike logoff, this keeps the listener from the last call that set one.
     */
    public void exitApp() {
        if (isSupport("exitApp")) {
            user.exitApp();
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void reportExtraData(ReportModel reportModel) {
        if (isSupport("reportExtraData")) {
            user.reportExtraData(reportModel);
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void realNameRegister() {
        if (isSupport("realNameRegister")) {
            user.realNameRegister();
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void queryAntiAddiction(AllInUserListener allInUserListener) {
        userListener = allInUserListener;
        if (isSupport("queryAntiAddiction")) {
            user.queryAntiAddiction();
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void switchLogin() {
        if (isSupport("switchLogin")) {
            // A game id, set by setUserInfo, counts as being logged in; without one the call fails
            // with 2011 before reaching the plugin.
            if (NoneUtil.isValidString(getGameId())) {
                user.switchLogin();
            } else {
                if (userListener != null) {
                    userListener.onError(2011, "need login first");
                } else {
                    GlobalData.getAllInSdkListener().onError(2011, "need login first");
                }
            }
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void showAccountCenter(Activity activity) {
        if (isSupport("showAccountCenter")) {
            user.showAccountCenter(activity);
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }


    public void showFloat(Activity activity) {
        if (isSupport("showFloat")) {
            user.showFloat(activity);
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void hideFloat(Activity activity) {
        if (isSupport("hideFloat")) {
            user.hideFloat(activity);
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public AllInUserListener getListener() {
        return userListener;
    }

    /**
     * Overwrites both values from the account model; a null model throws NullPointerException.
     */
    public void setUserInfo(AccountModel userInfo) {
        mUserInfo.token = userInfo.getSdkToken();
        mUserInfo.gameId = userInfo.getSdkUserId();
    }

    public String getToken() {
        return mUserInfo.token;
    }

    public String getGameId() {
        return mUserInfo.gameId;
    }

    @Override
    public void closeFloat() {
        // Does nothing when unsupported and, unlike most methods here, reports no error.
        if (isSupport("close_float") && (user instanceof IUserV2)) {
            ((IUserV2) user).closeFloat();
        }
    }

    @Override
    public boolean bind() {
        // Returns false, without reporting an error, when the plugin is not an IUserV2 or does not
        // support "bind".
        if (isSupport("bind") && (user instanceof IUserV2)) {
            ((IUserV2) user).bind();
            return  true;
        }
        return false;
    }

    /**
     * Only request code 100002 replays the login, whatever the grant results are; the retried
     * login checks the permission again itself. The runnable is cleared after it runs, so a
     * repeated callback does not start a second login.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 100002) {
            if(mPendingRunnable != null) {
                mPendingRunnable.run();
                mPendingRunnable = null;
            }
        }
    }

    /**
     * Holds the token and game id that setUserInfo writes and that getToken and getGameId read.
     */
    private static final class UserInfo {
        String token;
        String gameId;
    }
}
