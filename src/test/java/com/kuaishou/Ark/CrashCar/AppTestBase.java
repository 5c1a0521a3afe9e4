/*
 * Every test starts from a freshly launched Device and its MainActivity. The helpers act through
 * the demo's plugins and call device.settle, so posted work and new activities finish before the
 * next assertion. Engine output is read from UnityPlayer.messages and log output from ShadowLog.
 */
package com.kuaishou.Ark.CrashCar;

import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.Device;
import stubs.Start;

/**
 * Base of the tests that run the demo app: the app launched on a device, and what the engine and
 * the user do to it.
 */
public abstract class AppTestBase {
    protected Device device;
    protected MainActivity main;

    @Before
    public void launch() {
        device = new Device();
        main = device.launch();
    }

    /** The engine calls PluginUser with this label. */
    protected void user(String label) {
        // settle lets the label's work, including any activity it starts, finish.
        main.pluginUser.UserOp(label);
        device.settle();
    }

    /** The user taps the view with this id name on the top activity. */
    protected void click(String id) {
        // The view is looked up on whatever activity is on top at the time of the tap.
        Start.view(device.top(), id).performClick();
        device.settle();
    }

    protected void loginAsTourist() {
        user("登录");
        click("tourit_login_tv");
    }

    /** The message of the dialog the app showed last. */
    protected String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(
                main.getResources().getIdentifier("tv_dialog_message", "id", main.getPackageName()));
        return message.getText().toString();
    }

    /** What the engine got from this method, oldest first. */
    protected static List<String> engine(String method) {
        List<String> args = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(MainActivity.GAME_OBJECT + "." + method + "(")) {
                // Messages look like GAME_OBJECT.method(args). The +10 skips GAME_OBJECT, the dot
                // and the parenthesis, so it holds only while GAME_OBJECT has eight characters.
                // For example, "AllInSDK.OnInitSuccess()" yields an empty argument.
                args.add(message.substring(method.length() + 10, message.length() - 1));
            }
        }
        return args;
    }

    /** Whether a demo plugin logged a line with this text. */
    protected static boolean logged(String text) {
        // Matches the text anywhere in lines logged under IPlugin.TAG.
        return ShadowLog.getLogsForTag(IPlugin.TAG).stream().anyMatch(item -> item.msg.contains(text));
    }
}
