/*
 * Shared base for the share platforms. Subclasses pick their tab's share type and aim the intent
 * in target. share builds the ACTION_SEND intent from the model, and the chooser tab relabels
 * itself when it is tagged. init must run before getTabView, because the tab is built on the
 * stored context.
 */
package com.kwai.sdk.share.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kwai.opensdk.allin.client.model.ShareModel;
import com.kwai.opensdk.allin.internal.share.ShareImpl;
import com.kwai.opensdk.allin.internal.share.SharePlatform;

/**
 * What the share platforms have in common: each hands the model to its app with a share intent
 * (ACTION_SEND) aimed at the app, and shows a tab with its word in the chooser.
 */
abstract class IntentShare implements SharePlatform {

    /** The word of each share type, indexed by the SharePlatform types. */
    private static final String[] WORDS = {"", "微博", "微信", "朋友圈", "QQ", "QQ空间"};

    /**
     * Set by init; null until then.
     */
    protected Context context;
    /**
     * Index into WORDS; a value outside 0 to 5 makes getTabView throw.
     */
    private final int tabType;

    /** tabType: the platform's first share type, whose word its tab shows. */
    IntentShare(int tabType) {
        this.tabType = tabType;
    }

    /** Aims the intent at the app's share screen for type. */
    protected abstract void target(Intent intent, int type);

    @Override
    public void init(Context mContext) {
        context = mContext;
    }

    /**
     * The intent's text is the model's title, text and url, in that order; an image goes along
     * as the stream. A missing app reports 6004.
     */
    @Override
    public void share(Activity activity, ShareModel mShareInfo, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        target(intent, type);
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped and single spaces separate the rest: title "A", no text and url
        // "u" give "A u".
        for (String part : new String[]{mShareInfo.title, mShareInfo.text, mShareInfo.url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Only the image type sends a stream; the read grant lets the target app open a content
        // URI.
        if (mShareInfo.shareType == ShareModel.IMAGE) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mShareInfo.imageUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // A target app that is not installed throws ActivityNotFoundException, which is reported
        // as 6004 instead of crashing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShareImpl.getInstance().onResult(6004, "分享应用未安装");
        }
    }

    /** A tab with the platform's word; once tagged with a share type, with that type's word. */
    @Override
    public View getTabView() {
        // setTag is overridden so that tagging the tab with a share type also relabels it. The tag
        // must be an Integer from 0 to 5, or the cast or the index throws.
        TextView tab = new TextView(context) {
            @Override
            public void setTag(Object tag) {
                super.setTag(tag);
                setText(WORDS[(Integer) tag]);
            }
        };
        tab.setText(WORDS[tabType]);
        tab.setTextSize(18);
        tab.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so 24 is not scaled by screen density.
        tab.setPadding(0, 24, 0, 24);
        return tab;
    }
}
