/*
 * Sets up native crash capture into a kanas_native_crash folder under the app's external files
 * directory, and later reports the dump files left there. install() passes that folder to the
 * native handler, or gives up if the folder cannot be created. checkNativeCrashes() reports each
 * .dmp file as an exception event carrying its file name and type 4, then deletes the file so
 * later checks do not report it again.
 */
package com.kwai.kanas.exceptions;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.kwai.breakpad.NativeCrashHandler;
import com.kwai.kanas.Kanas;

import java.io.File;
import java.io.FileFilter;

/**
 * 负责初始化 breakpad native crash reporter，监听并上报 native crash。
 */

public class KanasNativeCrashHandler {
    private static final String NATIVE_CRASH_FOLDER = "kanas_native_crash";

    private static final String TAG = "KanasNativeCrashHandler";

    private Context mContext;
    private File mLogDir;

    public KanasNativeCrashHandler(Context context) {
        mContext = context;
        mLogDir = new File(context.getExternalFilesDir(null), NATIVE_CRASH_FOLDER);
    }

    @WorkerThread
    public void install() {
        // 判断 dump 文件所需路径是否存在
        if (!mLogDir.exists() && !mLogDir.mkdirs()) {
            Log.e(TAG, "Make dir failed. Native crash reporting is disabled.");
            return;
        }
        // Hands the dump folder to the native handler, so dumps are written where
        // checkNativeCrashes looks for them.
        NativeCrashHandler.init(mContext, mLogDir.getAbsolutePath(), false, "");
    }

    /**
     * 遍历crash相关的 dmp 文件，进行打点上报。
     */
    @WorkerThread
    public void checkNativeCrashes() {
        File[] files = mLogDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // 只读取 .dmp 文件
                return pathname.getPath().endsWith(".dmp");
            }
        });
        // listFiles returns null when the folder is missing or unreadable, for example after
        // install failed to create it.
        if (files == null) {
            return;
        }
        // crash 打点，上报服务器
        for (File file : files) {
            Kanas.get().addExceptionEvent(file.getName(), 4);
            // 删除已上报的崩溃文件
            if (!file.delete()) {
                // Reporting goes ahead even if deletion fails, so the same dump can be reported on
                // the next check.
                Log.e(TAG, "Failed to delete log file! Crash maybe reported multiple times.");
            }
        }
    }

    public static void doCrash() {
        NativeCrashHandler.doCrash();
    }
}
