/*
 * Defines the contract each share channel implements, plus the int type codes that key channels
 * and select a share; DEFAULT (0) asks for the chooser dialog instead of a single channel.
 */
package com.kwai.opensdk.allin.internal.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kwai.opensdk.allin.client.model.ShareModel;

public interface SharePlatform {

    int DEFAULT = 0;
    int WEI_BO = 1;
    int WEI_XIN_SESSION = 2;
    int WEI_XIN_TIMELINE = 3;
    int QQ = 4;
    int QQ_ZONE = 5;

    public void share(Activity activity, ShareModel mShareInfo, int type);

    public boolean check(ShareModel mShareInfo);

    public void init(Context mContext);

    View getTabView();
}
