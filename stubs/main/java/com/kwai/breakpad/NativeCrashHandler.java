package com.kwai.breakpad;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the native crash library (a native signal handler that writes a minidump, a
 * "*.dmp" file, into the dump folder when native code crashes; the app reports the dumps it finds
 * at its next start). This build has no native code: init only keeps the folder, and doCrash
 * leaves a dump there as a native crash would, without ending the process.
 */
public class NativeCrashHandler {
    private static String sDumpDir;

    public static void init(Context context, String dumpDir, boolean option, String detail) {
        sDumpDir = dumpDir;
    }

    public static void doCrash() {
        try {
            new File(sDumpDir, System.currentTimeMillis() + ".dmp").createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
