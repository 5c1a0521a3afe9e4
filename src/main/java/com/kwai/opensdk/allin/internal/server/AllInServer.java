/*
 * Turns login, logout, payment and query outcomes into two effects: an SDKReport event and a
 * callback on the main thread through ThreadUtil.executeUI. Login verification runs in the
 * background. It either takes the given text as the server reply for the ks channel or posts it to
 * the login URL, then stores the resulting account in AllInUser before the listener is told.
 * Listeners are looked up from AllInUser, AllInPay or GlobalData only when the posted runnable
 * runs, so a listener set between posting and running is the one called.
 */
package com.kwai.opensdk.allin.internal.server;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.listener.SdkUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.plugins.AllInPay;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.push.PushImpl;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.NetUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Server相关操作，这里处理Login/Pay
 */
public class AllInServer {

    public static final String TAG = "SERVER";

    /**
     * Eagerly created single instance, reached through getInstance; the private constructor keeps
     * it the only one.
     */
    private static final AllInServer server = new AllInServer();

    private AllInServer() {
        //NOP
    }

    public static AllInServer getInstance() {
        return server;
    }

    /**
     * Same as the four-argument form with no SdkUserListener.
     */
    public void checkUserInfo(final String channel, final String userInfo,
                              final boolean isSwitchAccount) {
        checkUserInfo(channel, userInfo, isSwitchAccount, null);
    }

    /**
     * Reported both when the login reply is empty and when the server answers with a result other
     * than 1.
     */
    private static final int ERROR_LOGIN_AUTH = 2010;

    private static final int ERROR_LOGIN_JSON = 2008;

    /**
     * Used only in reports, for codes treated as a user cancellation.
     */
    private static final int CANCEL_BY_USER_NO = 100;

    private static final int NET_ERROR_NO = 1000;

    private static final String NET_ERROR_STR = "net error";

    private static final String CANCEL_BY_USER = "cancel by user";

