/*
 * Maps account labels to SDK user calls: login, logout, the anti-addiction age query, real-name
 * registration, floating window control, account center, binding and account switching. UserOp
 * returns true when a label matched and false otherwise. A single userListener receives the
 * results. A successful login stores the SDK user id in mUserId and notifies MainActivity, logout
 * clears the id, and errors forward their code. The age query result is parsed from JSON into a
 * label. initReport builds a sample role report with fixed values.
 */
package com.kuaishou.Ark.CrashCar;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUser extends IPlugin {

    public PluginUser(MainActivity _main){
        main = _main;
    }
    @Override
    public String getModelName() {
        return "账号模块";
    }
    MainActivity main;
    public Boolean UserOp(String content){
        // The return value tells the caller whether the label was handled; any unmatched label
        // falls through to false.
        switch (content){
            case "登录":
                showLog("loginIn==>start");
                AllInSDKClient.login(userListener);
                return true;
            case "防沉迷认证":
                showLog("addiction==>start");
                AllInSDKClient.queryAntiAddiction(userListener);
                return true;
            case "提交游戏信息":
                showLog("subInfo==>start");
                AllInSDKClient.reportExtraData(initReport());
                return true;
            case "实名认证":
                showLog("realName==>start");
                AllInSDKClient.realNameRegister();
                return true;
            case "登出":
                showLog("loginOut==>start");
                AllInSDKClient.logoff(userListener);
                return true;
            case "显示悬浮窗":
                showLog("floatShow==>start");
                // The floating window calls use Unity's current activity rather than main.
                AllInSDKClient.showFloat(UnityPlayer.currentActivity);
                return true;
            case "隐藏悬浮窗":
                showLog("floatHide==>start");
                // Hides the float of this activity; unlike 关闭悬浮窗 it shows again on resume.
                AllInSDKClient.hideFloat(UnityPlayer.currentActivity);
                return true;
            case "关闭悬浮窗":
                showLog("floatClose==>start");
                AllInSDKClient.closeFloat();
                return true;
            case "切换帐号":
                AllInSDKClient.switchLogin();
                return true;
            case "跳转个人信息":
                showLog("floatHide==>start");
                AllInSDKClient.showAccountCenter(UnityPlayer.currentActivity);
                return true;
            case "绑定":{
                AllInSDKClient.bind();
                return true;
            }
            case "API登录":{
                showLog("API login==>start");
                // This login overload returns whether channel login is supported, and that result
                // is logged.
                boolean supported = AllInSDKClient.login(userListener, UserType.Login.CHANNEL);
                showLog("API login support:"+supported);
                return true;
            }
        }
        return false;
    }

    private AllInUserListener userListener = new AllInUserListener() {
        @Override
        public void onSuccess(AccountModel accountModel) {
            showLog("login==> 用户ID:"+accountModel.getSdkUserId()+" 附加信息"+accountModel.getExtension());
            // The id is saved before MainActivity is notified of the login.
            mUserId = accountModel.getSdkUserId();
            main.OnLoginSuccess(accountModel);
        }

        @Override
        public void onLogout() {
            showLog("Logout==>");
            // Reset to an empty string rather than null on logout.
            mUserId="";
            main.OnLogoutSuccess();
        }

        @Override
        public void onSwitchAccount(AccountModel accountModel) {
            showLog("switchAccount==>新用户ID:"+accountModel.getSdkUserId()+" 附加信息："+accountModel.getExtension());
        }

        @Override
        public void onQueryResult(String result) {
            // Starts as the raw text, so if parsing fails, that raw text is logged as the age.
            String state = result;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or null status ends as 未知, because the raw JSON text is neither "1"
                // nor "2". For example, {"status":"2"} gives 成人, {"status":1} gives 未成年 because
                // getString turns the number into "1", and {} gives 未知.
                if(jsonObject.isNull("status")){
                    state = result;
                }
                else {
                    state = jsonObject.getString("status");
                }
                if("2".equals(state)){
                    state = "成人";
                }
                else if("1".equals(state)){
                    state = "未成年";
                }
                else {
                    state = "未知";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLog("login==> onQueryResult"+result+" 年龄："+state);
        }

        @Override
        public void onError(int code, String msg) {
            showLog("error==> code " + code + " msg:" + msg);
            main.OnErrorOccur(code);
        }
    };

    private ReportModel initReport() {
        ReportModel model = new ReportModel();
        model.setReportType(ReportModel.ROLE.STATE.LEVEL);
        model.setServerName("测试服");
        model.setServerId("121");
        model.setRoleName("角色名");
        model.setRoleId("1001");
        model.setRoleLevel("23");
        model.setRoleSex(ReportModel.ROLE.SEX.UNKNOWN);
        model.setRolePower(12113);
        model.setRoleCreateTime(System.currentTimeMillis());
        // Both times are taken from the current clock, with the level-up time set 1000 ms after
        // the creation time.
        model.setRoleLevelUpTime(System.currentTimeMillis() + 1000);
        ReportModel.Friend[] friends = {new ReportModel.Friend(ReportModel.ROLE.RELATION.SPOUSE, 100, 1213)};
        ReportModel.Coin[] coins = {new ReportModel.Coin(1, 10, "钻石")};
        model.setFriends(friends);
        model.setCoins(coins);
        model.setGangId(1314);
        model.setGangName("误伤会");
        model.setGangTitle("帮会称号");
        model.setGangTitleId(100200);
        model.setRoleProf("方士");
        model.setRoleProfId(200100);
        model.setRoleProfTitle("职业称号");
        model.setRoleProfTitleId(1213);
        return model;
    }
}
