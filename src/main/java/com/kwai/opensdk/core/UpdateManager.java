/*
 * Checks the server for a newer build of the host app and, when one exists, drives its download
 * and install. init stores the context, loads the cached VersionInfo and refreshes it on a
 * background MessageDispatcher. startUpdate compares that info with the installed version code and
 * shows an UpdateDialog, whose button calls startDownload to queue the APK with the system
 * DownloadManager and poll progress every second. The completion broadcast stops the poll,
 * launches the installer and resets downloadId to 0, which is the flag that isDownloading reads.
 * All of this state lives on the single shared instance.
 */
package com.kwai.opensdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.MessageDispatcher;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.TimedTask;
import com.kwai.opensdk.common.data.VersionInfo;
import com.kwai.opensdk.common.util.DeviceIdUtil;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.NetUtil2;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.common.util.SystemUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用升级管理器
 */
public final class UpdateManager {
    /**
     * Set by init; startDownload and the background request both read it, so init must run before
     * either.
     */
    private Context appContext;
    /**
     * Id of the current DownloadManager job, or 0 when there is none; the receiver compares
     * incoming ids with it so that other downloads are ignored.
     */
    private long downloadId = 0;
    private VersionInfo updateInfo;
    /**
     * Held weakly so the long-lived singleton does not keep a closed dialog, and its activity, in
     * memory; every use checks for a cleared reference.
     */
    private WeakReference<UpdateDialog> dialogRef;
    private Timer updateTimer;
    private MessageDispatcher taskRunner;

    /**
     * startUpdate registers this on the application context; it acts only when the finished job is
     * the one this manager started.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {

                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == UpdateManager.this.downloadId) {
                    updateTimer.cancel();
                    openDownloadedApk(context, downloadId);
                    if (dialogRef != null && dialogRef.get() != null) {
                        dialogRef.get().onDownloadComplete();
                    }
                    // Clearing the id lets the dialog button start a download again, because
                    // isDownloading now reports false.
                    UpdateManager.this.downloadId = 0;
                }
            }
        }
    };
    private static UpdateManager instance;
    private UpdateManager() {
        // init's background work runs on this named dispatcher, off the caller's thread.
        taskRunner = new MessageDispatcher("com.kwai.opensdk.update");
    }

    /**
     * Returns a 0–100 percentage from DownloadManager's byte counts; for example, 5,000,000 of
     * 20,000,000 bytes gives 25. It stays 0 when there is no context or no matching row, or when
     * the total is not yet known.
     */
    private int queryDownloadProgress(Context context, long downloadId) {
        int progress = 0;
        if (context != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(query);

            if (c.moveToFirst()) {

                long bytesSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long totalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The total is -1 until the server reports it.
                if (totalSize > 0) {
                    progress = (int) (bytesSoFar * 100.0f / totalSize);
                }
            }

            c.close();
        }

        return progress;
    }

    /**
     * Creates the shared manager lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    /**
     * Looks up the finished job and launches the system package installer only if the job's status
     * is successful. The installer starts as a new task because the context comes from a broadcast
     * receiver, not an activity.
     */
    private void openDownloadedApk(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(query);

        Uri apkUri = null;
        // A failed download has no file (and no local URI) to install.
        if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
            apkUri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        }

        c.close();

        if (apkUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android 7 a file URI may not leave the app; the download's content URI may.
            install.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? dm.getUriForDownloadedFile(downloadId)
                    : Uri.fromFile(new File(apkUri.getPath())), "application/vnd.android.package-archive");

