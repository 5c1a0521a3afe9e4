/*
 * Keeps the push state in static fields: the current listener, the latest push service name and
 * token, and a bounded list of recent push ids. init comes first and wires the configured services
 * to the single instance as callbacks. register then sets the listener and starts the services.
 * Events then flow from MyPushManager into the instance methods, which drop duplicates,
 * acknowledge to the server and forward to the listener. reportToken runs whenever a token
 * arrives, and it can be called again once a game id exists.
 */
package com.kwai.opensdk.allin.internal.push;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.chat.components.mypush.base.IPush;
import com.kwai.chat.components.mypush.base.MyPushManager;
import com.kwai.opensdk.allin.client.listener.AllInPushListener;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Bridges the push services to the game's AllInPushListener: reports the push token with the game
 * id to the push server, acknowledges arrivals and clicks, and drops a message whose push id was
 * among the last PUSH_ID_MAX arrivals, as when two services deliver the same push. The listener is
 * called on the UI thread.
 */
public class PushImpl implements MyPushManager.PushCallback, MyPushManager.PushMessageCallback {
    private static final String TAG = "Push";
    /**
     * The only callback object handed to MyPushManager; all state is static, so the instance holds
     * none.
     */
    private static final PushImpl sInstance = new PushImpl();

    /**
     * Written by game calls and read in push and network callbacks; volatile makes each write
     * visible to the other threads.
     */
    private static volatile AllInPushListener sListener;
    /**
     * The name and token from the last onTokenAvailable; null until a token arrives.
     */
    private static volatile String sPushName;
    private static volatile String sToken;
    /**
     * Recent push ids in arrival order, oldest first, guarded by its own lock and capped at
     * PUSH_ID_MAX.
     */
    private static final LinkedList<String> sPushIds = new LinkedList<>();

    private interface ListenerCall {
        void call(AllInPushListener listener);
    }

