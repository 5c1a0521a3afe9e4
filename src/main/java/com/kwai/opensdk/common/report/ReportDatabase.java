/*
 * SQLite store for report events waiting to be uploaded. One table holds each report's action,
 * client time, network type, carrier, login flag and action-specific extra text. Reports are
 * inserted one row at a time, read back all together and rebuilt through ReportData.create, and
 * the table is emptied after a successful send.
 */
package com.kwai.opensdk.common.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.opensdk.common.report.data.ReportData;

import java.util.ArrayList;
import java.util.List;

final class ReportDatabase extends SQLiteOpenHelper {

    ReportDatabase(Context context) {
        // This is schema version 1, and the helper calls onCreate only when the database file is
        // first created.
        super(context, "kwai_report.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement harmless if the table is already there.
        String sql = "CREATE TABLE IF NOT EXISTS kwai_report (" +
                "_id INTEGER PRIMARY KEY, " +
                "action VARCHAR, " +
                "timestamp INTEGER DEFAULT 0, " +
                "apn VARCHAR, " +
                "isp VARCHAR, " +
                "has_logged INTEGER DEFAULT 0, " +
                "ext_data VARCHAR)";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    void clearAll() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("kwai_report", null, null);
    }

    void insertReport(ReportData reportData) {
        ContentValues values = new ContentValues();
        values.put("action", reportData.getAction());
        values.put("timestamp", reportData.getTimestamp());
        values.put("apn", reportData.getApn());
        values.put("isp", reportData.getIsp());
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and only 1 is read back as
        // true.
        values.put("has_logged", reportData.isLogged()? 1 : 0);
        // This is text produced by the subclass, for example {"duration":5000} for a quit report,
        // and it may be null.
        values.put("ext_data", reportData.getExtData());

        SQLiteDatabase database = getWritableDatabase();
        database.insert("kwai_report", null, values);
    }

    List<ReportData> loadReports() {
        List<ReportData> reports = new ArrayList<>();

        SQLiteDatabase database = getReadableDatabase();
        String columns[] = {"action", "timestamp", "apn", "isp", "has_logged", "ext_data"};
        Cursor cursor = database.query("kwai_report", columns,
                null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ReportData allinReportData = ReportData.create(
                        cursor.getString(cursor.getColumnIndex("action")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("apn")),
                        cursor.getString(cursor.getColumnIndex("isp")),
                        cursor.getInt(cursor.getColumnIndex("has_logged")) == 1,
                        cursor.getString(cursor.getColumnIndex("ext_data"))
                );
                // create returns null for an unknown action or for extra text its subclass cannot
                // parse. Such rows are skipped here but remain in the table until the next clear.
                if (allinReportData != null) {
                    reports.add(allinReportData);
                }
            }
        }
        cursor.close();

        return reports;
    }
}
