/*
 * Builds the common field set for the SDK's own events and makes one logCustom call per ILog
 * plugin.
 */
package com.kwai.opensdk.allin.internal.log;

import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.ISdk;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own events (login, pay, logout, switch, bind), tagged with the SDK versions, the game
 * account and the app id, and handed to every log plugin.
 */
public class SDKReport {

    public static void report(String event, Map<String, String> params) {
        // Copies params so the fields added below never change the caller's map; a null params
        // throws here.
        Map<String, String> map = new HashMap<>(params);
        map.put(Constant.ALLIN_SDK_VERSION, Constant.VERSION);
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        // The channel SDK version is added only when an ISdk plugin is loaded.
        if (sdk != null) {
            map.put(Constant.CHANNEL_SDK_VERSION, sdk.getVersion());
        }
        String gameId = AllInUser.getInstance().getGameId();
        // A null or empty game id leaves the key out instead of adding an empty value.
        if (NoneUtil.isValidString(gameId)) {
            map.put(Constant.GAME_ACCOUNT_ID, gameId);
        }
        map.put(Constant.KEY_APP_ID, DataUtil.getAppId());
        Flog.d("SDKReport", event + " " + map);
        for (ILog log : PluginsManager.getInstance().getPluginList(ILog.class)) {
            log.logCustom(event, map);
        }
    }
}
