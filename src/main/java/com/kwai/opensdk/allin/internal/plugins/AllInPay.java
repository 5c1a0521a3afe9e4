/*
 * Handles payments: it looks up an IPay channel plugin lazily, then for each pay call either
 * passes an existing order straight to the channel or first creates the order on the server and
 * passes back the order text it receives. Creating an order needs a network connection, an
 * activity to host a progress dialog and the token and game id that AllInUser holds. Early
 * rejections go to the listener passed to pay (1004), while failures during order creation and
 * order parsing go to AllInServer.onPayFail. The channel's pay call runs through
 * ThreadUtil.executeUI once the order text has been parsed.
 */
package com.kwai.opensdk.allin.internal.plugins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.DefaultImpl;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugins;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.NetUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInPay implements IPlugins {

    protected IPay pay;
    protected boolean hasInit;
    private AllInPayListener payListener;
    /**
     * Parameters that checkOrderParams requires to be non-empty; sign, outTradeNo, point_id and
     * point_count are sent but not checked, and money must also parse to a non-zero integer.
     */
    public static final String[] keys = {"app_id", "channel_id", "game_id", "role_id", "role_name", "role_level", "server_id", "server_name",
            "product_id", "product_name", "product_desc", "money", "currency_type", "notify_url", "user_ip", "extension"};

    private AllInPay() {

    }
    /**
     * The plugin lookup happens only on the first call, but the demo fallback is checked on every
     * call while pay is still null.
     */
    @Override
    public void init() {
        if (!hasInit) {
            pay = PluginsManager.getInstance().getPluginInstance(IPay.class);
            hasInit = true;
        }

        if ((pay == null) && DefaultImpl.getImpl().isDemo()) {
            pay = DefaultImpl.getImpl();
        }
    }

    private static AllInPay payAdapter = new AllInPay();


    public static AllInPay getInstance() {
        return payAdapter;
    }

    /**
     * Calls init lazily, so support checks work before any explicit init; with no plugin every
     * method is unsupported.
     */
    @Override
    public boolean isSupport(String method) {
        if (!hasInit) {
            init();
        }
        if (pay == null) {
            Flog.v("PAY" , " isSupport :" + method + " false ," + "pay is null");
        }
        return pay == null ? false : "".equals(method) || !"".equals(method) && pay.isMethodSupport(method);
    }

    public void pay(final PayModel payModel, AllInPayListener allInPayListener) {
        // Stored before any check, so getListener returns this listener even when the call is
        // rejected below.
        payListener = allInPayListener;
        if (Flog.debug()) {
            Flog.d("PAY", "调用支付");
        }
        Flog.logPay("START", null);
        // A null model or a missing "pay" capability ends here with 1004 and no server call.
        if (payModel == null || !isSupport("pay")) {
            if (allInPayListener != null) {
                allInPayListener.onError(1004 , "This method does not support");
            }
            return;
        }
        if (checkPayModel(payModel)) {
            // Non-empty server info means the order already exists, so order creation is skipped.
            if (!TextUtils.isEmpty(payModel.getServerInfo())) {
                // the order already exists, go straight to the channel payment
                if (Flog.debug()) {
                    Flog.d("PAY" , "ServerInfo!=null，调用渠道支付");
                }
                channelPay(payModel);
            } else {
                if (Flog.debug()) {
                    Flog.d("PAY", "融合SDK下单");
                }
                getFromServer(payModel);
            }
        } else {
            if (allInPayListener != null) {
                allInPayListener.onError(3004, "errorParams:" + payModel.getErrorMsg());
            }
        }
    }

    private void getFromServer(PayModel payModel) {
        // From here on, failures are reported through AllInServer.onPayFail and not through the
        // listener passed to pay.
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            AllInServer.getInstance().onPayFail(1000, "net error");
            return;
        }

        // The most recently tracked activity hosts the progress dialog; with no tracked activity
        // the payment fails with 1005.
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();

        if (activity == null) {
            AllInServer.getInstance().onPayFail(1005, "Activity is null");
            return;
        }

        String gameId = AllInUser.getInstance().getGameId();
        String token = AllInUser.getInstance().getToken();
        // Both values come from AllInUser.setUserInfo, so a successful login must happen before an
        // order can be created.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(token)) {
            AllInServer.getInstance().onPayFail(3016,"user info is null");
            return;
        }

        final HashMap<String, String> queryString = new HashMap<>();
        queryString.put("app_id", payModel.getAppID());
        queryString.put("channel_id", payModel.getChannel());
        queryString.put("role_id", payModel.getRoleId());
        queryString.put("role_name", payModel.getRoleName());
        queryString.put("role_level", payModel.getRoleLevel());
        queryString.put("server_id", payModel.getServerId());
        queryString.put("server_name", payModel.getServerName());
        queryString.put("product_id", payModel.getProductId());
        queryString.put("product_name", payModel.getProductName());
        queryString.put("product_desc", payModel.getProductDesc());
        queryString.put("money", payModel.getPrice() + "");
        queryString.put("currency_type", payModel.getCoinName());
        queryString.put("notify_url", payModel.getPayNotifyUrl());
        queryString.put("user_ip", payModel.getUserIp());
        queryString.put("extension", payModel.getExtension());
        queryString.put("game_id", gameId);
        queryString.put("sign", payModel.getSign());
        // Optional fields are sent only when non-empty, so the server never gets empty values for
        // them.
        if (!TextUtils.isEmpty(payModel.getOrderId())) {
            queryString.put("outTradeNo", payModel.getOrderId());
        }

        if (!TextUtils.isEmpty(payModel.getPointId())) {
            queryString.put("point_id", payModel.getPointId());
        }
        if (!TextUtils.isEmpty(payModel.getPointCount())) {
            queryString.put("point_count", payModel.getPointCount());
        }


        // checkOrderParams reports the failure itself, so this path only returns.
        if (!checkOrderParams(queryString)) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(activity);
        // The dialog cannot be cancelled by the user; only onFinish dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        String url = Constant.getOrderUrl();

        NetUtil.requestForm(url, queryString, new NetUtil.CallBack() {
            @Override
            public void onError(String result) {
                AllInServer.getInstance().onPayFail(3009,
                        "server order error=>" + result);
            }

            @Override
            public void onFinish() {
                Flog.d("HttpUtil", "onFinish");
                // The dialog is dismissed only while its activity is still alive, because
                // dismissing a dialog whose window is gone can throw.
                if (activity != null && !activity.isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onResult(String result) {

                if (TextUtils.isEmpty(result)) {
                    AllInServer.getInstance().onPayFail(3009, "server order error");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // a response without code and message is the order itself
                    if (jsonObject.isNull("code") && jsonObject.isNull("message")) {
                        payModel.setServerInfo(result);
                        channelPay(payModel);
                        return;
                    }
                    // A missing code becomes 3002. Example: {"code":1,"data":"..."} passes data to
                    // channelPay; {"code":5,"message":"x"} fails with (5,"x"); a missing message
                    // makes the raw response the error text.
                    int code = jsonObject.isNull("code") ? 3002 : jsonObject.getInt("code");
                    String order = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
                    if (code == 1 && !order.equals("")) {
                        payModel.setServerInfo(order);
                        channelPay(payModel);
                    } else {
                        String msg = jsonObject.isNull("message") ? result : jsonObject.getString("message");
                        AllInServer.getInstance().onPayFail(code, msg);
                    }
                } catch (JSONException e) {
                    Flog.logException(e);
                    AllInServer.getInstance().onPayFail(3013,
                            "server order json error");
                }
            }
        });
    }

    /**
     * Scans every key in keys and reports all problems together in one 3004 failure. Example:
     * empty app_id and money "0" give "params lose:app_id money ". A non-numeric money value makes
     * Integer.valueOf throw NumberFormatException out of this method.
     */
    private boolean checkOrderParams(HashMap<String, String> queryString) {
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        for (String key : keys) {
            if (TextUtils.isEmpty(queryString.get(key))) {
                flag = true;
                sb.append(key).append(" ");
            } else if (key.equals("money") && Integer.valueOf(queryString.get(key)).intValue() == 0) {
                flag = true;
                sb.append(key).append(" ");
            }
        }

        if (flag) {
            String errorMsg = "params lose:" + sb.toString();
            AllInServer.getInstance().onPayFail(3004, errorMsg);
            Flog.d("pay", errorMsg);
        }
        return !flag;
    }

    /**
     * Parses the order text, unwraps an optional "data" envelope, requires a biz_content JSON
     * string and copies its out_trade_no into the model's order id before calling the plugin.
     * Example: {"data":"{\"biz_content\":\"{\\\"out_trade_no\\\":\\\"X\\\"}\"}"} leaves the inner
     * object as server info and sets the order id to X.
     */
    private void channelPay(final PayModel payModel) {
        if (Flog.debug()) {
            Flog.d("PAY" , "调起渠道支付:" + payModel.getServerInfo());
        }
        try {
            JSONObject jsonObject = new JSONObject(payModel.getServerInfo());
            if (NoneUtil.isValidString(jsonObject.optString("data"))) {
                payModel.setServerInfo(jsonObject.getString("data"));
            }
            JSONObject jsonInfo = new JSONObject(payModel.getServerInfo());
            // getString throws when biz_content is absent, so that case reaches the catch and
            // fails with 3013 and the parser message.
            String bizContent = jsonInfo.getString("biz_content");
            if (!NoneUtil.isValidString(bizContent)) {
                AllInServer.getInstance().onPayFail(3013, payModel.getServerInfo());
                return;
            }
            JSONObject bizContentJson = new JSONObject(bizContent);
            payModel.setOrderId(bizContentJson.optString("out_trade_no"));

        } catch (JSONException e) {
            e.printStackTrace();
            AllInServer.getInstance().onPayFail(3013, e.getMessage());
            return;
        }
        // The plugin's pay runs only after the order text has been parsed without error; any JSON
        // error returns before this point.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (Flog.debug()) {
                    Flog.d("PAY", "start");
                }
                pay.pay(payModel);
            }
        });

    }

    private boolean checkPayModel(PayModel payModel) {
        return true;
    }

    /**
     * Returns the listener from the most recent pay call, which may be null.
     */
    public AllInPayListener getListener() {
        return payListener;
    }
}
