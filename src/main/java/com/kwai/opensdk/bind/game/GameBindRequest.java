package com.kwai.opensdk.bind.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.KwaiConfig;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.bind.BindResult;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.common.OpenRequest;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.core.UpdateManager;

public class GameBindRequest extends OpenRequest {

    private String scope;
    private String state;
    private String requestType;

    public GameBindRequest() {
        // These values are fixed from KwaiConfig at construction; fillBundle writes them under the
        // kwai_request_scope, kwai_state and kwai_request_type keys.
        scope = KwaiConfig.SCOPE;
        state = KwaiConfig.STATE;
        requestType = KwaiConfig.REQUEST_TYPE;

    }

    @Override
    public String getCommand() {
        return "kwai.internal.game.bind";
    }

    @Override
    public void fillBundle(Bundle bundle) {
        // The superclass fields go in first, then the bind-specific keys.
        super.fillBundle(bundle);
        bundle.putString("kwai_request_scope", scope);
        bundle.putString("kwai_state", state);
        bundle.putString("kwai_request_type", requestType);
    }

    /**
     * Runs on the caller's thread; onBindResponse posts its UI work itself.
     */
    public void sendErrorResponse(final KwaiBindActivity activity, int errorCode, String errorMsg) {
        BindResult result = new BindResult();
        result.setErrorCode(errorCode);
        result.setErrorMessage(errorMsg);
        activity.onBindResponse(result);
    }

    public boolean startBind(final KwaiBindActivity activity) {
        // The calling package is set here, before the bundle is filled on the UI thread later.
        setCallingPackage(activity.getPackageName());

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (KwaiAPIFactory.getGameToken() == null) {
                    sendErrorResponse(activity, -1003, "no token");
                } else {
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            // 如果不需要更新，直接进入快手主APP授权
                            if (!UpdateManager.getInstance().startUpdate(activity)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://authorization"));
                                Bundle bundle = new Bundle();
                                fillBundle(bundle);
                                intent.putExtras(bundle);
                                try {
                                    // The activity may have finished between the click and this UI
                                    // task; in that case it is only logged.
                                    if (activity != null && !activity.isFinishing()) {
                                        // Request code 0 does not match REQUEST_CODE_LOGIN, so
                                        // KwaiBindActivity.onActivityResult does nothing with this
                                        // result.
                                        activity.startActivityForResult(intent, 0);
                                        activity.overridePendingTransition(ResourceUtil.getAnimId(activity, "kwai_fade_in"), 0);
                                    } else {
                                        LogUtil.e("GameBindKwaiRequest", "Please don't finish activity");
                                    }
                                } catch (ActivityNotFoundException e) {
                                    LogUtil.e("GameBindKwaiRequest", "Kwai activity not found");
                                }
                            }
                        }
                    });

                }
            }
        });
        // Returns true before any check runs; failures show up only through onBindResponse or the
        // log.
        return true;
    }

}
