/*
 * Checks the rules behind the demo's account jobs, mostly by calling SDK classes directly and
 * reading what the game engine was told. user and click press labels and views, engine gives the
 * values sent to the game under a callback name, and dialogMessage reads the shown dialog; all are
 * inherited from AppTestBase. Error mapping is checked as pure functions and the server login
 * check with hand-built answers. The partner app paths go through device.partnerApp and the
 * package manager.
 */
package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.kuaishou.Ark.CrashCar.AppTestBase;
import com.kuaishou.Ark.CrashCar.MainActivity;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.NetUtil2;
import com.kwai.opensdk.core.GameTokenApi;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.GameLoginRequest;
import com.kwai.opensdk.login.KwaiLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.LocalServer;
import stubs.OpenPlatformServer;
import stubs.PartnerApp;

/**
 * The rules and error paths the account jobs rest on: error codes, the server check of a login,
 * an expired stored token, the partner app declining or not being trusted, a refused bind, a live
 * authorization cancelled or without a stored account, a login left without its screen, and the
 * values the SDK's requests carry.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest extends AppTestBase {

    @Test
    public void channelErrorCodesBecomeTheGamesCodes() {
        // Known channel codes are mapped, and 1003 passes through unchanged.
        assertEquals(1005, ErrorCodeUtils.toAllInErrorCode(1001));
        assertEquals(2004, ErrorCodeUtils.toAllInErrorCode(1002));
        assertEquals(1003, ErrorCodeUtils.toAllInErrorCode(1003));
        // Pay errors map by their gateway name, and an unknown name such as SOMETHING_NEW falls
        // back to 3002.
        assertEquals(3016, ErrorCodeUtils.toAllInPayErrorCode("NOT LOGIN"));
        assertEquals(3003, ErrorCodeUtils.toAllInPayErrorCode("CANCEL"));
        assertEquals(3004, ErrorCodeUtils.toAllInPayErrorCode("SIGN_INVALID_BIZ_CONTENT"));
        assertEquals(3019, ErrorCodeUtils.toAllInPayErrorCode("MERCHANT_STATUS_ILLEGAL"));
        assertEquals(3002, ErrorCodeUtils.toAllInPayErrorCode("SOMETHING_NEW"));
    }

    @Test
    public void onlyAWholeSuccessfulAnswerLogsTheGameIn() {
        // The errors line up in call order: closing the screen gives 2004, the answer without
        // game_token gives 2008, the server's own result passes through, and a null answer gives
        // 2010.
        user("登录");
        click("close_btn");
        AllInServer server = AllInServer.getInstance();
        server.checkUserInfo("ks", "{\"result\":1,\"game_id\":\"7\"}", false);
        server.checkUserInfo("ks", "{\"result\":100202001,\"error_msg\":\"expired\"}", false);
        server.checkUserInfo("ks", null, false);
        // Only this whole answer logs in, and userId is taken from game_id.
        server.checkUserInfo("ks", "{\"result\":1,\"game_id\":\"7\",\"game_token\":\"t\",\"token_sign\":\"s\"}", false);
        device.settle();
        assertEquals("[2004, 2008, 100202001, 2010]", engine("OnErrorOccur").toString());
        assertTrue(engine("OnLoginSuccess").get(0).startsWith("{\"userId\":\"7\",\"token\":\"t\""));
    }

    @Test
    public void aStoredTokenTheServerNoLongerRefreshesNeedsTheUserToSignInAgain() {
        loginAsTourist();
        // An expired refresh token in the SDK's preferences must not log in silently, so the login
        // screen opens instead.
        device.app().getSharedPreferences("kwai_open_sdk", Context.MODE_PRIVATE).edit()
                .putString("refreshToken", "expired").commit();
        user("登录");
        assertTrue(device.top() instanceof KwaiLoginActivity);
        // Still one success, the tourist's, so the stored token gave none.
        assertEquals(1, engine("OnLoginSuccess").size());
    }

    @Test
    public void theUserDecliningInThePartnerAppFailsTheLogin() {
        // The partner app answers with a decline, which reaches the game as -1.
        device.partnerApp.declines = true;
        user("登录");
        click("kwai_login_tv");
        assertEquals("[-1]", engine("OnErrorOccur").toString());
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void aPartnerAppWithAnotherCertificateIsNotTrusted() throws Exception {
        PackageInfo impostor = device.app().getPackageManager().getPackageInfo(PartnerApp.PACKAGE, PackageManager.GET_META_DATA);
        // The partner package is reinstalled with another signature, so the SDK refuses it with
        // 1003.
        impostor.signatures = new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(device.app().getPackageManager()).installPackage(impostor);
        user("API登录");
        assertEquals("[1003]", engine("OnErrorOccur").toString());
    }

    @Test
    public void bindingAUserWhoHasAnotherAccountFailsAndKeepsTheAccount() {
        // The nanoTime suffix makes a new web user each run, so the phone login below creates its
        // account afresh.
        OpenPlatformServer.webUser = "web:" + System.nanoTime();
        user("登录");
        click("phone_kwai_tv");
        user("登出");
        loginAsTourist();
        // The tourist tries to bind the user who already owns the phone account; the server
        // refuses, and the tourist stays logged in, giving two successes in all.
        user("绑定");
        click("phone_bind_tv");
        assertEquals(GameTokenApi.getErrorMessage(100201101), dialogMessage());
        assertEquals(2, engine("OnLoginSuccess").size());
    }

    @Test
    public void liveAuthorizationClosedOrWithoutAStoredAccountFails() {
        user("API登录");
        List<String> results = new ArrayList<>();
        AllInUser account = AllInUser.getInstance();
        // The id and token are captured while logged in and reused after logout for the second
        // request.
        String gameId = account.getGameId();
        String token = account.getToken();
        KwaiSDK.requestLive(device.top(), gameId, token, new ILiveListener() {
                    @Override
                    public void onSuccess(LiveInfo liveInfo) {
                        results.add("success");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        results.add(String.valueOf(code));
                    }
                });
        device.settle();
        // Closing the authorization screen gives 1008 to the listener.
        click("close_btn");
        assertEquals("[1008]", results.toString());
        // Agreed in the partner app after the game logged out: the screen says no one is logged in.
        user("登出");
        // With a null listener the only outcome to check is the dialog text.
        KwaiSDK.requestLive(device.top(), gameId, token, null);
        device.settle();
        click("kwai_login_tv");
        assertEquals(GameTokenApi.getErrorMessage(-1003), dialogMessage());
    }

    @Test
    public void aLoginWithoutItsScreenFailsAndALateOneIsIgnored() {
        loginAsTourist();
        List<String> results = new ArrayList<>();
        ILoginListener listener = new ILoginListener() {
            @Override
            public void onSuccess(GameToken gameToken) {
                results.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail " + code);
            }

            @Override
            public void onSwitchAccount(GameToken gameToken) {
                results.add("switch");
            }
        };
        KwaiAPIFactory.addLoginListener(listener);
        // A null activity gives 1001 to the registered listener, which is removed at once so the
        // later switch does not add to results.
        new GameLoginRequest().authorize(null);
        device.settle();
        KwaiAPIFactory.removeLoginListener(listener);
        assertEquals("[fail 1001]", results.toString());
        user("切换帐号");
        KwaiLoginActivity picker = (KwaiLoginActivity) device.top();
        // The picker is finished before it answers, so the late null response must be ignored and
        // leave the main activity on top.
        picker.finish();
        picker.onLoginResponse(null);
        device.settle();
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void requestsKeepTheirValuesWholeAndMayHaveNone() {
        // The token holds a plus and the redirect its own query, so both must be encoded; an
        // unencoded + would read back as a space.
        String redirect = OpenUrls.getGameRedirectUrl("app", "7", "a+b", "http://h/c?x=1&y=2");
        assertEquals("http://h/c?x=1&y=2", Uri.parse(redirect).getQueryParameter("redirect_uri"));
        assertEquals("a+b", Uri.parse(redirect).getQueryParameter("game_token"));
        // An empty form map and a null JSON body must still send a request, each with an empty
        // body.
        NetUtil2.postForm(LocalServer.HOST + "/empty/form", new HashMap<>(), null);
        NetUtil2.postJson(LocalServer.HOST + "/empty/json", null, null);
        assertEquals(0, LocalServer.get().received("/empty/form").get(0).raw.length);
        assertEquals(0, LocalServer.get().received("/empty/json").get(0).raw.length);
    }
}
