/*
 * Drives one payment as a chain. onCreate parses the order and fetches the provider config.
 * showProviders builds one tappable row per provider. prepay records the tapped provider and asks
 * the gateway, and launchClient hands off to a client. Each network step runs as a GatewayCall on
 * an AsyncTask worker and resumes on the main thread only while the screen is open. finishWith is
 * the single exit that notifies listeners, and the success callback reports the provider field set
 * at the tap.
 */
package com.kwai.opensdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayOrder;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.pay.exception.PayException;
import com.kwai.opensdk.pay.response.ApiResponse;
import com.kwai.opensdk.pay.response.PrepayResult;
import com.kwai.opensdk.pay.response.ProviderConfig;
import com.kwai.opensdk.pay.trade.PayManager;
import com.kwai.opensdk.pay.util.PayUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay gateway's cashier. It shows the order and the providers the gateway's config names for
 * the merchant, prepays the one the user taps and launches its client: the partner app's coin pay
 * (KSCOIN) or the provider's web page (GatewayH5PayActivity). Every pay listener then gets, once and
 * on the main thread, onCallPayClientSuccess, or onPayFailure with the gateway's code, "CANCEL"
 * when the user backs out or "FAILURE" for anything else; the cashier closes with it.
 */
public class GatewayPayActivity extends Activity {
    /**
     * Key under which PayRequest puts the PayParams.
     */
    public static final String EXTRA_PAY_PARAMS = "extra_pay_params";
    private static final String PROVIDER_KSCOIN = "KSCOIN";
    /**
     * Tells the web cashier's result apart in onActivityResult.
     */
    private static final int REQUEST_CODE_H5_PAY = 1001;

