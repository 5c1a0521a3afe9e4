/*
 * Starts a live-permission request for a game. authorize validates the game id and token off the
 * main thread, asks GameTokenApi for a live token, and reports the result to every ILiveListener
 * registered with KwaiAPIFactory. When the token call returns a result code other than 1, it opens
 * KwaiLiveActivity with the id and token so the user can log in there. Each listener callback is
 * posted separately to the main looper.
 */
package com.kwai.opensdk.live;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.common.AuthHandler;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.core.GameTokenApi;

import java.util.List;

public class GameLiveRequest extends AuthHandler {

  private String gameId;
  private String gameToken;

  public GameLiveRequest(String gameId, String gameToken) {
    this.gameId = gameId;
    this.gameToken = gameToken;
  }

  /**
   * Reads the listener list from the factory at call time. A null or empty list means nothing is
   * posted.
   */
  public void notifyFail(final int code, final String message) {
    List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
    if (null != liveListeners && liveListeners.size() > 0) {
      Handler handler = new Handler(Looper.getMainLooper());
      for (final ILiveListener listener : liveListeners) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onFail(code, message);
          }
        });
      }
    }
  }

  public void notifySuccess(final LiveInfo info) {
    List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
    if (null != liveListeners && liveListeners.size() > 0) {
      Handler handler = new Handler(Looper.getMainLooper());
      for (final ILiveListener listener : liveListeners) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onSuccess(info);
          }
        });
      }
    }
  }

  /**
   * Always false; nothing in this class changes it.
   */
  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public boolean authorize(final Activity activity) {

    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
          notifyFail(1007, " gameToken is null");
        } else if (null == activity || activity.isFinishing()) {
          notifyFail(1009, "activity is finish or is null");
        } else {
          final LiveInfo info = GameTokenApi.fetchLiveToken(activity, KwaiAPIFactory.getAppId(), gameId, gameToken);
          // Only result code 1 counts as success. Any other code leads to the login screen instead
          // of a failure callback.
          if (info.getResultCode() == 1) {
            notifySuccess(info);
          } else {
            ThreadUtil.executeUI(new Runnable() {
              @Override
              public void run() {
                Intent intent = new Intent(activity, KwaiLiveActivity.class);
                // The activity is checked again because it may have finished while the token
                // request ran. An ActivityNotFoundException is only logged, so listeners then get
                // no callback.
                try {
                  if (null != activity && !activity.isFinishing()) {
                    intent.putExtra(KwaiLiveActivity.EXTRA_GAME_ID, gameId);
                    intent.putExtra(KwaiLiveActivity.EXTRA_GAME_TOKEN, gameToken);
                    activity.startActivity(intent);
                  } else {
                    LogUtil.e("GameLiveRequest", "Please don't finish activity");
                    notifyFail(1009, "activity is finish or is null");
                  }
                } catch (ActivityNotFoundException ne) {
                  LogUtil.e("GameLiveRequest", "Acme activity not found");
                }
              }
            });
          }
        }
      }
    });
    return true;
  }

  @Override
  public void cancel() {
  }
}
