/*
 * Runs the in-app update flow. showUpdateDialog opens the dialog and records the url and context.
 * A confirm click either installs an APK already downloaded for that url or starts a download
 * through Downloader. Download callbacks post progress to a main-thread handler that feeds
 * UpdateDialog.updateProgress. On success, the system package installer is launched. The default
 * listener does nothing on success or progress while dialog is null, so a background startUpdate
 * with no dialog only downloads the file. installApk depends on context, which only
 * showUpdateDialog sets here.
 */
package app.update;

import app.download.DownloadListener;
import app.download.Downloader;
import app.download.Progress;

import app.lifecycle.ActivityTaskTracker;

import util.ConfigStore;
import util.AppLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.selrimex.games.lib_pops.R;
import com.selrimex.games.lib_pops.activity.UpdateActivity;

import java.io.File;


public class UpdateManager implements View.OnClickListener {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static volatile UpdateManager instance = new UpdateManager();

    public Dialog dialog = null;
    public ActivityTaskTracker.TaskStateListener callback;
    public Downloader downloader = new Downloader();
    public String url;
    /**
     * installApk uses this to build the content Uri and start the installer; in this class only
     * showUpdateDialog assigns it.
     */
    public Context context;
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {
            // Sends progress 0 so the bar shows up as soon as the download starts. The handler
            // reads only arg1, not what.
            if (dialog != null) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onSuccess(String filePath) {
            // When no dialog is open, the downloaded file is kept but nothing is installed; a
            // later confirm click installs it.
            if (dialog == null || TextUtils.isEmpty(filePath)) {
                return;
            }
            installApk(new File(filePath));
        }

        @Override
        public void onProgress(Progress progress) {
            AppLog.logWithTag("下载进度", "进度：" + progress.getProgress()
                    + "(" + progress.getCurrentSize() + "/" + progress.getTotalSize() + ")");


            if (dialog != null) {
                Message message = new Message();
                message.what = 0;
                // Sent through the main-looper handler because the callback may run on another
                // thread, and the views must only be changed on the main thread.
                message.arg1 = progress.getProgress();
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // A failed download closes the dialog; no retry is triggered here.
            dismissDialog();
        }
    };

    public Handler handler = new ProgressHandler(Looper.getMainLooper());

    public static UpdateManager getInstance() {
        return instance;
    }


    public void dismissDialog() {
        // The reference is cleared only if the dialog was showing, so a dialog that was never
        // shown stays assigned.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 不弹窗模式。用于后台检测
     *
     * @param url
     */
    public void startUpdate(String url) {
        download(url, null);
    }

    /**
     * 下载升级包，不提示
     *
     * @param url
     * @param downloadListener
     */
    public void download(String url, DownloadListener downloadListener) {
        if (!TextUtils.isEmpty(url)) {
            // An already-downloaded package is reported at once without downloading again. This
            // branch leaves this.url unchanged and does nothing when no listener was given.
            if (isDownloaded(url)) {
                if (downloadListener != null) {
                    downloadListener.onSuccess(downloader.getFilePath(url));
                }
            } else {
                this.url = url;
                // With no listener given, the manager's own listener drives the dialog and the
                // install.
                downloader.download(url, downloadListener == null ? this.downloadListener : downloadListener);
            }
        }
    }

    /**
     * 是否已经下载好升级包
     * 条件：
     * 文件存在
     * url 一致
     */
    public boolean isDownloaded(String url) {
        if (!TextUtils.isEmpty(url)) {
            String filePath = downloader.getFilePath(url);
            File file = !TextUtils.isEmpty(filePath) ? new File(filePath) : null;
            // The file must exist and the url must equal the LAST_DOWNLOAD_URL value in
            // ConfigStore. A file left over from a different url does not count.
            if (file != null && file.exists() && isLastDownloadUrl(url)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据file来安装
     *
     * @param file
     */
    public void installApk(File file) {
        if (file.exists()) {
            dismissDialog();
            AppLog.logEvent("KVX","system_update_start_jump");
            // 关闭弹窗然后执行跳转操作
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when starting an activity from a context that may not be an
            // Activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判定7.0以上用FileProvider处
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(context, ActivityTaskTracker.getInstance().getContext().getPackageName() + ".fileprovider", file);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    installIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                }
                context.startActivity(installIntent);
                AppLog.logEvent("KVX","system_update_jumped");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 校验是否与上次下载的url一致
     * 判断checkurl是否和lasturl一致
     */
    public boolean isLastDownloadUrl(String checkUrl) {
        String lastUrl = ConfigStore.getInstance().getString("LAST_DOWNLOAD_URL");
        // Both urls must be non-empty and equal; if nothing is stored, the result is always false.
        return (!TextUtils.isEmpty(checkUrl) && !TextUtils.isEmpty(lastUrl)) && checkUrl.equals(lastUrl);
    }

    /**
     * 弹窗模式
     *
     * @param activity 活动对象
     * @param url      url
     */
    public void showUpdateDialog(Activity activity, String url, String title, String desc, String btnTitle) {
        // Only urls starting with "http" open the dialog; any other url leaves dialog, url and
        // context unchanged.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            title = TextUtils.isEmpty(title) ? "发现新版本" : title;
            desc = TextUtils.isEmpty(desc) ? "请更新最新版本，清理效率提升56%，点击确认立即升级。" : desc;
            btnTitle = TextUtils.isEmpty(btnTitle) ? "确认" : btnTitle;

            this.url = url;
            this.context = activity;
            dialog = UpdateDialog.createDialog(activity, title, desc, btnTitle, this);
            // When the dialog is shown inside the dedicated UpdateActivity, dismissing the dialog
            // also finishes that activity.
            if (activity instanceof UpdateActivity) { // 如果是独立的升级界面，则升级界面随着关闭
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (context instanceof UpdateActivity) {
                            ((UpdateActivity) context).finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel view ends the task and closes the dialog; any other clicked view counts as
        // confirm.
        if (v.getId() == R.id.update_cancle) {
            if (callback != null) {
                callback.onTaskEnd();
            }
            dismissDialog();
        } else {
            if (callback != null) {
                callback.onTaskStart();
            }
            // 先判断一致
            File file;
            String filePath = downloader.getFilePath(url);
            file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
            // This is the same check as isDownloaded: the file exists and the url matches the
            // stored last download url.
            if (file != null && file.exists() && isLastDownloadUrl(url)) {
                // 已经下载了资源
                installApk(file);
            } else {
                // This uses the default listener, so progress goes to the dialog and success
                // installs the APK while the dialog is open.
                startUpdate(url);
            }
        }
    }


    public class ProgressHandler extends Handler {
        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 holds the percentage from onStart or onProgress, for example 0 at start and 100
            // at the end.
            int progress = msg.arg1;
            UpdateDialog.updateProgress(progress);
        }
    }

}
