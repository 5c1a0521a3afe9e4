/*
 * Static share entry that forwards every call to ShareImpl's instance, whose shareImpl has the
 * same signature as the abstract method here.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.client.listener.AllInShareListener;
import com.kwai.opensdk.allin.client.model.ShareModel;
import com.kwai.opensdk.allin.internal.share.ShareImpl;

/**
 * Share for the game. type is a SharePlatform type; 0 lets the user choose the platform.
 */
public abstract class Share {
    protected static Share mShare;

    public abstract void shareImpl(ShareModel model, AllInShareListener listener, int type);

    public static void share(ShareModel model, AllInShareListener listener, int type) {
        ShareImpl.getInstance().shareImpl(model, listener, type);
    }
}
