/*
 * A bound Android service that takes logs through the IKanasService binder and routes them by
 * type. Realtime logs go straight to the consumer; all others are written to LogStorage and
 * uploaded in batches later. onCreate builds the storage, an uploader that feeds the collector's
 * next period back to the consumer, and the consumer itself, then starts it. onDestroy stops it
 * again. Android calls onCreate before onBind, so the binder always finds mConsumer and mStorage
 * set.
 */
package com.kwai.kanas.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kuaishou.protobuf.log.nano.ClientLog.BatchReportEvent;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.storage.LogStorage;
import com.kwai.kanas.upload.LogUploader;
import com.kwai.kanas.upload.response.UploadLogResponse;

import java.io.IOException;

/**
 * 日志服务：Kanas 绑定它发送日志，实时日志立即上传，其余存储后定时批量上传。
 */
public class KanasService extends Service {
  /**
   * The two values of send's type argument. Any value other than TYPE_REALTIME is treated as
   * stored.
   */
  public static final int TYPE_STORED = 0;
  public static final int TYPE_REALTIME = 1;

  /**
   * The consumer of the service last created. One runs per process: a service created again stops
   * the one before, so its upload timer does not run on beside the new one.
   */
  private static KanasLogConsumer sConsumer;

  private KanasLogConsumer mConsumer;
  private LogStorage mStorage;

  /**
   * Runs on binder threads, so addLog and sendRealtimeLog can be entered from several threads at
   * once.
   */
  private final IKanasService.Stub mBinder = new IKanasService.Stub() {
    @Override
    public void send(byte[] contents, int type) {
      if (type == TYPE_REALTIME) {
        mConsumer.sendRealtimeLog(contents);
      } else {
        mStorage.addLog(contents);
      }
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    KanasConfig config = Kanas.get().getConfig();
    mStorage = new LogStorage(this);
    // The collector's answer names the next upload period.
    LogUploader uploader = new LogUploader(config) {
      @Override
      public UploadLogResponse upload(BatchReportEvent batch) throws IOException {
        UploadLogResponse response = super.upload(batch);
        if (response.mNextRequestPeriodInMs != null) {
          // Resets the consumer's timer to the period the collector asks for. Uploads start only
          // after startConsumingLogs, and by then mConsumer is set.
          mConsumer.restartConsuming(response.mNextRequestPeriodInMs);
        }
        return response;
      }
    };
    // Locking on the class means two services created at once still each see the other's consumer
    // and stop it.
    synchronized (KanasService.class) {
      if (sConsumer != null) {
        sConsumer.stopConsumingLogs();
      }
      sConsumer = mConsumer = new KanasLogConsumer(this, config, mStorage, uploader);
    }
    // Starts outside the lock, with the configured interval, until a response names a different
    // period.
    mConsumer.startConsumingLogs(config.logReportIntervalMs());
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  @Override
  public void onDestroy() {
    mConsumer.stopConsumingLogs();
    super.onDestroy();
  }
}
