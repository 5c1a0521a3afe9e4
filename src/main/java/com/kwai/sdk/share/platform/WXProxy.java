/*
 * Aims shares at WeChat by explicit component: the timeline type opens ShareToTimeLineUI, and any
 * other type, text included, opens ShareImgUI. The tab starts with the session's word.
 */
package com.kwai.sdk.share.platform;

import android.content.Intent;

import com.kwai.opensdk.allin.client.model.ShareModel;

/**
 * Shares to a WeChat chat (session) or to the WeChat timeline, each a share screen of the app.
 * WeChat takes text, images and web pages.
 */
public class WXProxy extends IntentShare {

    public WXProxy() {
        super(WEI_XIN_SESSION);
    }

    @Override
    public boolean check(ShareModel mShareInfo) {
        return true;
    }

    @Override
    protected void target(Intent intent, int type) {
        intent.setClassName("com.tencent.mm", type == WEI_XIN_TIMELINE
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI");
    }
}
