/*
 * Each test drives the demo app only through AppTestBase: user sends a PluginUser label and click
 * taps a view by id name. Results are read back from engine messages, toasts, the top activity,
 * plugin logs and the requests LocalServer received. OpenPlatformServer.webUser decides the web
 * login's user and is made unique with nanoTime. account() reads the newest login, so the tests
 * depend on the order of engine messages.
 */
package com.kuaishou.Ark.CrashCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.live.KwaiLiveActivity;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.kwai.sdk.KwaiSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.LocalServer;
import stubs.OpenPlatformServer;

/**
 * The account jobs of the demo game's PluginUser, through the channel plugin, the partner app and
 * the open-platform server's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /** The game id of the engine's last login. */
    private static String account() throws Exception {
        // Uses the newest OnLoginSuccess payload; with no login, get(-1) throws.
        List<String> logins = engine("OnLoginSuccess");
        return new JSONObject(logins.get(logins.size() - 1)).getString("userId");
    }

    /** The greeting the app showed the user. */
    private static String welcome() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void touristLoginThroughThePicker() throws Exception {
        // Exactly one login reaches the engine, and the picker has closed back to the game screen.
        loginAsTourist();
        assertEquals(1, engine("OnLoginSuccess").size());
        assertEquals("游客, 欢迎进入游戏", welcome());
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void webLoginThroughThePicker() throws Exception {
        // The greeting is expected to show this user without its four-character "web:" prefix.
        OpenPlatformServer.webUser = "web:" + System.nanoTime();
        user("登录");
        click("phone_kwai_tv");
        assertEquals(1, engine("OnLoginSuccess").size());
        assertEquals(OpenPlatformServer.webUser.substring(4) + ", 欢迎进入游戏", welcome());
        // The picker must be gone after the web login.
        assertFalse(device.top() instanceof KwaiLoginActivity);
    }

    @Test
    public void partnerAppLoginThroughThePicker() throws Exception {
        user("登录");
        click("kwai_login_tv");
        assertEquals(1, engine("OnLoginSuccess").size());
        // The partner app's login greets the same user id as the API login below.
        assertEquals("10086, 欢迎进入游戏", welcome());
    }

    @Test
    public void apiLoginGoesToThePartnerApp() throws Exception {
        user("API登录");
        assertEquals(1, engine("OnLoginSuccess").size());
        assertEquals("10086, 欢迎进入游戏", welcome());
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void secondLoginReusesTheStoredAccountWithANewToken() throws Exception {
        loginAsTourist();
        String first = account();
        // The tokens are taken by position from the first and second payloads, while account()
        // reads the newest one.
        String token = new JSONObject(engine("OnLoginSuccess").get(0)).getString("token");
        user("登录");
        // The second login skips the picker: the game id is the same, the token is new, and the
        // game screen stays on top.
        assertEquals(first, account());
        assertNotEquals(token, new JSONObject(engine("OnLoginSuccess").get(1)).getString("token"));
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheAccount() throws Exception {
        loginAsTourist();
        user("登出");
        assertEquals(1, engine("OnLogoutSuccess").size());
        user("切换帐号");
        // Exactly one error, 2011, comes from switching with no session; the next login opens the
        // picker again.
        assertEquals("[2011]", engine("OnErrorOccur").toString());
        user("登录");
        assertTrue(device.top() instanceof KwaiLoginActivity);
    }

    @Test
    public void switchAccountToThePartnerAppsUser() throws Exception {
        loginAsTourist();
        String tourist = account();
        user("切换帐号");
        click("kwai_login_tv");
        assertTrue(logged("switchAccount==>新用户ID:"));
        // The trailing space makes the check exact: tourist id 12 would otherwise match a new id
        // of 123.
        assertFalse(logged("switchAccount==>新用户ID:" + tourist + " "));
    }

    @Test
    public void closingThePickerIsACancel() {
        user("登录");
        click("close_btn");
        // The only error reported is 2004.
        assertEquals("[2004]", engine("OnErrorOccur").toString());
    }

    @Test
    public void bindKeepsTheGameLoggedInWithTheBoundAccount() throws Exception {
        // Set before binding, so the phone bind signs in a fresh web user.
        OpenPlatformServer.webUser = "web:" + System.nanoTime();
        loginAsTourist();
        String tourist = account();
        user("绑定");
        click("phone_bind_tv");
        // Binding brings a second login callback that keeps the tourist's game id and raises no
        // error.
        assertEquals(2, engine("OnLoginSuccess").size());
        assertEquals(tourist, account());
        assertEquals("[]", engine("OnErrorOccur").toString());
    }

    @Test
    public void bindThroughThePartnerAppOffersThePublishedUpdateFirst() throws Exception {
        List<Intent> launched = new ArrayList<>();
        // Inserted at index 0 to see each outside launch first and record its intent;
        // ArrayList.add returns true, so the lambda always returns false.
        device.outsideApps.add(0, (d, caller, intent, requestCode) -> !launched.add(intent));
        loginAsTourist();
        user("绑定");
        click("kwai_bind_tv");
        assertEquals("游戏版本过低，请前往下载最新版本(5.00M)", dialogMessage());
        // A failed download has nothing to install.
        device.tap("前往下载");
        endDownload(DownloadManager.STATUS_FAILED);
        // With the only download failed, no installer intent was recorded.
        assertEquals(0, launched.size());
        // The next one ends after the user left the screen; the installer gets its content URI.
        device.back();
        user("绑定");
        click("kwai_bind_tv");
        device.tap("前往下载");
        // Leaving before the download ends means the install must start without the bind screen
        // open.
        device.back();
        long id = endDownload(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("content://downloads/all_downloads/" + id, launched.get(0).getDataString());
        assertEquals("application/vnd.android.package-archive", launched.get(0).getType());
    }

    /** The device's download manager ends the app's last download with this status; its id. */
    private long endDownload(int status) {
        DownloadManager downloads = (DownloadManager) device.app().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = -1;
        // Keeps the id of the cursor's last row; it stays -1 when there are no downloads.
        for (Cursor all = downloads.query(new DownloadManager.Query()); all.moveToNext(); ) {
            id = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        // The status is set on Robolectric's stored request before the broadcast, so the app's
        // receiver reads it.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(id));
        request.setStatus(status);
        // settle lets the app's receiver run before the id is returned.
        device.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        device.settle();
        return id;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void floatShowsOpensTheUserCentreHidesAndComesBack() throws Exception {
        loginAsTourist();
        PopupWindow window = shadowOf(device.app()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Counts user-centre requests so far; the steps below are expected to add exactly two.
        int centres = LocalServer.get().received("/web/app/user/center").size();
        // A finger moves a little during a tap, here on a dense screen.
        device.tapFloat(10);
        // Tapping the float opens the user-centre web page.
        assertTrue(device.top() instanceof KwaiWebViewActivity);
        device.browser.tap("切换账号");
        device.settle();
        click("kwai_login_tv");
        assertTrue(logged("switchAccount==>新用户ID:"));
        // The centre and the account switch together bring two more user-centre requests.
        assertEquals(centres + 2, LocalServer.get().received("/web/app/user/center").size());
        device.back();
        user("隐藏悬浮窗");
        assertFalse(shadowOf(device.app()).getLatestPopupWindow().isShowing());
        device.home();
        // Hidden by the menu, the float is showing again after device.home().
        assertTrue(shadowOf(device.app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void liveAuthorizationThroughThePartnerAppThenDirect() throws Exception {
        loginAsTourist();
        List<String> results = new ArrayList<>();
        ILiveListener listener = new ILiveListener() {
            @Override
            public void onSuccess(LiveInfo liveInfo) {
                results.add(liveInfo.getUserId());
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail " + code);
            }
        };
        // The first request shows the partner app's screen, which the user confirms by tapping its
        // login row.
        KwaiSDK.requestLive(device.top(), account(), new JSONObject(engine("OnLoginSuccess").get(0)).getString("token"), listener);
        device.settle();
        assertTrue(device.top() instanceof KwaiLiveActivity);
        click("kwai_login_tv");
        // The second request needs no tap: the same id comes back directly.
        KwaiSDK.requestLive(device.top(), account(), new JSONObject(engine("OnLoginSuccess").get(0)).getString("token"), listener);
        device.settle();
        // Both requests report the same user id, and no failure was recorded.
        assertEquals("[10086, 10086]", results.toString());
    }

    @Test
    public void launchLoginAndQuitReportsReachTheServer() throws Exception {
        loginAsTourist();
        // The reports after going home are expected to end with quit, then a new launch.
        device.home();
        StringBuilder actions = new StringBuilder();
        for (LocalServer.Request report : LocalServer.get().received("/track")) {
            JSONArray batch = new JSONArray(report.body());
            // Each /track body is a JSON array. Each item adds its action, plus "+" when it was
            // logged in, so quit with has_logged true gives "quit+ ".
            for (int i = 0; i < batch.length(); i++) {
                JSONObject item = batch.getJSONObject(i);
                actions.append(item.getString("action")).append(item.getBoolean("has_logged") ? "+ " : " ");
            }
        }
        // Only the tail is checked, so earlier reports don't matter; on failure the message shows
        // the whole sequence.
        assertTrue(actions.toString(), actions.toString().endsWith("launch login+ quit+ launch+ "));
    }
}
