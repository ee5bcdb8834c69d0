/*
 * Downloads an APK from the given URL on a background thread into the app's external files
 * directory, then hands it to the system installer. The worker thread writes `progress`,
 * `savePath` and `saveFileName`, and sends message codes to `mHandler`, which updates or closes
 * the dialog on the handler's thread. `showDownloadDialog` starts the process and can first show a
 * non-cancelable progress dialog while dimming the window. On success `DOWN_OVER` leads to
 * `install()`, which reads `saveFileName`. Every failure path ends in `SHOW_MESSAGE`, which closes
 * the dialog and shows a toast.
 */
package com.lib.basicframwork.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.basicframwork.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.List;

public class UpdateManager {

    /**
     * Static, so it is shared by all instances; only the download worker assigns it.
     */
    private static String savePath;

    /**
     * Full path of the downloaded APK; `install()` reads it, so a download must have set it first.
     */
    private static String saveFileName;

    private Context mContext;

    /**
     * This default is always replaced by the constructor's `url` argument.
     */
    private String apkUrl = "http://files.example/download/app_v1.0.1.apk";

    private ProgressBar mProgress;

    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private static final int SHOW_MESSAGE = 3;

    /**
     * Download percentage in the range 0 to 100, written by the worker thread and read in
     * `handleMessage`.
     */
    private int progress;

    private Thread downLoadThread;

    private boolean interceptFlag = false;

    private AlertDialog pop;

    private TextView progress_title;

    private View parent;

    private Activity act;

    /**
     * A no-argument `Handler` binds to the looper of the thread that builds this object, so the
     * messages are handled there, not on the download thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    if (pop != null && pop.isShowing()) {
                        // The shown number is one above `progress`; for example, 512 of 1024 bytes
                        // gives `progress` 50 and the text shows 51.
                        progress_title.setText("下载啦  " + (progress + 1) + "%");
                        mProgress.setProgress(progress);
                    }
                    break;
                case DOWN_OVER:
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                        SystemUtils.setAlpha(mContext, 1f);
                    }
                    // Runs even when no dialog was shown, so a silent download still installs.
                    install();
                    break;
                case SHOW_MESSAGE:
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                        SystemUtils.setAlpha(mContext, 1f);
                    }
                    // Reads the text that `handlerShowTosat` stored under the "message" key.
                    ToastUtil.showToast(msg.getData().getString("message"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context is cast to `Activity` because `install()` starts the installer from it; passing
     * any other `Context` throws `ClassCastException` here.
     */
    public UpdateManager(Context context, View v, String url) {
        this.mContext = context;
        this.parent = v;
        this.apkUrl = url;
        act = (Activity) mContext;
    }

