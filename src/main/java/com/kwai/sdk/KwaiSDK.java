/*
 * Adapts the Kwai open SDK to the AllIn plugin interface. initSDK reads the configuration
 * properties, initializes the factory and creates the shared static IKwaiAPI, then registers
 * login, bind, pay and live listeners and an activity lifecycle listener. The static entry points
 * pick the last tracked activity, forward the call to that API and report immediate failures to
 * AllInServer with numeric codes. Results come back later through the registered listeners, which
 * pass token or pay data to AllInServer as JSON strings tagged with CHANNEL. initSDK must run
 * before the static entry points, which dereference sApi; among them only switchLogin checks it
 * for null.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.kwai.opensdk.IBindListener;
import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.ISdk;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayOrder;
import com.kwai.opensdk.pay.PayParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiSDK implements ISdk {

    private static final String TAG = "KwaiSDK";
    /**
     * Shared API instance. getVersion creates it when still null, and initSDK always replaces it.
     */
    private static IKwaiAPI sApi;
    private static ILoginListener sLoginListener;
    private static IPayListener sPayListener;
    private static ILiveListener sLiveListener;
    private static Properties sParams;
    private static IBindListener sBindListener;
    /**
     * Only closeFloat sets this, and nothing here clears it, so after closeFloat neither the
     * lifecycle listener nor a login success shows the float again.
     */
    private static boolean isClose;//标志位，控制关闭SDK的浮标


	@Override
	public void initSDK(Application context) {
		// open_platform_host sets the base URL. The other four keys go to KwaiAPIFactory.init, and
		// Boolean.valueOf turns any missing or non-"true" value into false.
		sParams = GlobalData.getProperties();
		OpenUrls.setBaseUrl(sParams.getProperty("open_platform_host"));
		KwaiAPIFactory.init(GlobalData.getContext(), sParams.getProperty("kwai_app_id"),
				Boolean.valueOf(sParams.getProperty("kwai_tourist_allow")),
				Boolean.valueOf(sParams.getProperty("kwai_debug", "false")),Boolean.valueOf(sParams.getProperty("kwai_account_switch", "false")));
		
		// Replaces any sApi getVersion made before init, which lacks init's context.
        sApi = KwaiAPIFactory.createKwaiAPI();
        Log.d("kwai-version", sApi.getSdkVersion());
        // On login or account switch, the token's three fields go to checkUserInfo. The last
        // argument is false for a login and true for a switch.
        sLoginListener = new ILoginListener() {
            @Override
            public void onSuccess(GameToken gameToken) {
                Flog.v(TAG, " loginResult " + gameToken.toJSON());

                Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                if(NoneUtil.isValidActivity(activity) && !isClose) {
                    showFloatView(activity);
                }
                
                // The JSON is built by concatenation. For example, game id 7 gives
                // {"game_id":"7",...,"result":1}, and the values are inserted as they come.
                AllInServer.getInstance().checkUserInfo(CHANNEL, "{\"game_id\":\"" + gameToken.getGameId() + "\",\"game_token\":\"" + gameToken.getGameToken() + "\",\"token_sign\":\"" + gameToken.getTokenSign() + "\",\"result\":1}", false);
            }
			

            @Override
            public void onFail(int code, String msg) {
                Flog.v(TAG, " onFail " + code + " " + msg);
                // The Kwai numeric code is mapped to an AllIn code before the failure is reported.
                AllInServer.getInstance().onLoginFail(ErrorCodeUtils.toAllInErrorCode(code), msg);
                
            }

            @Override
            public void onSwitchAccount(GameToken gameToken) {
                Flog.v(TAG, " onSwitchAccount ");
                AllInServer.getInstance().checkUserInfo(CHANNEL, "{\"game_id\":\"" + gameToken.getGameId() + "\",\"game_token\":\"" + gameToken.getGameToken() + "\",\"token_sign\":\"" + gameToken.getTokenSign() + "\",\"result\":1}", true);
                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                SDKReport.report("allin_sdk_switchaccount", map);
            }
        };
        
        sBindListener = new IBindListener() {

            @Override
            public void onSuccess() {
                Flog.v(TAG, " onBindAccount ");

                // A successful bind rechecks the user with the bound account's token, as a login
                // does.
                GameToken gameToken = KwaiAPIFactory.getGameToken();
                AllInServer.getInstance().checkUserInfo(CHANNEL, "{\"game_id\":\"" + gameToken.getGameId() + "\",\"game_token\":\"" + gameToken.getGameToken() + "\",\"token_sign\":\"" + gameToken.getTokenSign() + "\",\"result\":1}", false);
                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                SDKReport.report("allin_sdk_bind", map);
            }

            @Override
            public void onFail(int code, String msg) {
                Map<String, String> map = new HashMap<>();
                map.put("result", String.valueOf(code));
                map.put("error_msg", msg);
                // Bind failure is reported twice: as an event holding the raw code and message,
                // and as a login failure with fixed code 2012.
                SDKReport.report("allin_sdk_bind", map);

                // The message is the code joined directly to the text, so code 5 with msg "x"
                // gives "5x".
                AllInServer.getInstance().onLoginFail(2012, code + msg);
            }
        };
        // A client-side pay success sends provider and merchant_id to checkPayInfo with a new
        // PayResultModel. Failure codes arrive as strings and are mapped by toAllInPayErrorCode.
        sPayListener = new IPayListener() {
            @Override
            public void onCallPayClientSuccess(String provider, String merchantId) {
            	if (Flog.debug()) {
            		Flog.d(TAG, " onCallPayClientSuccess " + provider + merchantId);
            	}

                AllInServer.getInstance().checkPayInfo(CHANNEL,"{\"provider\":\""+provider+"\",\"merchant_id\":\""+merchantId+"\"}",new PayResultModel());
            }

            @Override
            public void onPayFailure(String code, String msg, String merchantId) {
            	if (Flog.debug()) {
            		Flog.d(TAG, " onPayFailure " + code + msg + merchantId);
            	}

                AllInServer.getInstance().onPayFail(ErrorCodeUtils.toAllInPayErrorCode(code), msg);
            }
        };

        //获取主播能力监听
        sLiveListener = new ILiveListener() {

            // Live results are only logged, and only in debug mode; requestLive can register a
            // caller's listener through the same registration call.
            @Override
            public void onSuccess(LiveInfo liveInfo) {

                if (Flog.debug()) {
                    Flog.d(TAG, "liveInfo:" + liveInfo.getServiceToken());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (Flog.debug()) {
                    Flog.d(TAG, "授权失败：" + code + " msg:" + msg);
                }
            }
        };
        
        // Each initSDK call registers these four listeners with the newly created API instance.
        sApi.registerLoginListener(sLoginListener);
        sApi.registerBindListener(sBindListener);
        sApi.registerPayListener(sPayListener);
        sApi.registerLiveListener(sLiveListener);

        // The float is shown on every resume and hidden on every pause until closeFloat sets
        // isClose.
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onResume(Activity activity) {
                if (!isClose)
                showFloatView(activity);
            }

            @Override
            public void onPause(Activity activity) {
                if (!isClose)
                hideFloatView(activity);
            }
        });


	}

	@Override
	public void onInit() {

	}

	@Override
	public boolean onExit(AllInExitListener listener) {
		return false;
	}

	@Override
	public String getChannel() {
		return CHANNEL;
	}

	/**
	 * Completes asynchronously: the outcome arrives through sLoginListener, not as a return value.
	 */
	public static void login() {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // if lastActivity is not valid, fall back to the main activity, which may not be valid either
        if (!NoneUtil.isValidActivity(activity)) {
            activity = GlobalData.getMainActivity();
        }

        // When neither the last nor the main activity is valid, the call ends with AllIn failure
        // 1005 and never reaches the API.
        if (!NoneUtil.isValidActivity(activity)) {
            if (Flog.debug()) {
                Flog.v(TAG, " login cancel , lastActivity is null" + activity);
            }
            AllInServer.getInstance().onLoginFail(1005,"activity is null");
            
            return;
        }

        if (Flog.debug()) {
            Flog.v(TAG, " show loginActivity");
        }

        sApi.login(activity);
    }

      /**
     * 反登录
     */
    public static void logoff() {
        // logoff and the AllIn logout notification run in order on AsyncTask's background
        // executor. This method returns, and logs "logoff end", before either of them finishes.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
            	if (Flog.debug()) {
            		Flog.d(TAG,"login off 调用");
            	}
                sApi.logoff();
                AllInServer.getInstance().onLoginOut();

            }
        });

        Flog.v(TAG, " logoff end");
    }

    public static void showFloatView(Activity activity){
		if (Flog.debug()) {
			Flog.d(TAG,"kwai call showFloat");
		}
    	
    	
		// Any exception from the API is caught and logged under the "float" tag instead of
		// propagating to lifecycle callbacks, including when sApi is still null.
		try {
        sApi.showFloatView(activity);
		} catch (Exception e) {
  		   Flog.d("float", e.getMessage());
		}
    }
    public static void hideFloatView(Activity activity){
		if (Flog.debug()) {
			Flog.d(TAG,"kwai call hideFloat");
		}
    	
		try {
        sApi.hideFloatView(activity);
		} catch (Exception e) {
   		   Flog.d("float", e.getMessage());
		}
    }
    
    /**
     * Three stages: a null check on the last activity, parsing the server info into a PayOrder,
     * and a validity check before calling the API. The result arrives through sPayListener.
     */
    public static void pay(PayModel orderInfo) {
        if(Flog.debug()){
            Flog.d("PAY","快手SDK支付开始");
        }
        if(ActivityLifeCycleManager.getInstance().getLastActivity() == null){
            AllInServer.getInstance().onPayFail(1005, "activity error");
            return;
        }
    	PayParams request = new PayParams();
        PayOrder order = new PayOrder();
        // All six keys are required. A missing key or malformed JSON fails with code 3013, and the
        // message carries the raw server info.
        try{
            JSONObject json = new JSONObject(orderInfo.getServerInfo());
            order.mBizContent = json.getString("biz_content");
            order.mMerchantId = json.getString("merchant_id");
            // timestamp is read with getString and then parsed as a long.
            order.mTimestamp = Long.valueOf(json.getString("timestamp"));
            order.mSign = json.getString("sign");
            order.mVersion = json.getString("version");
            order.mFormat = json.getString("format");
            request.mOrder = order;
        }catch (JSONException e){
        	Flog.logException(e);
            AllInServer.getInstance().onPayFail(3013,"orderInfo:"+orderInfo.getServerInfo());
            return;
        }

        if (Flog.debug()) {
        	Flog.d("PAY", "快手SDK支付参数正常");
        }

        Activity  activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // This second check also uses isValidActivity, while the earlier one rejected only a null
        // activity.
        if(NoneUtil.isValidActivity(activity)){
        	sApi.pay(ActivityLifeCycleManager.getInstance().getLastActivity(), request);
        }else{
        	if (Flog.debug()){
				Flog.d("PAY","Activity 异常"+activity);
			}
            AllInServer.getInstance().onPayFail(1005, "activity error");
            return;
        }
    }


    public static void requestLive(Activity activity, String gameId, String serviceToken,ILiveListener liveListener){
        // A null listener skips registration, so only the request is sent.
        if (liveListener != null){
            sApi.registerLiveListener(liveListener);
        } 
        sApi.requestLive(activity,  gameId, serviceToken);

    }


 /**
     * 登入，登入方式为UserType.Login传入
     * UserType.Login.PHONE：H5
     * UserType.Login.CHANNEL：APP
     * UserType.Login.VISITOR：游客
     */
    public static void loginV2(UserType.Login type) {
        // VISITOR maps to VISITOR, PHONE to H5 and CHANNEL to APP. Any other type leaves null,
        // which is passed to login as it is.
        KwaiLoginType kwaiLoginType = null;
        if (type == UserType.Login.VISITOR)
        {
            kwaiLoginType = KwaiLoginType.VISITOR;
        }else if (type == UserType.Login.PHONE)
        {
            kwaiLoginType = KwaiLoginType.H5;
        }else if (type == UserType.Login.CHANNEL)
        {
            kwaiLoginType = KwaiLoginType.APP;
        }

        // APP falls back to H5 when the Kwai app lacks API support; for example, a CHANNEL request
        // on a device without a supporting app logs in through H5.
        if (kwaiLoginType == KwaiLoginType.APP && !sApi.isKwaiAppSupportAPI())
        {
            kwaiLoginType = KwaiLoginType.H5;
        }

        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // There is no main-activity fallback here, unlike login. Failure goes to the AllInUser
        // listener with 1005 rather than to AllInServer.
        if (lastActivity == null || lastActivity.isFinishing()) {

            AllInUser.getInstance().getListener().onError(1005, "activity is null");
            return;
        } else {

            sApi.login(lastActivity,kwaiLoginType);
        }

    }


    /**
     * 判断客户端是否支持SDK api 获取授权
     *
     */
    public static boolean isSupportAPI() {
        return sApi.isSupportAPI(KwaiLoginType.APP);
    }

    //关闭浮窗
    public static void closeFloat(){
      isClose = true;//设置flag,主动关闭SDK悬浮窗
      // The float is hidden at once if an activity is valid; later resumes will not show it again.
      Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
      if(NoneUtil.isValidActivity(activity)) {
          hideFloatView(activity);
        }

     }

    //绑定功能

     public static void bind(){
        Activity lastActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // With no valid activity nothing happens and no bind callback fires; otherwise the result
        // arrives through sBindListener.
        if(NoneUtil.isValidActivity(lastActivity)) {
            sApi.bind(lastActivity);
        }

    }

	 @Override
     public String getVersion() {
         // This can run before initSDK, so it creates sApi lazily; initSDK replaces that
         // instance.
         if(sApi == null) {
             sApi = KwaiAPIFactory.createKwaiAPI();
             }
          return sApi.getSdkVersion();
     }


    //切换账号功能接口
    public static void switchLogin() {
    	if (Flog.debug()) {
    		Flog.d(TAG,"call sdk switch");
		}    	
		// A null API and an invalid activity both end in login failure 2011.
		if (sApi != null) {
			Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
			if (NoneUtil.isValidActivity(activity)) {
				sApi.switchLogin(activity);
				return;
			}
		}
		AllInServer.getInstance().onLoginFail(2011, "activity is error");
    }

		
    /**
     * Passed as the channel to checkUserInfo and checkPayInfo, and returned by getChannel.
     */
    private static final String CHANNEL = "ks";

}
