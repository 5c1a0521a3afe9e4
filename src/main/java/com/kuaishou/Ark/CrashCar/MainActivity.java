/*
 * Bridges SDK callbacks to engine messages. onCreate publishes this activity through
 * currentActivity before the plugins are built, because they read it through getActivity. Each
 * callback method below flattens its arguments into one string payload for the engine: JSON for a
 * login, a decimal code for an error, and colon-joined text for push events. The engine side must
 * parse each payload in that same layout.
 */
package com.kuaishou.Ark.CrashCar;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. It starts the SDK, creates the plugins the engine calls by label, and
 * sends the SDK's results to the engine's GAME_OBJECT.
 */
public class MainActivity extends Activity {
    public static final String GAME_OBJECT = "AllInSDK";

    public PluginUser pluginUser;
    public PluginPay pluginPay;
    public PluginPush pluginPush;
    public PluginKanas pluginKanas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before init and before the plugins are built, because IPlugin.getActivity reads this
        // static field.
        UnityPlayer.currentActivity = this;
        AllInSDKClient.init(this, new AllInInitListener() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnInitSuccess", "");
            }

            /**
             * Also gets the errors of calls that have no listener of their own.
             */
            @Override
            public void onError(int code, String msg) {
                // Sent as a decimal string; for example code 1003 becomes the payload "1003".
                OnErrorOccur(code);
            }
        });
        pluginUser = new PluginUser(this);
        pluginPay = new PluginPay(this);
        pluginPush = new PluginPush(this);
        pluginKanas = new PluginKanas(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to the SDK as well, whatever request code it carries.
        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void OnLoginSuccess(AccountModel accountModel) {
        JSONObject account = new JSONObject();
        try {
            // putOpt leaves out the extension key when getExtension returns null, so the engine
            // then sees only userId and token.
            account.put("userId", accountModel.getSdkUserId())
                    .put("token", accountModel.getSdkToken())
                    .putOpt("extension", accountModel.getExtension());
        } catch (JSONException e) {
            // Rethrown unchecked so callers need not handle JSONException; it propagates and no
            // login message is sent.
            throw new IllegalStateException(e);
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginSuccess", account.toString());
    }

    public void OnLogoutSuccess() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLogoutSuccess", "");
    }

    public void OnErrorOccur(int code) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnErrorOccur", String.valueOf(code));
    }

    public void onReceivePassThroughMessage(String pushName, String content) {
        // Fields are joined with ':', so pushName "xm" and content "a:b" give "xm:a:b"; the
        // receiver should split only at the first colon.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "onReceivePassThroughMessage", pushName + ":" + content);
    }

    public void onNotificationMessageArrived(String pushName, String content) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "onNotificationMessageArrived", pushName + ":" + content);
    }

    public void onTokenAvailable(String pushName, String token) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "onTokenAvailable", pushName + ":" + token);
    }

    public void onRegisterResult(String pushName, boolean isSuccess, long errorCode) {
        // Three fields in order, for example "xm:true:0".
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "onRegisterResult", pushName + ":" + isSuccess + ":" + errorCode);
    }
}
