/*
 * Keeps serialized ReportEvent logs in a greenDAO SQLite table, one row per log. Each row's auto
 * id is written into clientIncrementId when the row is read back. deleteLogs uses that id to
 * remove exactly the rows that were read. Each row also carries a failed-upload count and the time
 * of its first failure. Every public method is synchronized on the instance, so calls from the
 * binder and from the upload timer never interleave.
 */
package com.kwai.kanas.storage;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.log.nano.ClientLog.ReportEvent;
import com.kwai.kanas.db.greendao.DaoMaster;
import com.kwai.kanas.db.greendao.LogRecord;
import com.kwai.kanas.db.greendao.LogRecordDao;

import java.util.Arrays;
import java.util.List;

/**
 * 日志的本地存储：每条日志一行，按 id（即 clientIncrementId）先后读出。线程安全。
 */
public class LogStorage {
  private static final String TAG = "LogStorage";
  private static final String DB_NAME = "kanas_log.db";

  private final LogRecordDao mDao;

  public LogStorage(Context context) {
    // Opens, or creates, the writable database file in the constructor, so building a LogStorage
    // does disk I/O.
    mDao = new DaoMaster(new DaoMaster.OpenHelper(context, DB_NAME).getWritableDb())
        .newSession().getLogRecordDao();
  }

  /**
   * @return the new row's id, or -1 if it could not be stored
   */
  public synchronized long addLog(byte[] content) {
    try {
      // A null id lets the DAO assign the next id. The two trailing nulls leave the failure time
      // and failure count unset.
      return mDao.insert(new LogRecord(null, content, null, null));
    } catch (SQLException e) {
      Log.e(TAG, "addLog failed", e);
      return -1L;
    }
  }

  /**
   * The oldest count logs, oldest first.
   */
  public synchronized ReportEvent[] getLogs(int count) {
    // Reads at most count rows. With only 3 rows stored, getLogs(50) returns 3 events; with none,
    // it returns an empty array.
    return toEvents(mDao.queryBuilder().orderAsc(LogRecordDao.Properties.Id).limit(count).list());
  }

  public synchronized ReportEvent[] getLogsLessThanId(long id) {
    // A strict less-than: a call with 10 returns the rows with ids 1 to 9, but not row 10.
    return toEvents(mDao.queryBuilder().where(LogRecordDao.Properties.Id.lt(id))
        .orderAsc(LogRecordDao.Properties.Id).list());
  }

  public synchronized void deleteLogs(ReportEvent[] logs) {
    for (ReportEvent log : logs) {
      // Relies on clientIncrementId still holding the row id that toEvents put there.
      mDao.deleteByKey(log.clientIncrementId);
    }
  }

  public synchronized void deleteLog(long id) {
    mDao.deleteByKey(id);
  }

  public synchronized void deleteAll() {
    mDao.deleteAll();
  }

  /**
   * When the log's first upload failed; now if it has not failed before.
   */
  public synchronized long getUploadFailedTime(long id) {
    LogRecord record = mDao.load(id);
    // A log with no recorded failure, or one whose row is gone, reports the current time, so its
    // age since first failure comes out near zero.
    return record == null || record.getFirstUploadFailedTime() == null
        ? System.currentTimeMillis() : record.getFirstUploadFailedTime();
  }

  public synchronized int getUploadFailedCount(long id) {
    LogRecord record = mDao.load(id);
    return record == null || record.getUploadFailedCount() == null ? 0 : record.getUploadFailedCount();
  }

  /**
   * Counts one more failed upload, and keeps the time of the first.
   */
  public synchronized void updateUploadFailedInfo(long id) {
    LogRecord record = mDao.load(id);
    if (record == null) {
      return;
    }
    if (record.getFirstUploadFailedTime() == null) {
      record.setFirstUploadFailedTime(System.currentTimeMillis());
    }
    // A null count becomes 1, and an existing count goes up by one; for example, 2 becomes 3.
    record.setUploadFailedCount(record.getUploadFailedCount() == null ? 1 : record.getUploadFailedCount() + 1);
    mDao.update(record);
  }

  /**
   * A row that no longer parses is deleted rather than returned.
   */
  private ReportEvent[] toEvents(List<LogRecord> records) {
    ReportEvent[] events = new ReportEvent[records.size()];
    int n = 0;
    for (LogRecord record : records) {
      try {
        // events[n] is assigned only when mergeFrom returns, so a row that fails to parse never
        // leaves a half-filled entry.
        events[n] = MessageNano.mergeFrom(new ReportEvent(), record.getContent());
        // n advances only after a successful parse, so the slot of a bad row is reused by the next
        // good one.
        events[n++].clientIncrementId = record.getId();
      } catch (InvalidProtocolBufferNanoException e) {
        mDao.delete(record);
      }
    }
    // Trims the unused trailing slots. For example, 5 rows with 1 bad one give an array of 4.
    return n == events.length ? events : Arrays.copyOf(events, n);
  }
}
