/*
 * Sends every share to the Weibo package; check accepts any model, and target ignores the type.
 */
package com.kwai.sdk.share.platform;

import android.content.Intent;

import com.kwai.opensdk.allin.client.model.ShareModel;

/**
 * Shares to Weibo, which takes text, images and web pages.
 */
public class WBShare extends IntentShare {

    public WBShare() {
        super(WEI_BO);
    }

    @Override
    public boolean check(ShareModel mShareInfo) {
        return true;
    }

    @Override
    protected void target(Intent intent, int type) {
        intent.setPackage("com.sina.weibo");
    }
}
