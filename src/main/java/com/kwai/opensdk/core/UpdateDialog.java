/*
 * Shows a non-cancelable update prompt with the new build's size and a download button, then
 * reuses the same title, message, divider and button views to show download progress and
 * completion. show must run first, since it stores the activity and looks up the views the other
 * two methods change; before show, activity is null and those methods return at once. The button
 * hands off to UpdateManager, which owns the download and calls back into this dialog.
 */
package com.kwai.opensdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kwai.opensdk.common.data.VersionInfo;
import com.kwai.opensdk.common.util.ResourceUtil;

/**
 * 应用更新提示对话框
 */
public final class UpdateDialog {
    private Activity activity;
    private AlertDialog dialog;
    private TextView titleView;
    private TextView messageView;
    private View splitView;
    private Button okButton;
    private String message;

    /**
     * Picks the largest binary unit the size reaches: 3,145,728 bytes is at least 1<<20, so it
     * shows as 3.00M. Anything under 1<<20, including zero, is shown in K, so 512 bytes becomes
     * 0.50K.
     */
    private String formatSize(long sizeInBytes) {
        String result = null;
        if (sizeInBytes >= (1 << 30)) {
            result = String.format("%.2fG", (float) sizeInBytes / (1 << 30));
        }
        else if (sizeInBytes >= (1 << 20)) {
            result = String.format("%.2fM", (float) sizeInBytes / (1 << 20));
        }
        else {
            result = String.format("%.2fK", (float) sizeInBytes / (1 << 10));
        }

        return result;
    }

    void onDownloadComplete() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (this.titleView != null) {
            this.titleView.setVisibility(View.INVISIBLE);
        }

        if (messageView != null) {
            messageView.setText("下载完成");
        }

        if (splitView != null) {
            splitView.setVisibility(View.INVISIBLE);
        }

        if (okButton != null) {
            okButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * UpdateManager's timer thread calls this, so the view changes are posted to the UI thread.
     * Each tick hides the title, divider and button again and rewrites the percentage.
     */
    void updateProgress(final int progress) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                }

                if (messageView != null) {
                    // %% prints a literal percent sign, so a progress of 42 shows as text ending
                    // in "42%".
                    messageView.setText(String.format("正在下载%d%%", progress));
                }

                if (splitView != null) {
                    splitView.setVisibility(View.INVISIBLE);
                }

                if (okButton != null) {
                    okButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    void show(Activity activity, VersionInfo versionInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.activity = activity;

        // The dialog is not cancelable, and the key listener claims back presses with a repeat
        // count of 0, so back does not dismiss it. It is shown before its window content is
        // replaced with the SDK layout, because getWindow is read from the dialog that is already
        // showing.
        dialog = new AlertDialog.Builder(activity).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        }).show();

        Window window = dialog.getWindow();

        window.setContentView(ResourceUtil.getLayoutId(activity, "alert_dialog_kwai_update"));

        this.titleView = (TextView) ResourceUtil.findViewInWindow(activity, window, "tv_dialog_title");
        this.titleView.setText("游戏更新提示");

        messageView = (TextView) ResourceUtil.findViewInWindow(activity, window, "tv_dialog_message");
        message = "游戏版本过低，请前往下载最新版本("+formatSize(versionInfo.getFileSize())+")";
        messageView.setText(this.message);


        splitView = ResourceUtil.findViewInWindow(activity, window, "v_dialog_split");

        okButton = (Button) ResourceUtil.findViewInWindow(activity, window, "tv_dialog_ok");
        okButton.setText("前往下载");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second download from being queued when the button is tapped while one is
                // running.
                if (!UpdateManager.getInstance().isDownloading()) {
                    UpdateManager.getInstance().startDownload();
                }
            }
        });

    }

}