    /**
     * Reads sListener once, at call time, so the call goes to the listener that was set when the
     * event happened, even if unregister clears it before the UI runnable runs. With no listener
     * the event is dropped.
     */
    private static void notifyListener(final ListenerCall call) {
        final AllInPushListener listener = sListener;
        if (listener != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    call.call(listener);
                }
            });
        }
    }

    /**
     * Takes the push services of the plugin config and receives their events.
     */
    public static void init() {
        MyPushManager manager = MyPushManager.getInstance();
        // init must run before register, so that the services and both callbacks are in place when
        // the services start.
        manager.setPushes(GlobalData.getContext(), PluginsManager.getInstance().getPluginList(IPush.class), new String[0]);
        manager.setPushCallback(sInstance);
        manager.setPushMessageCallback(sInstance);
    }

    /**
     * Starts the push services; their events go to listener from now on.
     */
    public static void register(AllInPushListener listener) {
        // The listener is set before the services start, so the first token event already finds
        // it.
        sListener = listener;
        MyPushManager.getInstance().register(GlobalData.getContext());
    }

    /**
     * Stops the push services and, after telling the listener, forgets it.
     */
    public static void unregister() {
        MyPushManager.getInstance().unregister(GlobalData.getContext());
        // success is true when at least one push service is configured, and the code passed is
        // always 0.
        final boolean success = !MyPushManager.getInstance().getPushes().isEmpty();
        notifyListener(new ListenerCall() {
            @Override
            public void call(AllInPushListener listener) {
                listener.onUnRegisterResult(sPushName, success, 0);
            }
        });
        // Cleared only after notifyListener has captured the listener, so the unregister result
        // still reaches it.
        sListener = null;
    }

    public static void subscribeTopic(Context context, String topic) {
        MyPushManager.getInstance().subscribeTopic(context, topic);
        // As in unregister, success means at least one service is configured.
        final boolean success = !MyPushManager.getInstance().getPushes().isEmpty();
        notifyListener(new ListenerCall() {
            @Override
            public void call(AllInPushListener listener) {
                listener.onSubscribeResult(sPushName, success, 0);
            }
        });
    }

    public static void unsubscribeTopic(Context context, String topic) {
        MyPushManager.getInstance().unsubscribeTopic(context, topic);
        final boolean success = !MyPushManager.getInstance().getPushes().isEmpty();
        notifyListener(new ListenerCall() {
            @Override
            public void call(AllInPushListener listener) {
                listener.onUnSubscribeResult(sPushName, success, 0);
            }
        });
    }

    /**
     * Sends the push token with the logged-in game id to the push server and tells the listener
     * whether the server took it (result 1). Does nothing until both a token and a game id are
     * known.
     */
    public static void reportToken() {
        String gameId = AllInUser.getInstance().getGameId();
        if (TextUtils.isEmpty(sToken) || TextUtils.isEmpty(gameId)) {
            return;
        }
        // Captured so that the result names the service this request was sent for, even if a later
        // token replaces sPushName in the meantime.
        final String pushName = sPushName;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", DataUtil.getAppId());
        params.put("game_id", gameId);
        params.put("push_name", pushName);
        params.put("token", sToken);
        NetUtil.requestPost(Constant.getPushUrl(Constant.PUSH_REGISTER), params, new NetUtil.CallBack() {
            @Override
            public void onError(String error) {
                // A network error is reported as code -1, so the listener sees a failure.
                onRegisterResult(-1);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                try {
                    // Only result 1 counts as success, and a missing result field or a body that
                    // is not JSON both give -1. For example, {"result":1} gives (pushName, true,
                    // 1) and {"result":0} gives (pushName, false, 0).
                    onRegisterResult(new JSONObject(result).optInt("result", -1));
                } catch (JSONException e) {
                    onRegisterResult(-1);
                }
            }

            private void onRegisterResult(final int code) {
                notifyListener(new ListenerCall() {
                    @Override
                    public void call(AllInPushListener listener) {
                        listener.onRegisterResult(pushName, code == 1, code);
                    }
                });
            }
        });
    }

    @Override
    public void onTokenAvailable(final String pushName, final String token) {
        // Stored before reportToken runs, because reportToken reads sToken and sPushName.
        sPushName = pushName;
        sToken = token;
        notifyListener(new ListenerCall() {
            @Override
            public void call(AllInPushListener listener) {
                listener.onTokenAvailable(pushName, token);
            }
        });
        // With no game id yet, this does nothing, and reportToken has to be called again once a
        // game id exists.
        reportToken();
    }

    @Override
    public void onReceivePassThroughMessage(final String pushName, final String content) {
        // A repeated push id makes arrived return false and the message is dropped; content
        // without a push id always passes.
        if (arrived(content)) {
            notifyListener(new ListenerCall() {
                @Override
                public void call(AllInPushListener listener) {
                    listener.onReceivePassThroughMessage(pushName, content);
                }
            });
        }
    }

    @Override
    public void onNotificationMessageArrived(final String pushName, final String content) {
        if (arrived(content)) {
            notifyListener(new ListenerCall() {
                @Override
                public void call(AllInPushListener listener) {
                    listener.onNotificationMessageArrived(pushName, content);
                }
            });
        }
    }

    @Override
    public void onNotificationMessageClicked(final String pushName, final String content) {
        // Clicks skip the duplicate list, so every click is forwarded and, when it has a push id,
        // acknowledged.
        ack(Constant.PUSH_CLICK, pushId(content));
        notifyListener(new ListenerCall() {
            @Override
            public void call(AllInPushListener listener) {
                listener.onNotificationMessageClicked(pushName, content);
            }
        });
    }

    /**
     * Acknowledges an arrival; false for a push id among the last PUSH_ID_MAX arrivals.
     */
    private static boolean arrived(String content) {
        String pushId = pushId(content);
        // Content without a push id is never recorded, so it is neither treated as a duplicate nor
        // acknowledged.
        if (!TextUtils.isEmpty(pushId)) {
            synchronized (sPushIds) {
                if (sPushIds.contains(pushId)) {
                    Flog.d(TAG, "repeated push:" + pushId);
                    return false;
                }
                // Once the list holds PUSH_ID_MAX ids, one more makes it PUSH_ID_MAX + 1 and the
                // oldest is removed. An id seen before that many newer arrivals is therefore
                // accepted again.
                sPushIds.add(pushId);
                if (sPushIds.size() > Constant.PUSH_ID_MAX) {
                    sPushIds.removeFirst();
                }
            }
        }
        // Sent outside the lock, and only for the first arrival of an id.
        ack(Constant.PUSH_ARRIVE, pushId);
        return true;
    }

    /**
     * The push_msg_id of a payload, or "" for content that is not a JSON payload.
     */
    private static String pushId(String content) {
        try {
            // Callers test the result with TextUtils.isEmpty, so an empty or null id both mean no
            // id.
            return PushProcess.createPushByString(content).mPushId;
        } catch (Exception e) {
            Flog.d(TAG, "not a push payload:" + content);
            return "";
        }
    }

    /**
     * Passes no callback, so the outcome of the acknowledgement is ignored here; game_id is
     * whatever AllInUser holds at that moment.
     */
    private static void ack(String path, String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", DataUtil.getAppId());
        params.put("game_id", AllInUser.getInstance().getGameId());
        params.put("push_id", pushId);
        NetUtil.requestPost(Constant.getPushUrl(path), params, null);
    }
}
