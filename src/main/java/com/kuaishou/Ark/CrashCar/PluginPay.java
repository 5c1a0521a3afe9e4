/*
 * Builds payment orders and hands them to the SDK's pay call on the UI thread, logging each step.
 * ChannelPay chooses a point order or a currency order by label and goes through
 * callPayFromClient. That method sets the SDK test flag, then createPayInfo reads the price from
 * on-screen fields and fills a PayModel with fixed sample role, product and sign values.
 * callPayFromServer instead posts a form to request an order, then passes the raw response to
 * callPay as server info. Every pay call reports back through the single payListener field.
 */
package com.kuaishou.Ark.CrashCar;

import android.text.TextUtils;
import android.widget.EditText;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.NetUtil;
import com.kwai.opensdk.allin.internal.utils.ResUtil;

import java.util.HashMap;
import java.util.Random;

public class PluginPay extends IPlugin{
    MainActivity main;
    public PluginPay(MainActivity _main){
        main = _main;
    }

    @Override
    public String getModelName() {
        return "支付模块";
    }

    public void ChannelPay(String content){
        // Any other label is ignored, and no order is made.
        switch (content){
            case "客户端计费点下单":
                callPayFromClient(true);
                break;
            case "客户端货币下单":
                callPayFromClient(false);
                break;
        }
    }

    private void callPayFromClient(boolean isPoint) {
        // Sets a global SDK flag before each client order; nothing here clears it afterwards.
        Constant.isPayTest = true;
        callPay(createPayInfo(isPoint));
    }

    private void callPayFromServer(boolean isPoint) {
        showLog("pay: begin");
        showLog("pay: 请求订单号");

        String amount = "1";
        // The order number is the current millisecond time followed by an unpadded random 0–999.
        // For example, time 1000 and random 42 give "100042". Uniqueness therefore depends on the
        // clock and the random suffix.
        String billNo = "" + System.currentTimeMillis() + new Random().nextInt(1000);
        HashMap<String, String> maps = new HashMap<String, String>();
        String kwaiUserId = "110";
        String nickName = "测试角色名";
        maps.put("appId", "test1");
        maps.put("channelId", "ks");
        maps.put("roleId", kwaiUserId);
        maps.put("roleName", nickName);
        maps.put("serverId", "1");
        maps.put("serverName", "测试服");
        maps.put("productId", "123456");
        maps.put("productName", "元宝");
        maps.put("productDesc", "购买100元宝");
        maps.put("money", amount);
        maps.put("currentType", "CNY");
        maps.put("notifyUrl", "http://game.example");
        maps.put("extension", "游戏附加信息");
        maps.put("outTradeNo", billNo);
        maps.put("sign", "PP+svxVD65bI7cEFYJeDM+3p+Ex37vQNCLcwyn5HFGh2rsa1Q6tO+9Z9E1i7J1BKkcQEkItBZYhJ/2dJ10FWaQHaEKx0rU/vqj0ltyEWsqR/dsNiXqMDmbPbG/6pFfn6wN2BgxpG9exUuoSVXWdfWEgsPi8IXykg7tV0o7ExgyT+3EZmz68d9HJ052hRo52HgW+ct3f6XIgykrPEM1Z5CDNlB5LSyjd+W3E0l4bsKCIxGRELWaw1qBWsUkHHkdX+3isU2E7Y0kTiuLsurLKbwJxyhlPhJzhuyYewgL7f+IEPJ15jxqnZB5Cb+vMZEB7Uo5U7by9nDwUeg1B4mhrwJVEr5WPGwZhnOI+uKAsJvI6ab6wayDlMNy7quLHnQmpW32Tw2+wLoDKTYo1BDUBFsETm2lSs1OkPovK6hoqX5s7sk5dqxf4Fl/RS+/1fHo+eRUGnIOt2F3wxpMXJCmcLS6heSuZY9v4gHBWjOcxMwPXbP+Z4FEvmjQTCk0WHbNLNr5jt2HHmSqtfoKGOYZEdHHdG2mHwYL14U10341UKRQ0l9wGT3tI8X7fB5rwThv99YeRav1I0oU+4m9ZCkEL0ZgA+jbjrXRU7brlzEETFi0XyMZ/avabcZLidjgQXvktY0GjU3mpR8uDGzYN7pk31FHsUdB1ZOXq9Mk+T3JYEfFw=");

        // Runs asynchronously. Only onResult continues to payment, and onError just logs the
        // message.
        NetUtil.requestForm("http://allin.test.game.example/api/order", maps, new NetUtil.CallBack() {
            @Override
            public void onResult(String rsp) {
                Flog.d("HttpUtil", "=" + rsp);
                showLog("pay: 获取订单号成功：" + rsp);
                PayModel params = new PayModel();
                // The whole response text becomes the server info unchanged; it is not parsed
                // here.
                params.setServerInfo(rsp);
                params.setPoint(isPoint);
                callPay(params);
            }

            @Override
            public void onError(String msg) {
                showLog("net error:" + msg);
            }

            @Override
            public void onFinish() {
                Flog.d("HttpUtil", "onFinish");
            }
        });

    }

