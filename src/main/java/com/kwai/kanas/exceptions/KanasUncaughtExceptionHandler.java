/*
 * Records each uncaught exception as a crash event holding its printed stack trace, then passes it
 * to whatever handler was the default when this instance was built.
 */
package com.kwai.kanas.exceptions;

import com.kwai.kanas.Kanas;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KanasUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    public KanasUncaughtExceptionHandler() {
        // Captured at construction, so the instance should be created before it is installed as
        // the default handler.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Uses the blocking call so the event is recorded before the earlier default handler runs.
        Kanas.get().addCrashEventBlocking(getCrashDetails(e));
        mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }

    private String getCrashDetails(Throwable t) {
        String crashDetails = "";
        // A null throwable gives an empty string; otherwise the full printed stack trace, causes
        // included.
        if (t != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            crashDetails = stringWriter.toString();
        }
        return crashDetails;
    }
}
