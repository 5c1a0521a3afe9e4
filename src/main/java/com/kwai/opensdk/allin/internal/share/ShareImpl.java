/*
 * Routes share requests from the client Share API to per-platform SharePlatform implementations
 * that are loaded by reflection. init fills the platforms map, keyed by the type constants, with
 * whichever implementation classes are present, and initialises each one. shareImpl then either
 * shares directly through the platform for the given type, or for DEFAULT shows a dialog with one
 * tab per platform that accepts the model. Every outcome reported here goes through onResult to
 * the listener stored by the latest shareImpl call. init must run before sharing, or the map stays
 * empty.
 */
package com.kwai.opensdk.allin.internal.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.kwai.opensdk.allin.client.Share;
import com.kwai.opensdk.allin.client.listener.AllInShareListener;
import com.kwai.opensdk.allin.client.model.ShareModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享
 */
public class ShareImpl extends Share {

    private static final String TAG = "Share";
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, SharePlatform> platforms = new HashMap<>();

    private static final String QQ_IMPL = "com.kwai.sdk.share.platform.QQProxy";
    private static final String WX_IMPL = "com.kwai.sdk.share.platform.WXProxy";
    private static final String SINA_IMPL = "com.kwai.sdk.share.platform.WBShare";

    /**
     * Returns the instance kept in mShare, which the static block below already sets when the
     * class loads; a new one is made only if mShare has been cleared since.
     */
    public static ShareImpl getInstance() {
        if (mShare == null) {
            Flog.d(TAG, "not set mShare");
            mShare = new ShareImpl();
        }
        return (ShareImpl) mShare;
    }

    static {
        mShare = new ShareImpl();
    }

    public void init() {
        //反射获取分享渠道实现
        //qq
        SharePlatform qq = AllInSdkUtil.getImpl(QQ_IMPL, SharePlatform.class);
        if (qq != null) {
            platforms.put(SharePlatform.QQ, qq);
            platforms.put(SharePlatform.QQ_ZONE, qq);
            qq.init(GlobalData.getContext());
        }
        //sina
        SharePlatform sina = AllInSdkUtil.getImpl(SINA_IMPL, SharePlatform.class);
        if (sina != null) {
            platforms.put(SharePlatform.WEI_BO, sina);
            sina.init(GlobalData.getContext());
        }
        //wx
        SharePlatform wx = AllInSdkUtil.getImpl(WX_IMPL, SharePlatform.class);
        if (wx != null) {
            platforms.put(SharePlatform.WEI_XIN_SESSION, wx);
            platforms.put(SharePlatform.WEI_XIN_TIMELINE, wx);
            wx.init(GlobalData.getContext());
        }
        Flog.d(TAG, " app impl:" + platforms.size());
    }

    @Override
    public void shareImpl(ShareModel mShareInfo, AllInShareListener listener, int type) {
        // The listener is replaced on every call, so only the latest caller receives results,
        // including those reported later through onResult.
        mShareListener = listener;
        if (mShareInfo == null || !mShareInfo.check()) {
            // Code 6003 covers a null model or one whose check fails; nothing is shown or shared.
            onResult(6003, "分享数据错误");
            return;
        }
        Flog.d(TAG, "call share:" + type + " type:" + mShareInfo.shareType);
        if (type == SharePlatform.DEFAULT) {
            showShareDialog(mShareInfo);
        } else {
            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            // Fails with 6004 when no platform is registered for the type or that platform rejects
            // this model, e.g. type 3 when the wx class was not found by init.
            boolean suc = shareWithCheck(activity, mShareInfo, type);
            if (!suc) {
                onResult(6004, "分享类型不支持:" + type);
            }
        }
    }

    private void showShareDialog(final ShareModel model) {
        //使用栈顶acitivty
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            onResult(1005, "acitivity is error");
            return;
        }
        AlertDialog.Builder sharedialog = new AlertDialog.Builder(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = sharedialog.setView(layout).create();
        // HashMap iteration has no fixed order, so tab order is not guaranteed; only platforms
        // whose check accepts the model get a tab.
        for (Map.Entry<Integer, SharePlatform> entry : platforms.entrySet()) {
            if (entry.getValue().check(model)) {
                View tab = entry.getValue().getTabView();
                // The key stored as the tag tells the click handler which type the tab stands for,
                // e.g. QQ_ZONE (5) even though the same platform also serves QQ.
                tab.setTag(entry.getKey());
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type = (int) v.getTag();
                        dialog.dismiss();
                        // Uses the activity captured when the dialog was built; this platform
                        // already passed check for this model when its tab was added.
                        shareWithCheck(activity, model, type);
                    }
                });
                layout.addView(tab);
            }
        }
        dialog.show();
    }

    private boolean shareWithCheck(Activity activity, ShareModel model, int type) {
        SharePlatform sharePlatform = platforms.get(type);
        if (sharePlatform != null && sharePlatform.check(model)) {
            Flog.d(TAG, "call share");
            sharePlatform.share(activity, model, type);
            return true;
        }
        return false;
    }

    private AllInShareListener mShareListener;

    /**
     * Logs every result, even when no listener is set.
     */
    public void onResult(int code, String msg) {
        if (mShareListener != null) {
            mShareListener.onResult(code, msg);
        }
        Flog.d(TAG, "code:" + code + " msg:" + msg);
    }
}