            context.startActivity(install);
        }

    }

    /**
     * Sends device, app and SDK details with the current version code as a GET and builds a
     * VersionInfo only when result is 1. It uses the strict JSON getters, so any missing field
     * throws, is logged, and the method returns null.
     */
    private VersionInfo requestUpdateInfo() {

        int versionCode = PackageUtil.getSelfVersionCode(appContext);

        Map<String, String> params = new HashMap<>();

        params.put("device_id", DeviceIdUtil.getDeviceId(appContext, "kwai"));
        params.put("app_id", KwaiAPIFactory.getAppId());
        params.put("platform", "Android");
        params.put("device_model", DeviceIdUtil.getModel());
        params.put("channel", "kwai_game");
        params.put("kwai_app_version", PackageUtil.getKwaiVersionName(appContext));

        params.put("device_os_version", SystemUtil.getOsVersion());
        params.put("sdk_version", KwaiAPIFactory.getVersion());
        params.put("app_version", PackageUtil.getSelfVersionName(appContext));
        params.put("version_code", "" + versionCode);

        String content = NetUtil2.get(OpenUrls.getBaseUrl() + "/app/version", params, null);
        if (!TextUtils.isEmpty(content)) {
            try{
                JSONObject object = new JSONObject(content);

                int result = object.getInt("result");
                if (1 == result) {
                    VersionInfo newVersionInfo = new VersionInfo();
                    newVersionInfo.setVersionCode(object.getInt("latest_version_code"));
                    newVersionInfo.setVersionName(object.getString("latest_version_name"));
                    newVersionInfo.setForceUpdate(object.getBoolean("force_update"));
                    newVersionInfo.setDownloadUrl(object.getString("download_url"));
                    newVersionInfo.setDescription(object.getString("description"));
                    newVersionInfo.setFileSize(object.getLong("file_size"));
                    return newVersionInfo;
                }
            }catch (JSONException e){
                LogUtil.e("UpdateManager", e.getMessage());
            }
        }

        return null;
    }

    /**
     * The cached info is available at once, so startUpdate can work before the reply arrives. The
     * background task then overwrites updateInfo: a failed request sets it to null in memory but
     * leaves the stored copy as it was.
     */
    public void init(final Context context) {
        appContext = context;
        updateInfo = SdkStorage.getVersionInfo(context, "kwai");
        taskRunner.post(new TimedTask() {
            @Override
            public void execute() {
                updateInfo = requestUpdateInfo();
                if (updateInfo != null) {
                    SdkStorage.saveVersionInfo(context, updateInfo, "kwai");
                }
            }
        });
    }

    /**
     * Returns true only when it showed the dialog. On Android 6 and later without storage write
     * permission, it requests the permission and returns false, so the caller must call again once
     * the user has answered. No dialog appears when no update info is known or the server's
     * version code is not higher than the installed one.
     */
    public boolean startUpdate(final Activity activity) {
        boolean enable = false;
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    return false;
                }
            }

            int versionCode = PackageUtil.getSelfVersionCode(activity);
            if (updateInfo != null && updateInfo.getVersionCode() > versionCode) {

                IntentFilter iFilter = new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // On the application, so the download's end is heard after this screen is gone.
                activity.getApplicationContext().registerReceiver(downloadCompleteReceiver, iFilter);

                UpdateDialog dialog = new UpdateDialog();
                dialog.show(activity, updateInfo);
                dialogRef = new WeakReference<UpdateDialog>(dialog);
                enable = true;
            }
        }

        return enable;
    }

    boolean isDownloading() {
        return downloadId != 0;
    }

    /**
     * Relies on init having set appContext and on updateInfo being non-null. The APK goes to the
     * public Downloads folder under the package name followed by the current time in milliseconds,
     * so each attempt gets a new file name.
     */
    void startDownload() {
        DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);

        String downloadUrl = updateInfo.getDownloadUrl();
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
        File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        filesDir.mkdir();

        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                appContext.getPackageName() + System.currentTimeMillis() + ".apk");

        downloadId = dm.enqueue(downloadRequest);

        // A daemon timer, so it does not keep the process alive. It polls at once and then every
        // 1000 ms until the completion receiver cancels it.
        updateTimer = new Timer(true);
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int progress = queryDownloadProgress(appContext, downloadId);
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.get().updateProgress(progress);
                }
            }
        }, 0, 1000);
    }

}
