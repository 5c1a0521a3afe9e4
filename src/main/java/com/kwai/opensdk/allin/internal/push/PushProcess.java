/*
 * Turns a push payload string into a PushMessageData. The JSON is parsed, an array of objects is
 * flattened into one object, and fixed keys are read through getValue, which gives an empty string
 * for any absent key. Errors in the nested notification or in the badge only drop that part, while
 * a payload that cannot be parsed escapes unchecked.
 */
package com.kwai.opensdk.allin.internal.push;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 推送消息处理
 */
public class PushProcess {

    public static PushMessageData createPushByString(String payload) {
        PushMessageData msg = new PushMessageData();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONTokener jsonTokener = new JSONTokener(payload);
            // A bare value such as a number leaves jsonObject empty, so every field below becomes
            // an empty string and the badge becomes -1.
            Object jsonParse = jsonTokener.nextValue();
            if (jsonParse instanceof JSONObject) {

                jsonObject = (JSONObject) jsonParse;
            } else if (jsonParse instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) jsonParse;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be an object or the cast fails. Later elements overwrite
                    // earlier keys and values are kept as strings, so
                    // [{"id":"1"},{"id":"2","uri":"u"}] becomes {"id":"2","uri":"u"}.
                    JSONObject j = (JSONObject) jsonArray.get(i);
                    Iterator it = j.keys();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        jsonObject.putOpt(key, j.getString(key));
                    }
                }
            }
            String jsonString = jsonObject.toString();
            //payload的push结果返回
            msg.mPayloadToPushChannel = Boolean.parseBoolean(getValue(jsonObject, "click_payload"));

            msg.mId = getValue(jsonObject, "id");
            msg.mPushId = getValue(jsonObject, "push_msg_id");
            msg.mUri = getValue(jsonObject, "uri");
            msg.setTitle(getValue(jsonObject, "title"));
            msg.setBody(getValue(jsonObject, "body"));
            msg.mSound = getValue(jsonObject, "sound");
            msg.mServerKey = getValue(jsonObject, "server_key");
            msg.mPushInfo = getValue(jsonObject, "push_back");
            String pushContent = getValue(jsonObject, "push_notification");
            if (!TextUtils.isEmpty(pushContent)) {
                try {
                    PushMessageData.Content content = new PushMessageData.Content();
                    // A malformed push_notification is only logged, and the message is still
                    // returned without content.
                    JSONObject pushNotification = new JSONObject(pushContent);

                    content.mTitle = getValue(pushNotification, "title");
                    content.mBody = getValue(pushNotification, "body");
                    msg.setPushContent(content);
                } catch (JSONException e) {
                    Log.e("push_click", e.getMessage());
                }

            }

            try {

                // An absent badge gives "", so Integer.valueOf throws and -1 is used; "3" gives 3.
                msg.mBadgeCount = Integer.valueOf(getValue(jsonObject,
                        "push_badge"));
            } catch (NumberFormatException e) {
                msg.mBadgeCount = -1;

            }

            msg.mPayloadJson = jsonString;

        } catch (JSONException e) {

            // The checked JSONException is rethrown unwrapped, although the method declares no
            // throws clause.
            throw sneakyThrow(e);
        }
        return msg;
    }

    public static String getValue(JSONObject jsonObject, String key) {
        String value = "";
        try {
            value = String.valueOf(jsonObject.get(key));
        } catch (JSONException e) {
            Flog.d("push", "get push info:" + e.getMessage());
        }

        return value;
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // exception pass the compiler; the return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
