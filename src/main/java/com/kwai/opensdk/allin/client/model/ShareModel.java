/*
 * Share request with public fields; check decides from shareType alone whether the fields that
 * kind needs are present.
 */
package com.kwai.opensdk.allin.client.model;

import android.text.TextUtils;

/**
 * What the game shares. shareType is the kind of content, and each kind needs its own fields:
 * TEXT the text, IMAGE the image, WEB the page's url and title; text goes along with an image or
 * a page when it is set.
 */
public class ShareModel {
    /**
     * The kinds run from 1 to 3, so an unset shareType of 0 fails check.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int WEB = 3;

    public int shareType;
    public String title;
    public String text;
    /** A content:// uri of the image that other apps may read. */
    public String imageUri;
    public String url;

    /** False when the content of shareType is missing, or shareType is none of the kinds. */
    public boolean check() {
        switch (shareType) {
            case TEXT:
                // TextUtils.isEmpty treats null and "" alike, so either one fails.
                return !TextUtils.isEmpty(text);
            case IMAGE:
                return !TextUtils.isEmpty(imageUri);
            case WEB:
                // WEB needs both fields; text is never required for IMAGE or WEB.
                return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(title);
            default:
                return false;
        }
    }
}
