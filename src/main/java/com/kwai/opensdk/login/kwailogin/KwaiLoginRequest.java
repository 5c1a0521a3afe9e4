package com.kwai.opensdk.login.kwailogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.OpenRequest;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.kwailogin.h5login.KwaiH5LoginActivity;

/**
 * Asks the user to sign in, in the partner app (APP: a kwai://authorization request, as
 * GameBindRequest sends it, answered through KwaiHandlerActivity) or on the web sign-in page (H5:
 * its result comes back to the activity with request code 1000).
 */
public class KwaiLoginRequest extends OpenRequest {
    private String state;
    private String scope;
    private String requestType;
    private KwaiLoginType loginType;
    /**
     * Scope, state and type are sent the same way whether or not the request is live.
     */
    private boolean isLive;

    public KwaiLoginRequest(String state, String scope, String requestType, KwaiLoginType loginType) {
        // Defaults to a plain login, not a live one.
        this(state, scope, requestType, loginType, false);
    }

    public KwaiLoginRequest(String state, String scope, String requestType, KwaiLoginType loginType, boolean isLive) {
        this.state = state;
        this.scope = scope;
        this.requestType = requestType;
        this.loginType = loginType;
        this.isLive = isLive;
    }

    @Override
    public String getCommand() {
        // For example, isLive true gives "kwai.live" and false gives "kwai.login".
        return isLive ? "kwai.live" : "kwai.login";
    }

    @Override
    public void fillBundle(Bundle bundle) {
        // The base fields go in first, then the three sign-in fields under their own keys.
        super.fillBundle(bundle);
        bundle.putString("kwai_request_scope", scope);
        bundle.putString("kwai_state", state);
        bundle.putString("kwai_request_type", requestType);
    }

    /**
     * May be called from a worker thread: the request starts on the main thread.
     */
    public boolean authorize(final Activity activity) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                startLogin(activity);
            }
        });
        // Always true: the outcome comes later through the activity result, and a finishing
        // activity drops the request silently.
        return true;
    }

    public void startLogin(Activity activity) {
        // A finishing activity would not be there to receive the result, so nothing is launched.
        if (activity.isFinishing()) {
            return;
        }
        if (loginType == KwaiLoginType.APP) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://authorization"));
            Bundle bundle = new Bundle();
            // Set on the request before fillBundle writes the request into the bundle.
            setCallingPackage(activity.getPackageName());
            fillBundle(bundle);
            intent.putExtras(bundle);
            // Request code 0 here; the H5 branch uses REQUEST_CODE_LOGIN, so the activity can tell
            // the two results apart.
            activity.startActivityForResult(intent, 0);
            // Uses the kwai_fade_in resource as the enter animation and no exit animation.
            activity.overridePendingTransition(ResourceUtil.getAnimId(activity, "kwai_fade_in"), 0);
        } else {
            Intent intent = new Intent(activity, KwaiH5LoginActivity.class);
            // App id, request type, state and scope travel in the authorize URL instead of a
            // bundle.
            intent.putExtra(KwaiWebViewActivity.EXTRA_URL, OpenUrls.getAuthorizeUrl(KwaiAPIFactory.getAppId(),
                    requestType, state, scope, activity));
            // The request code is also put in the intent, next to the one given to
            // startActivityForResult.
            intent.putExtra(KwaiWebViewActivity.EXTRA_REQUEST_CODE, KwaiWebViewActivity.REQUEST_CODE_LOGIN);
            activity.startActivityForResult(intent, KwaiWebViewActivity.REQUEST_CODE_LOGIN);
        }
    }
}