    private PayOrder order;
    /**
     * Parsed from biz_content in onCreate and sent with every prepay.
     */
    private String outTradeNo;
    /**
     * Set when the user taps a provider; launchClient branches on it and the success callback
     * reports it.
     */
    private String provider;
    private LinearLayout providerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_gateway_pay"));
        providerList = (LinearLayout) ResourceUtil.findViewByName(this, "provider_list");
        // The cast expects the PayParams that PayRequest.startPay puts under EXTRA_PAY_PARAMS.
        order = ((PayParams) getIntent().getSerializableExtra(EXTRA_PAY_PARAMS)).mOrder;
        PayUtils.init(this);
        try {
            // If biz_content is not valid JSON, the payment ends with FAILURE before any provider
            // is fetched.
            JSONObject bizContent = new JSONObject(order.mBizContent);
            outTradeNo = bizContent.optString("out_trade_no");
            ((TextView) ResourceUtil.findViewByName(this, "order_tv")).setText(bizContent.optString("subject")
                    + " ¥" + PayUtils.formatPrice(bizContent.optLong("total_amount")));
        } catch (JSONException e) {
            finishWith("FAILURE", "biz_content " + e.getMessage());
            return;
        }
        // Checked on the main thread and captured as finals for the worker's config request.
        final boolean weChat = PayUtils.isPackageInstalled(this, "com.tencent.mm");
        final boolean alipay = PayUtils.isPackageInstalled(this, "com.eg.android.AlipayGphone");
        // AsyncTask.execute runs the call on AsyncTask's serial background executor.
        AsyncTask.execute(new GatewayCall<ProviderConfig>() {
            @Override
            ApiResponse<ProviderConfig> call() throws PayException {
                return PayManager.fetchPayConfig(GatewayPayActivity.this, order.mMerchantId, false, false, weChat, alipay);
            }

            @Override
            void onReply(ProviderConfig config) {
                showProviders(config.providers);
            }
        });
    }

    private void showProviders(Map<String, String> providers) {
        // An empty provider map closes the cashier with FAILURE instead of showing an empty list.
        if (PayUtils.isEmpty(providers)) {
            finishWith("FAILURE", "no pay provider");
            return;
        }
        int padding = PayUtils.dipToPx(this, 12);
        // One row per entry: the value is the label shown, and the key is the provider id passed
        // to prepay.
        for (final Map.Entry<String, String> entry : providers.entrySet()) {
            TextView item = new TextView(this);
            item.setText(entry.getValue());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prepay(entry.getKey());
                }
            });
            providerList.addView(item);
        }
        PayUtils.startFadeAnimation(providerList, 0);
    }

    private void prepay(final String provider) {
        // Recorded before the request, so launchClient and finishWith, which run later on the main
        // thread, know the choice.
        this.provider = provider;
        AsyncTask.execute(new GatewayCall<PrepayResult>() {
            @Override
            ApiResponse<PrepayResult> call() throws PayException {
                // The order's signed fields go to the gateway as received, with the trade number
                // parsed from biz_content.
                return PayManager.prepay(GatewayPayActivity.this, provider, outTradeNo, order.mMerchantId,
                        order.mTimestamp, order.mVersion, order.mFormat, order.mSign, order.mBizContent);
            }

            @Override
            void onReply(PrepayResult prepay) {
                launchClient(prepay);
            }
        });
    }

    /**
     * The partner app's coin pay gets the gateway's trade; any other provider is paid on its page,
     * which comes back with RESULT_OK once it launched the provider's client.
     */
    private void launchClient(PrepayResult prepay) {
        // Putting the constant first makes a null provider compare false instead of throwing.
        if (PROVIDER_KSCOIN.equals(provider)) {
            // A null intent ends the payment with FAILURE, and nothing is launched.
            Intent intent = PayUtils.getKwaiIntent(this);
            if (intent == null) {
                finishWith("FAILURE", "the partner app cannot pay");
                return;
            }
            // The partner app receives the gateway's trade number and the provider config from the
            // prepay.
            intent.putExtra("gateway_trade_no", prepay.gatewayTradeNo);
            intent.putExtra("provider_config", prepay.providerConfig);
            startActivity(intent);
            // The cashier reports success as soon as the partner app is launched; the payment's
            // own outcome never comes back here.
            finishWith(null, null);
        } else {
            Intent intent = new Intent(this, GatewayH5PayActivity.class);
            // For web providers, providerConfig carries the page URL and referer carries the
            // header value.
            intent.putExtra(GatewayH5PayActivity.EXTRA_URL, prepay.providerConfig);
            intent.putExtra(GatewayH5PayActivity.EXTRA_REFERER, prepay.referer);
            // Started for a result, so the cashier closes only after the page has launched a
            // client.
            startActivityForResult(intent, REQUEST_CODE_H5_PAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A page left without launching the client leaves the user on the cashier.
        if (requestCode == REQUEST_CODE_H5_PAY && resultCode == RESULT_OK) {
            finishWith(null, null);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishWith closes the screen and reports CANCEL.
        finishWith("CANCEL", "cancel by user");
    }

    /**
     * Closes the cashier and tells every pay listener, on the main thread: the client was launched
     * when code is null, else the failure. A cashier already closing tells nothing more.
     */
    private void finishWith(final String code, final String msg) {
        // Posting to the main thread orders calls from workers and from UI events. The isFinishing
        // check then lets only the first call report. For example, a back press after a launched
        // client reports nothing more.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // finish runs before the listeners, so any later finishWith already sees
                // isFinishing.
                finish();
                for (IPayListener listener : KwaiAPIFactory.getClientPayListenerList()) {
                    if (code == null) {
                        // This branch is reached only after launchClient, so provider has been
                        // set.
                        listener.onCallPayClientSuccess(provider, order.mMerchantId);
                    } else {
                        listener.onPayFailure(code, msg, order.mMerchantId);
                    }
                }
            }
        });
    }

    /**
     * A gateway call run off the main thread. Its reply goes to onReply on the main thread; no
     * reply (no network, an unreadable answer) fails with "FAILURE", the gateway's error with its
     * code.
     */
    private abstract class GatewayCall<T> implements Runnable {
        /**
         * Runs on the worker thread and returns the parsed gateway reply, or null when there is
         * none.
         */
        abstract ApiResponse<T> call() throws PayException;

        abstract void onReply(T data);

        @Override
        public void run() {
            try {
                final ApiResponse<T> response = call();
                if (response == null) {
                    finishWith("FAILURE", "no reply from the pay gateway");
                    return;
                }
                // The reply is handed back on the main thread and dropped if the cashier closed
                // meanwhile, for example when the user backed out during the request.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            onReply(response.getData());
                        }
                    }
                });
            } catch (PayException e) {
                // The gateway's own code and message go to the listeners unchanged.
                finishWith(e.getResponse().getCode(), e.getResponse().getMessage());
            }
        }
    }
}
