/*
 * Stores client log events and uploads them in batches to a log uploader. After a 10 second delay,
 * a timer runs every logInterval; while the network is connected it fetches up to 500 stored logs
 * and passes them on as a first batch. After a successful upload the logs are deleted and the next
 * 500 are fetched at once, but follow-up batches go out only while full batches remain. Realtime
 * logs are stored first and then uploaded on their own. Every upload runs on a single-thread
 * executor through Observables.retry. mSending is shared between the timer thread and the executor
 * and keeps a second batch from being queued while one is in flight.
 */
package com.kwai.kanas.services;

import static com.kwai.kanas.services.Observables.retry;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.nano.ClientLog.BatchReportEvent;
import com.kuaishou.protobuf.log.nano.ClientLog.ReportEvent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.services.Observables.RetryCall;
import com.kwai.kanas.storage.LogStorage;
import com.kwai.kanas.upload.LogUploader;
import com.kwai.kanas.utils.NetworkUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 日志持久化与上传控制类
 */
public class KanasLogConsumer {

  private static final String TAG = "KanasLogConsumer";
  private static final long INIT_DELAY_DURATION_MS = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
  /**
   * 发送全部日志时，本地日志最大保留时常。
   */
  private static final long MAX_RETENTION_TIME_MS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);
  /** 定时器，定时去上传日志 */
  private Timer mTimer;

  private Context mContext;
  private KanasConfig mConfig;
  private LogStorage mStorage;
  private LogUploader mUploader;

  private int MAX_LOG_COUNT = 500;
  /**
   * With Observables counting attempts from 1, this gives three attempts: waits of 2·2²=8 s and
   * then 2·2³=16 s, and error after the third failure.
   */
  private int MAX_EXP_RETRY_COUNT = 3;
  /**
   * A single thread serializes all uploads. Observables runs the retries on this thread too.
   */
  private Executor mExecutor = Executors.newSingleThreadExecutor();
  /**
   * Last log id of the highest successful batch; 0 means none since start or since deleteAll.
   */
  private long mLastSuccessLogId;
  /**
   * Set when a batch is queued and cleared on the executor thread when it ends; read on the timer
   * thread too.
   */
  private volatile boolean mSending;
  private long mLogInterval;
  private long mLogRetentionTime;
  private int mMaxFailedCount;

  public KanasLogConsumer(Context context,
                          KanasConfig config,
                          LogStorage logStorage,
                          LogUploader logUploader) {
    mContext = context;
    mStorage = logStorage;
    mUploader = logUploader;
    mConfig = config;
    mMaxFailedCount = mConfig.maxRetryCount();
    mLogRetentionTime = mConfig.failedLogRetentionTimeMs();
  }

  /**
   * Does nothing in debug mode or when the interval is unchanged; otherwise cancels the running
   * timer and schedules a new one.
   */
  void restartConsuming(long logInterval) {
    if (mConfig.debugMode()) {
      return;
    }
    if (logInterval == mLogInterval) {
      return;
    }
    mLogInterval = logInterval;
    stopConsumingLogs();
    startConsumingLogs(logInterval);
  }

  void startConsumingLogs(long logInterval) {
    mLogInterval = logInterval;
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          // 定时器运行在独立线程中，不会影响到用户的 UI 线程
          if (NetworkUtils.isNetworkConnected(mContext)) {
            try {
              // Exceptions are caught here because one that escaped the task would end the Timer
              // thread and stop every later run.
              sendBatchReportEvent(mStorage.getLogs(MAX_LOG_COUNT), true);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      },
      INIT_DELAY_DURATION_MS, logInterval);
  }

  void stopConsumingLogs() {
    if (mTimer != null) {
      mTimer.cancel();
    }
  }

  /**
   * Parsing happens before storing, so bytes that fail to parse are never stored; addLog returns
   * -1 when the insert fails, and then nothing is uploaded.
   */
  void sendRealtimeLog(byte[] contents) {
    ReportEvent reportEvent;
    try {
      reportEvent = MessageNano.mergeFrom(new ReportEvent(), contents);
      reportEvent.clientIncrementId = mStorage.addLog(contents);
      if (reportEvent.clientIncrementId != -1L) {
        sendRealtimeBatchReportEvent(new ReportEvent[] {reportEvent});
      } else {
        Log.e(TAG, "Send real-time log failed because of unsuccessful insertion");
      }
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
    }
  }

  /**
   * 批量发送实时日志，上传成功后从本地删除
   *
   * @param logs 需要批量发送的日志
   */
  private void sendRealtimeBatchReportEvent(final ReportEvent[] logs) {
    // Realtime uploads neither check nor set mSending; they share the single executor with batch
    // uploads and run in queue order.
    retry(mExecutor, MAX_EXP_RETRY_COUNT, 2L, 2L, TimeUnit.SECONDS,
      new RetryCall<BatchReportEvent>() {
        @Override
        public BatchReportEvent work() throws IOException {
          BatchReportEvent batchReportEvent = new BatchReportEvent();
          batchReportEvent.event = logs;
          mUploader.upload(batchReportEvent);

          return batchReportEvent;
        }

        @Override
        public void finish(BatchReportEvent batchReportEvent) {
          mStorage.deleteLogs(batchReportEvent.event);
        }

        @Override
        public void error(Throwable throwable) {
          throwable.printStackTrace();

          // 上传日志失败后，更新相应信息
          processUploadFailedLogs(logs);
        }
      });
  }

  /**
   * 批量发送日志
   *
   * @param logs 需要批量发送的日志
   * @param firstBatch 是否是第一次发送日志
   */
  private synchronized void sendBatchReportEvent(final ReportEvent[] logs, final boolean firstBatch) {
    // 日志数目必须大于 0 且当前没有正在发送；非首批时需满 MAX_LOG_COUNT 条才发送
    if (logs.length == 0 || (logs.length < MAX_LOG_COUNT && !firstBatch) || mSending) {
      // Skips empty fetches, busy periods and partial follow-up batches. For example, with 1200
      // logs stored, a timer run sends 500, the follow-up sends 500, and the remaining 200 wait
      // for the next timer run. The method is synchronized because both the timer thread and the
      // executor call it.
      return;
    }
    // Set before the work is queued, so a timer tick meanwhile does not queue the same logs.
    mSending = true;

    retry(mExecutor, MAX_EXP_RETRY_COUNT, 2L, 2L, TimeUnit.SECONDS,
      new RetryCall<BatchReportEvent>() {
        @Override
        public BatchReportEvent work() throws IOException {
          BatchReportEvent batchReportEvent = new BatchReportEvent();
          batchReportEvent.event = logs;
          mUploader.upload(batchReportEvent);

          return batchReportEvent;
        }

        @Override
        public void finish(BatchReportEvent batchReportEvent) {
          // 上传成功后，将日志在本地删除
          mStorage.deleteLogs(batchReportEvent.event);
          // Id of the last log in the batch.
          long uploadSuccessId = logs[logs.length - 1].clientIncrementId;
          // 仅当本批最后一条日志 ID 大于上次成功的 ID 时更新记录
          if (uploadSuccessId > mLastSuccessLogId) {
            boolean isFirstSuccess = mLastSuccessLogId == 0L;
            mLastSuccessLogId = uploadSuccessId;
            // 第一次上传成功，判断是否有日志超过保存时间
            if (isFirstSuccess) {
              // On the first success only, logs below this id are checked against the 30-day
              // limit.
              deleteAllLogsIfNeeded(uploadSuccessId);
            }
          }

          // Must be cleared before the follow-up call below, or that call would return at once.
          mSending = false;
          // 上传日志后，接着判断是有需要继续上传日志
          sendBatchReportEvent(mStorage.getLogs(MAX_LOG_COUNT), false);
        }

        @Override
        public void error(Throwable throwable) {
          throwable.printStackTrace();

          // 上传日志失败后，更新相应信息
          processUploadFailedLogs(logs);
          // The batch is over, so the next period sends again.
          mSending = false;
        }
      });
  }

  /**
   * 处理日志上传失败的情况，判断是否需要重发，更新上传失败相关信息等。
   *
   * @param logs 上传的日志
   */
  private void processUploadFailedLogs(ReportEvent[] logs) {
    // 上传日志失败，遍历更新相关日志的重发次数和最近一次重发时间
    for (ReportEvent reportEvent: logs) {
      // A log is dropped only when both hold: the time since its first failure exceeds the
      // retention time, and its failure count has reached the maximum. Otherwise its failure info
      // is updated for a later retry.
      long logId = reportEvent.clientIncrementId;
      long firstFailedTime = mStorage.getUploadFailedTime(logId);
      long beyond = System.currentTimeMillis() - firstFailedTime;
      // 这部分日志持久化时间已经超过最大保存时间，同时重发次数超过最大重发次数。
      // 则该部分日志应该弃用。否则更新相关信息。
      if (beyond > mLogRetentionTime
        && mStorage.getUploadFailedCount(logId) >= mMaxFailedCount) {
        mStorage.deleteLog(logId);
      } else {
        mStorage.updateUploadFailedInfo(logId);
      }
    }
  }

  private void deleteAllLogsIfNeeded(long uploadSuccessId) {
    ReportEvent[] logs = mStorage.getLogsLessThanId(uploadSuccessId);
    for (ReportEvent reportEvent: logs) {
      if (System.currentTimeMillis() - reportEvent.clientTimestamp > MAX_RETENTION_TIME_MS) {
        // One log older than 30 days clears the whole store, and the success id is reset so the
        // next success counts as a first one.
        mStorage.deleteAll();
        mLastSuccessLogId = 0L;
      }
    }
  }
}
