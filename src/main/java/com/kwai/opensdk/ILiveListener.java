/*
 * The callback for a live authorization: onSuccess gives the LiveInfo, and onFail gives one of the
 * codes above and a message.
 */
package com.kwai.opensdk;

import com.kwai.opensdk.live.LiveInfo;

/**
 * A live authorization's result. onFail codes: 1007 no game token, 1008 cancelled by the user,
 * 1009 the activity was finishing.
 */
public interface ILiveListener {
    void onSuccess(LiveInfo liveInfo);

    void onFail(int code, String msg);
}