    /**
     * With `isShow` false the download runs without a dialog, and the handler's `pop != null`
     * checks skip every UI update.
     */
    public void showDownloadDialog(boolean isShow) {
        // A null or empty URL shows a failure toast and starts no thread.
        if (apkUrl != null  &&  !apkUrl.isEmpty()) {
            if (isShow) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                pop = builder.create();
                pop.show();
                Window window = pop.getWindow();
                View v = View.inflate(mContext, R.layout.update_progress_popup, null);
                window.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Dims the window behind the dialog; each dismiss path sets alpha back to 1.
                SystemUtils.setAlpha(mContext, 0.6f);
                mProgress = (ProgressBar) v.findViewById(R.id.progress);
                progress_title = (TextView) v.findViewById(R.id.progress_title);
            }
            downloadApk();
        } else {
            ToastUtil.showToast("更新失败");
        }
    }

    /**
     * Closes only the dialog and restores alpha; a download thread that is already running goes on
     * and still calls `install()` when it finishes.
     */
    public void hideDialog() {
        if (pop != null  &&  pop.isShowing()) {
            pop.dismiss();
            SystemUtils.setAlpha(mContext, 1f);
        }
    }

    /**
     * 关闭弹窗并显示提示消息
     */
    private void handlerShowTosat(String message) {
        // Resets the percentage, then posts `SHOW_MESSAGE` so the toast and the dismiss run on the
        // handler's thread, not on the worker.
        progress = 0;
        Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", message);
        msg.setData(b);
        msg.what = SHOW_MESSAGE;
        mHandler.sendMessage(msg);
    }

    private void downloadApk() {
        // Each call starts a fresh thread running the shared `runnable`.
        downLoadThread = new Thread(runnable);
        downLoadThread.start();

    }

    /**
     * @Description: 进行下载
     */
    private Runnable runnable = new Runnable() {
        @SuppressWarnings("resource")
        @Override
        public void run() {
            try {
                // If external storage is not mounted, the worker does not connect at all and
                // reports an error.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = mContext.getExternalFilesDir(null).getAbsolutePath();
                    // A fixed file name, so each download overwrites the previous APK.
                    saveFileName = savePath + "/xiangread.apk";
                    File f = new File(saveFileName);
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Only HTTP 200 counts as success; any other status posts a network error
                    // message.
                    if (conn.getResponseCode() == 200) {
                        // Returns -1 when the server sends no length; the `length > 0` check then
                        // leaves `progress` unchanged.
                        int length = conn.getContentLength();
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                        is = conn.getInputStream();
                        fos = new FileOutputStream(f);
                        int count = 0;
                        byte[] buf = new byte[1024];
                        while (true) {
                            int numread = is.read(buf);
                            if (numread == -1) break;
                            fos.write(buf, 0, numread);
                            count += numread;
                            if (length > 0) {
                                // The float cast avoids integer division; for example, 2048 of
                                // 8192 bytes gives 25, while integer division would give 0 until
                                // the end.
                                progress = (int) (((float) count / length) * 100);
                            }
                            // Sent after every read of up to 1024 bytes.
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                        } finally {
                            // The nested finally blocks make sure the stream closes are tried and
                            // `disconnect` still runs even when an earlier close throws.
                            try {
                                if (fos != null) fos.close();
                            } finally {
                                try {
                                    if (is != null) is.close();
                                } finally {
                                    conn.disconnect();
                                }
                            }
                        }
                        // Reached only when the copy loop ends normally; an exception skips this
                        // and goes to the catch blocks.
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    } else {
                        handlerShowTosat("下载失败，请检查网络状态");
                        LogUtils.i("UpdateManager", "下载失败，请检查网络状态");
                    }
                } else {
                    handlerShowTosat("您的sd卡不能访问，不能进行版本更新，请去设置中开启权限");
                    LogUtils.i("UpdateManager", "您的sd卡不能访问，不能进行版本更新，请去设置中开启权限");
                }
            } catch (IllegalArgumentException e) {
                handlerShowTosat("链接超时,请重试");
            } catch (SocketException e) {
                handlerShowTosat("链接超时,请重试");
            } catch (Exception e) {
                // Any other failure, such as an I/O error in the middle of the copy, gets the
                // generic failure message and a log entry.
                handlerShowTosat("下载失败，请重新下载");
                LogUtils.i("UpdateManager", "下载失败，请重新下载");
                e.printStackTrace();
            }
        }
    };

    /**
     * @Description: 安装应用
     */
    public void install() {
        File apkfile = new File(saveFileName);
        // If there is no file, it returns without a message.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        int sdkNum = Build.VERSION.SDK_INT;
        int targetLe = 23;
        if (sdkNum > targetLe) {
            // `setFlags` replaces all flags, so this branch grants read access but does not add
            // `FLAG_ACTIVITY_NEW_TASK`.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(act, mContext.getPackageName() + ".fileprovider", apkfile);

            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> resInfoList = act.getPackageManager()
                .queryIntentActivities(i, 0);
        // The installer is started only if some activity can handle the intent; otherwise nothing
        // happens.
        if (resInfoList.size() > 0) {
            act.startActivity(i);
        }
    }

}
