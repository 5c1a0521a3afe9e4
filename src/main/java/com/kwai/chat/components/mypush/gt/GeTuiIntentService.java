/*
 * Receives callbacks from the push SDK's intent service and forwards them to the callbacks held by
 * the MyPushManager singleton. Each event is tagged with GeTuiPushImpl.PUSH_NAME so listeners can
 * tell which channel delivered it. Pass-through payloads are turned from bytes into a string, new
 * client ids are reported as tokens, and notification arrival and click events pass their content
 * on. Each forward first checks that the callback it needs is set, so events that arrive while no
 * callback is registered are dropped. Service pid, online state and command result events lead to
 * no forwarding.
 */
package com.kwai.chat.components.mypush.gt;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.kwai.chat.components.mypush.base.MyPushManager;

/*
* 继承 GTIntentService 接收来自个推的消息<br>
* onReceiveMessageData 处理透传消息<br>
* onReceiveClientId 接收 cid <br>
* onReceiveOnlineState cid 离线上线通知 <br>
* onReceiveCommandResult 各种事件处理回执 <br>
*/

public class GeTuiIntentService extends GTIntentService {

    public GeTuiIntentService() {

    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            if (msg != null && MyPushManager.getInstance().getPushMessageCallback() != null) {
                // Decodes the payload with the platform default charset; any exception thrown here
                // or by the callback is swallowed by the catch below.
                String content = new String(msg.getPayload());
                MyPushManager.getInstance().getPushMessageCallback().onReceivePassThroughMessage(GeTuiPushImpl.PUSH_NAME, content);
            }
        } catch (Exception e) {
            // 透传消息处理失败时忽略
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Null or empty client ids are never reported as tokens.
        if (MyPushManager.getInstance().getPushCallback() != null && !TextUtils.isEmpty(clientid)) {
            MyPushManager.getInstance().getPushCallback().onTokenAvailable(GeTuiPushImpl.PUSH_NAME, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        if (cmdMessage != null && MyPushManager.getInstance().getPushCallback() != null) {
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Forwards only the notification content string; the rest of the message is not passed on.
        if (msg != null && MyPushManager.getInstance().getPushMessageCallback() != null) {
            String content = msg.getContent();
            MyPushManager.getInstance().getPushMessageCallback().onNotificationMessageArrived(GeTuiPushImpl.PUSH_NAME, content);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        if (msg != null && MyPushManager.getInstance().getPushMessageCallback() != null) {
            String content = msg.getContent();
            MyPushManager.getInstance().getPushMessageCallback().onNotificationMessageClicked(GeTuiPushImpl.PUSH_NAME, content);
        }
    }
}
