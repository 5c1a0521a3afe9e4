/*
 * Persists SDK state in a private SharedPreferences file named appId + "_open_sdk", so each appId
 * gets its own file. It stores the game token as JSON text from GameToken.toJSON, the refresh
 * token and the other token pair as plain strings, the device id used by DeviceIdUtil, and a
 * VersionInfo as Base64 of its Java serialization. Every write uses commit, which writes
 * synchronously.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.data.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SdkStorage {

    /**
     * Writes nothing for a null context or a null token. The token is stored as toJSON text, which
     * getGameToken parses back.
     */
    public static void saveGameToken(Context context, GameToken gameToken, String appId) {
        if (context != null && gameToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gameToken", gameToken.toJSON());
            editor.commit();
        }
    }

    /**
     * Both values are written in one commit, so they are updated together.
     */
    public static void saveOtherToken(Context context, String appId, String otherToken, String otherS) {
        SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("other_token", otherToken);
        editor.putString("other_s", otherS);
        editor.commit();
    }

    public static String getOtherToken(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                Context.MODE_PRIVATE);
        return prefs.getString("other_token", null);
    }

    public static void saveDeviceId(Context context, String did, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceid", did);
        editor.commit();
    }

    /**
     * Serializes the object, encodes it as Base64 with DEFAULT flags, and stores the text under
     * version_info. If an IOException occurs, the commit is never reached and the earlier stored
     * value stays.
     */
    public static void saveVersionInfo(Context context, VersionInfo versionInfo, String appId) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(versionInfo);
            byte[] serialized = baos.toByteArray();
            byte[] encoded = Base64.encode(serialized, Base64.DEFAULT);
            String encodedText = new String(encoded);
            SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("version_info", encodedText);
            editor.commit();
        } catch (IOException e) {

        }
    }

    /**
     * Removes every key in this appId's file, including the device id and the version info, not
     * only the tokens.
     */
    public static void clearStorage(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Reverses saveVersionInfo with the same Base64 flags. A missing or empty entry gives null,
     * and so does an IOException or ClassNotFoundException while reading.
     */
    public static VersionInfo getVersionInfo(Context context, String appId) {
        VersionInfo versionInfo = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                    Context.MODE_PRIVATE);
            String storedText = prefs.getString("version_info", null);
            if (TextUtils.isEmpty(storedText)) {
                return null;
            }
            byte[] decoded = Base64.decode(storedText.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decoded);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            versionInfo = (VersionInfo) objectInputStream.readObject();
        } catch (IOException e) {
        } catch (ClassNotFoundException e1) {
        }

        return versionInfo;
    }

    /**
     * Returns null until saveDeviceId has stored a value for this appId.
     */
    public static String getDeviceId(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                Context.MODE_PRIVATE);
        return prefs.getString("deviceid", null);
    }

    /**
     * Returns null for a null context or when no token is stored. A stored string that is not
     * valid JSON still gives a GameToken, but its fields stay null.
     */
    public static GameToken getGameToken(Context context, String appId) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                    Context.MODE_PRIVATE);
            String gameTokenStr = prefs.getString("gameToken", null);
            if (!TextUtils.isEmpty(gameTokenStr)) {
                return new GameToken(gameTokenStr);
            }
        }
        return null;
    }

    /**
     * An empty stored value is reported as null, the same as a missing one.
     */
    public static String getRefreshToken(Context context, String appId) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                    Context.MODE_PRIVATE);
            String refreshToken = prefs.getString("refreshToken", null);
            if (!TextUtils.isEmpty(refreshToken)) {
                return refreshToken;
            }
        }
        return null;
    }

    /**
     * A null or empty token is ignored instead of overwriting the stored one. Removing the stored
     * value takes clearStorage, which also removes every other key for this appId.
     */
    public static void saveRefreshToken(Context context, String refreshToken, String appId) {
        if (context != null && !TextUtils.isEmpty(refreshToken)) {
            SharedPreferences prefs = context.getSharedPreferences(appId + "_open_sdk",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("refreshToken", refreshToken);
            editor.commit();
        }
    }
}
