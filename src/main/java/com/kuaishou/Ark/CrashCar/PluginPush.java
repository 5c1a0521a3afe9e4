/*
 * Registers one push listener with the SDK on construction and relays push events to the log. For
 * pass-through messages, arrived notifications, tokens and registration results, it also forwards
 * them to MainActivity. onClick subscribes to or unsubscribes from random topics, keeping a local
 * stack of the topics it added. It can also unregister the listener or register the same listener
 * again.
 */
package com.kuaishou.Ark.CrashCar;

import com.kwai.opensdk.allin.client.Push;
import com.kwai.opensdk.allin.client.listener.AllInPushListener;

import java.util.ArrayList;
import java.util.Random;

public class PluginPush extends IPlugin {
    public PluginPush(MainActivity _main) {
        // Field initialisers run before this body, so pushListener already exists when initPush
        // registers it. main is set first so that forwarded callbacks can reach the activity.
        main = _main;
        initPush();
    }

    @Override
    public String getModelName() {
        return "推送";
    }

    /**
     * Clicks, unregistration and subscription results are only logged and are not forwarded to
     * main.
     */
    private AllInPushListener pushListener = new AllInPushListener() {
        @Override
        public void onReceivePassThroughMessage(String pushName, String content) {
            showLog("透传消息：" + content);
            main.onReceivePassThroughMessage(pushName, content);
        }

        @Override
        public void onNotificationMessageArrived(String pushName, String content) {
            showLog("通知到达：" + content);
            main.onNotificationMessageArrived(pushName, content);
        }

        @Override
        public void onNotificationMessageClicked(String pushName, String content) {
            showLog("通知点击：" + content);
        }

        @Override
        public void onTokenAvailable(String pushName, String token) {
            showLog("链接成功 " + pushName + " token:" + token);
            main.onTokenAvailable(pushName, token);
        }

        @Override
        public void onRegisterResult(String pushName, boolean isSuccess, long errorCode) {
            showLog("推送注册 " + pushName + " :" + isSuccess);
            main.onRegisterResult(pushName, isSuccess, errorCode);
        }

        @Override
        public void onUnRegisterResult(String pushName, boolean isSuccess, long errorCode) {
            showLog("推送注销 " + pushName + " :" + isSuccess);
        }

        @Override
        public void onSubscribeResult(String pushName, boolean isSuccess, long errorCode) {
            showLog("添加结果：" + isSuccess);
        }

        @Override
        public void onUnSubscribeResult(String pushName, boolean isSuccess, long errorCode) {
            showLog("删除结果：" + isSuccess);
        }
    };
    private void initPush() {
        Push.registerPush(pushListener);
    }

    MainActivity main;

    /**
     * Used as a stack: only topics added through this instance are tracked, and removal pops the
     * most recent one.
     */
    ArrayList<String> topics = new ArrayList<>();
    public void onClick(String btName){
        switch (btName){
            case "添加标签":{
                // The random value is 0–1233, so a topic can repeat. A repeat is still added to
                // the list and subscribed to again.
                topics.add(String.valueOf(new Random().nextInt(1234)));
                Push.subscribeTopic(this.getActivity(), topics.get(topics.size()-1));
                showLog("添加标签->"+topics.get(topics.size()-1));
                break;
            }
            case "删除标签":
            {
                // With no locally tracked topic, nothing is unsubscribed and only a message is
                // logged.
                if(topics.size()>0) {
                    String topic = topics.remove(topics.size() - 1);
                    Push.unsubscribeTopic(this.getActivity(),topic);
                    showLog("删除标签->"+topic);
                }
                else {
                    showLog("本地标签列表为空");
                }
                break;
            }
            case "取消回调":
            {
                Push.unRegisterPush();
                break;
            }
            case "注册回调":
            {
                // Registers the same listener instance again, so callbacks resume after a cancel.
                Push.registerPush(pushListener);
                break;
            }
        }
    }
}