    private void callPay(PayModel payInfo) {
        showLog("pay: 创建支付信息成功");
        showLog("pay: 调起支付");
        // Posts the pay call to the UI thread, whichever thread calls callPay, including the
        // network callback above.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.pay(payInfo, payListener);
            }
        });
    }

    /**
     * Created once per instance during field initialisation and passed to every pay call, so all
     * results land in the same two methods.
     */
    private AllInPayListener payListener = new AllInPayListener() {
        @Override
        public void finish(PayResultModel payResult) {
            showLog("pay finish==>" + payResult.getExtension());
        }

        @Override
        public void onError(int code, String msg) {
            showLog("error==> code " + code + " msg:" + msg);
        }
    };

    public PayModel createPayInfo(boolean isPoint){
        showLog("pay: 创建支付信息");
        EditText priceView;
        // Point orders read the price from pay_point_count, and currency orders read it from
        // pay_money_count. Both view ids are looked up by name at runtime through ResUtil.
        if (isPoint) {
            priceView  = (EditText) findViewById(ResUtil.getId(getActivity(), "pay_point_count"));
            EditText pointView  = (EditText) findViewById(ResUtil.getId(getActivity(), "point"));
            if (TextUtils.isEmpty(pointView.getText().toString())) {
            }
        } else {
            priceView  = (EditText) findViewById(ResUtil.getId(getActivity(), "pay_money_count"));
        }
        // The price stays 0 when the view is missing, its text is empty, or the text is not a
        // whole number in int range. For example, "12.5" or "abc" throws NumberFormatException,
        // which is logged, and 0 is sent.
        int price = 0;

        if (priceView != null) {
            String priceStr = priceView.getText().toString();
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    price = Integer.valueOf(priceStr);
                } catch (NumberFormatException e) {
                    showLog("price format error");
                }
            }
        }

        //商户外部订单号，保证其唯一性
        String billNo = "" + System.currentTimeMillis() + new Random().nextInt(1000);

        PayModel payInfo = new PayModel();

        String KSATTACHMENT = "{\"outTradeId\":\"1528805742810_-101\",\"timeStamp\":1528805742,\"uid\":1000045,\"nickName\":\"Guest-1000045\",\"goodsName\":\"30钻石\",\"money\":3,\"preDiamond\":100,\"afterDiamond\":100}";
        String kwaiUserId = "1000045";
        String nickName = "Guest-1000045";
        String productName = "30钻石";
        // The same parsed price is used as both product count and price.
        payInfo.setProductNum(price);
        payInfo.setExtension(KSATTACHMENT);
        payInfo.setPrice(price);
        payInfo.setProductId("101");
        payInfo.setProductName(productName);
        payInfo.setProductDesc(productName);
        payInfo.setRoleId(kwaiUserId);
        payInfo.setRoleLevel("1");
        payInfo.setRoleName(nickName);
        payInfo.setServerId("1");
        payInfo.setServerName("1");
        payInfo.setMerchantName("商户名称");
        payInfo.setVip("vip1");
        payInfo.setPayNotifyUrl("https://192.168.82.43:5660/player/recharge/notify");
        payInfo.setAppID("YOUR_APP_ID");
        payInfo.setCoinName("CNY");
        // The sign is a fixed string sent as is; this method does not compute it from the other
        // fields.
        payInfo.setSign("V9fp1RV6G14s0J7Euvd9qFeTktjC8fdxwu10pxJoxi0VBeMOVHz4mGZrhhCHdLFzZL36OZf7V55UIoZSly5x0n7TcK8N0taPJL7QtnD/EVuEwCjNoH9JlUuV1Siqx/B/hWNqYc70SzjiIaA/vDLifKuqINSF/GCydq3U8c/GcAP6lDbz1w+8ZSRD/fIO6/g0tbh/Bxdxp3m1+qOLFjfzBgGc8daet7LRxa5E28XB+hSxAiLISej8C7iUvFrHEJpXnHNwVHY8jT4QUFJ/PsufYHFt78dqTrX3xyozQyKlCw1mmbCtOB+p1eOtiaThrkYgI30u34cvAGJfWEBA8w8Utd7DvrxjDAwe+BHqNkQ844cmjhOdrbbvhloV1sKRT3Tady11yltFshAl9ino5wNh5uX5C1d9I3GtwdLD5fpYKQxuHccHor/20EByTXPFsdmsHx4w5xxAM98HhY+yVDkq1GNJSzch7ToYb4dzNL9gYCP7zhulDNYdLk7JETKc2IEOXtAkhynjFGOIEtpv7MvF2riae2VWyteZlHkgJVidRJ8j3GFi2cvdjBbssTs+I+elCnxSM4v4WCjbjfHitQtrI8MoImL1XhNR/W7sYMUvFTebHgKf3lpXRWTQpeSgzv5NGD3FwqpzNEkvacPKj3ynuRMUrEIAWazR11b9po4jpIU=");
        // The channel is read from the SDK at the time the order is built.
        payInfo.setChannel(AllInSDKClient.getChannel());
        payInfo.setUserIp("192.168.108.100");
        payInfo.setOrderId(billNo);


        return payInfo;

    }
}
