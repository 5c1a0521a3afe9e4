/*
 * Gives the game one static entry per feature and does no work itself: init goes to
 * AllInSDKClientImpl, pay goes to the AllInPay singleton, and every account, float, report and
 * anti-addiction call goes to the AllInUser singleton. init should run before the rest, since it
 * stores the main activity and context, loads the plugins and calls init on both facades.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.AllInSDKClientImpl;
import com.kwai.opensdk.allin.internal.plugins.AllInPay;
import com.kwai.opensdk.allin.internal.plugins.AllInUser;

/**
 * What a game calls. Every call goes to the user or pay facade, which answers 1004 for a call the
 * channel does not support.
 */
public class AllInSDKClient {

    public static void init(Activity activity, AllInInitListener listener) {
        AllInSDKClientImpl.init(activity, listener);
    }

    /**
     * To be called from the activity's onRequestPermissionsResult: a login waiting for the SDK's
     * permissions goes on from here.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        AllInUser.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static String getChannel() {
        return AllInSDKClientImpl.getChannel();
    }

    /**
     * Lets the channel choose how to sign in and reports the outcome only through the listener;
     * use the typed overload to ask for one way.
     */
    public static void login(AllInUserListener listener) {
        AllInUser.getInstance().login(listener, true);
    }

    /**
     * Returns whether the channel took this way of login.
     */
    public static boolean login(AllInUserListener listener, UserType.Login type) {
        return AllInUser.getInstance().login(listener, type, true);
    }

    public static void logoff(AllInUserListener listener) {
        AllInUser.getInstance().logoff(listener);
    }

    public static void switchLogin() {
        AllInUser.getInstance().switchLogin();
    }

    /**
     * Returns the user facade's answer directly, with no listener involved.
     */
    public static boolean bind() {
        return AllInUser.getInstance().bind();
    }

    public static void showFloat(Activity activity) {
        AllInUser.getInstance().showFloat(activity);
    }

    public static void hideFloat(Activity activity) {
        AllInUser.getInstance().hideFloat(activity);
    }

    /**
     * Unlike show and hide, closing the float window takes no activity.
     */
    public static void closeFloat() {
        AllInUser.getInstance().closeFloat();
    }

    public static void showAccountCenter(Activity activity) {
        AllInUser.getInstance().showAccountCenter(activity);
    }

    public static void queryAntiAddiction(AllInUserListener listener) {
        AllInUser.getInstance().queryAntiAddiction(listener);
    }

    public static void reportExtraData(ReportModel reportModel) {
        AllInUser.getInstance().reportExtraData(reportModel);
    }

    public static void realNameRegister() {
        AllInUser.getInstance().realNameRegister();
    }

    /**
     * Returns nothing; the outcome reaches the game only through the listener.
     */
    public static void pay(PayModel payModel, AllInPayListener listener) {
        AllInPay.getInstance().pay(payModel, listener);
    }
}
