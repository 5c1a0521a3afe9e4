/*
 * Routes shares by package: QQ_ZONE goes to the QQ zone app and every other type to QQ. check
 * turns away text-only models before any intent is built.
 */
package com.kwai.sdk.share.platform;

import android.content.Intent;

import com.kwai.opensdk.allin.client.model.ShareModel;

/**
 * Shares to QQ, or to QQ zone, QQ's app of personal pages. Both take images and web pages, not
 * text alone.
 */
public class QQProxy extends IntentShare {

    public QQProxy() {
        super(QQ);
    }

    @Override
    public boolean check(ShareModel mShareInfo) {
        return mShareInfo.shareType == ShareModel.IMAGE || mShareInfo.shareType == ShareModel.WEB;
    }

    @Override
    protected void target(Intent intent, int type) {
        intent.setPackage(type == QQ_ZONE ? "com.qzone" : "com.tencent.mobileqq");
    }
}