    public void checkUserInfo(final String channel, final String userInfo,
                              final boolean isSwitchAccount, final SdkUserListener sdkListener) {
        // No network type means no connection, so the failure is reported with code 1000 on the
        // calling thread and no background work starts.
        if (NetworkUtil.getNetWorkType(GlobalData.getContext()) == null) {
            onLoginFail(NET_ERROR_NO, NET_ERROR_STR);
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    String res;
                    // For the ks channel userInfo is already the server reply JSON, and no request
                    // is made.
                    if ("ks".equals(channel)) {
                        res = userInfo;
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("platform", channel);
                        map.put("app_id", (String) GlobalData.getProperties().
                                get("kwai_app_id"));
                        // Sends userInfo to the login URL together with platform and app_id; an
                        // empty reply is treated below as an authentication failure.
                        res = NetUtil.postData(Constant.getLoginUrl(), map, userInfo, null);
                    }
                    if (TextUtils.isEmpty(res)) {
                        // The failure message carries the raw userInfo.
                        onLoginFail(ERROR_LOGIN_AUTH, "result is null userInfo:" + userInfo);
                    } else {
                        final AccountModel model;
                        try {
                            JSONObject jo = new JSONObject(res);
                            // A reply without an integer result throws JSONException and ends in
                            // onLoginFail with 2008.
                            int result = jo.getInt("result");
                            String errorMsg = "";
                            if (!jo.isNull("error_msg")) {
                                errorMsg = jo.getString("error_msg");
                            }
                            // Only 1 is success. A missing game_id, game_token or token_sign also
                            // throws and takes the 2008 path before any account is stored.
                            if (result == 1) {
                                //SUCCESS
                                String uid = jo.getString("game_id");
                                String token = jo.getString("game_token");
                                String tokenSign = jo.getString("token_sign");
                                model = new AccountModel();
                                model.setSdkUserId(uid);
                                model.setSdkToken(token);
                                model.setSdkTokenSign(tokenSign);

                                // When Constant.DEBUG is set, the raw userInfo is kept on the
                                // account as its extension.
                                if (Constant.DEBUG) {
                                    model.setExtension(userInfo);
                                }
                                AllInUser.getInstance().setUserInfo(model);

                                HashMap<String, String> reportMap = new HashMap<>();
                                reportMap.put("result", "" + 1);
                                SDKReport.report("allin_sdk_login", reportMap);
                                // sdkListener is called here on the background thread, ahead of
                                // the main-thread callback below.
                                if (sdkListener != null) {
                                    sdkListener.onLoginSuccess(uid);
                                }
                            } else {
                                // A non-1 result is reported as 2010, but the listener later
                                // receives the server's own result code and error_msg.
                                model = null;

                                Map<String, String> reportMap = new HashMap<>();
                                reportMap.put("result", "" + ERROR_LOGIN_AUTH);
                                SDKReport.report("allin_sdk_login", reportMap);
                            }

                            // Runs after every reply that parsed, whether login succeeded or not.
                            PushImpl.reportToken();
                            Flog.d("登录", "登入结束，是否成功:" + (result == 1) + " 是否是切换帐号：" + isSwitchAccount);

                            final String msg = errorMsg;

                            ThreadUtil.executeUI(new Runnable() {
                                @Override
                                public void run() {
                                    AllInUserListener listener = AllInUser.getInstance().getListener();
                                    if (listener != null) {
                                        Flog.d("login", "call listener");

                                        if (model != null) {
                                            // A model is non-null only on success, and
                                            // isSwitchAccount picks which success callback fires.
                                            if (isSwitchAccount) {
                                                listener.onSwitchAccount(model);
                                            } else {
                                                listener.onSuccess(model);
                                            }
                                        } else {
                                            listener.onError(result, msg);
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            Flog.d(TAG, "json error:" + res);
                            Flog.logException(e);

                            e.printStackTrace();
                            // Parse failures reach the listener as 2008 through onLoginFail, which
                            // also sends the report.
                            onLoginFail(ERROR_LOGIN_JSON, "Server result JSON error");
                        }

                    }
                }
            });
        }
    }

    /*
     * 登录失败回调
     */
    public void onLoginFail(final int code, final String msg) {

        // 2007 and 2009 are reported as result 100 with "cancel by user", but the listener still
        // gets the original code and message.
        if (code == 2007 || code == 2009) {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("result", "" + CANCEL_BY_USER_NO);
            reportMap.put("error_msg", CANCEL_BY_USER);
            SDKReport.report("allin_sdk_login", reportMap);
        } else {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("result", "" + code);
            reportMap.put("error_msg", msg);
            SDKReport.report("allin_sdk_login", reportMap);
        }


        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = AllInUser.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }

            }
        });
    }

    /*
     * 支付失败回调
     */
    public void onPayFail(final int code, final String msg) {
        // The callback is handed to executeUI before reporting, so when called on the main thread
        // it runs before the report is sent.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInPayListener listener = AllInPay.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });

        // 3003 is reported as a user cancellation; other codes are reported as given.
        if (code == 3003) {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("result", "" + CANCEL_BY_USER_NO);
            reportMap.put("error_msg", CANCEL_BY_USER);
            SDKReport.report("allin_sdk_pay", reportMap);
        } else {

            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("result", "" + code);
            reportMap.put("error_msg", msg);
            SDKReport.report("allin_sdk_pay", reportMap);
        }
    }

    /**
     * Reports result 2 whatever code is passed, so the code reaches only the listener.
     */
    public void checkOrderInfo(final int code, PayModel model) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("result", "" + 2);
        try {
            // If model is null, the resulting exception is caught and logged, and the report goes
            // out without an extension.
            reportMap.put("extension", new JSONObject().put("order_id", model.getOrderId()).toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        SDKReport.report("allin_sdk_pay", reportMap);

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInPayListener listener = AllInPay.getInstance().getListener();
                if (listener != null) {
                    // The listener gets the caller's code with the fixed message "error".
                    listener.onError(code, "error");
                }
            }
        });
    }

    public void checkPayInfo(String orderId, String extension, PayResultModel payResultModel) {
        // A null result is replaced by an empty model, so the extension and report always have an
        // object; a given model is changed in place.
        final PayResultModel model = payResultModel != null ? payResultModel : new PayResultModel();
        model.setExtension(extension);

        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("result", "" + 1);
        reportMap.put("extension", model.toJSON());
        SDKReport.report("allin_sdk_pay", reportMap);

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInPayListener listener = AllInPay.getInstance().getListener();
                if (listener != null) {
                    listener.finish(model);
                }
            }
        });

    }


    /**
     * Reports the logout as result 1 before notifying the listener.
     */
    public void onLoginOut() {
        // The account is gone: the game id and token of the login are forgotten.
        AllInUser.getInstance().setUserInfo(new AccountModel());
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("result", "" + 1);
        SDKReport.report("allin_sdk_logout", reportMap);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = AllInUser.getInstance().getListener();
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });

    }


    /**
     * Logout failures use the logout report event, with the code and message as given, and reach
     * the listener through onError.
     */
    public void onLoginOutFail(final int code, final String msg) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("result", "" + code);
        reportMap.put("error_msg", msg);
        SDKReport.report("allin_sdk_logout", reportMap);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = AllInUser.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });

    }

    public void onQueryResult(final int code, final String resultJson) {

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = AllInUser.getInstance().getListener();
                if (listener != null) {
                    // Code 0 means success and passes resultJson to onQueryResult; any other code
                    // sends resultJson as the error message.
                    if (code == 0) {
                        listener.onQueryResult(resultJson);
                    } else {
                        listener.onError(code, resultJson);
                    }
                }
            }
        });
    }

    //通用结果回调，无用户监听时交给初始化监听
    public void onResult(final int code, final String msg) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = AllInUser.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }else {
                    // Used only when no user listener is set, so one error goes to one listener.
                    AllInInitListener sdkListener = GlobalData.getAllInSdkListener();
                    if (sdkListener != null) {
                        sdkListener.onError(code, msg);
                    }
                }
            }
        });
    }
}
