/*
 * Implements the AllIn user plugin by forwarding each user action to KwaiSDK's static methods,
 * adding debug logging. isMethodSupport answers from the fixed sMethods list. The typed login
 * accepts three login types and reports whether it forwarded the call, while the actual result
 * arrives later through the listeners KwaiSDK registered.
 */
package com.kwai.sdk;

import android.app.Activity;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.IUserImpl;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUserV2;

public class KwaiUser extends IUserImpl implements IUser,IUserV2 {
	/**
	 * Matched exactly and case-sensitively by isMethodSupport; for example, "login-v2" is
	 * supported but "loginV2" is not.
	 */
	public static String[] sMethods = new String[] { "login","logoff", "switchLogin","showFloat","hideFloat"
			,"login-v2","close_float","bind"};
	private static final String TAG = "KwaiUser";
	/**
	 * 登入，登入方式默认
	 */
	@Override
	public void login() {
		if (Flog.debug()) {
			Flog.d(TAG, "login begin");
		}

		KwaiSDK.login();
	}
	/**
	 * 反登录
	 */
	@Override
	public void logoff() {
		if (Flog.debug()) {
			Flog.d(TAG, "login off begin");
		}
		 KwaiSDK.logoff();
	}

	@Override
	public  void switchLogin(){
        if (Flog.debug()) {
			Flog.d(TAG, "switch login");
		}

        KwaiSDK.switchLogin();
    }


    /**
     * 显示浮窗
       */
    @Override
    public void showFloat(Activity activity){
        if (Flog.debug()) {
			Flog.v(TAG, " show float ");
		}
        KwaiSDK.showFloatView(activity);
    }
   /**
     * 隐藏浮窗
       */
    @Override
    public void hideFloat(Activity activity){
        if (Flog.debug()) {
			Flog.v(TAG, " hide float");
		}
        KwaiSDK.hideFloatView(activity);
    }


	@Override
	public boolean isMethodSupport(String method) {
		boolean supported = false;
		for (String name : sMethods) {
			if (name.equals(method)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
     * 登入，登入方式为UserType.Login传入
     * UserType.Login.PHONE：H5
     * UserType.Login.CHANNEL：APP
     * UserType.Login.VISITOR：游客
     */
	@Override
	public boolean login(AllInUserListener listener, UserType.Login type, boolean needCheckPermission) {
		// Logged on every call, unlike the debug-guarded logs elsewhere in this class.
		Flog.d("login ", "type:" + type + " needCheckPermission:" + needCheckPermission);
		boolean result = false;
		// true means only that the request was forwarded. Any other type returns false without
		// calling KwaiSDK.
		if (type== UserType.Login.CHANNEL|| type== UserType.Login.PHONE|| type== UserType.Login.VISITOR)
		{
            KwaiSDK.loginV2(type);
            result = true;

		}

		return result;
	}

	/**
     * 关闭浮标
       */
    @Override
	public void closeFloat(){
	 	if (Flog.debug()) {
			Flog.v(TAG, " close float");
		}
		KwaiSDK.closeFloat();

	}

	/**
     * 绑定账号功能
       */
	@Override
	public boolean bind() {
	 	if (Flog.debug()) {
			Flog.v(TAG, " bind ");
		}

	 	KwaiSDK.bind();
        // Returns true even when KwaiSDK.bind found no valid activity and did nothing.
        return true;
	}


}
