/*
 * Static wrapper around one ReportDatabase. open must be called first, because every other method
 * uses the database it creates.
 */
package com.kwai.opensdk.common.report;

import android.content.Context;

import com.kwai.opensdk.common.report.data.ReportData;

import java.util.List;

final class ReportStorage {

    private static ReportDatabase database;

    static void open(Context context) {

        // Calling open again replaces the existing helper.
        database = new ReportDatabase(context);
    }

    static void save(ReportData reportData) {

        database.insertReport(reportData);
    }

    static void clear() {

        database.clearAll();
    }

    static List<ReportData> loadAll() {

        return database.loadReports();
    }
}
