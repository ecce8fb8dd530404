/*
 * Downloads the URL passed to execute into the APK store directory as update.apk and shows percent
 * progress in an ongoing notification. onPreExecute posts the notification at 0%. doInBackground
 * streams the response to disk and publishes progress, which onProgressUpdate writes to the same
 * notification id. onPostExecute either turns the notification into a dismissible failure notice
 * or cancels it and opens the installer for the file. A null result stands for any failure.
 */
package com.fendalin.aixue.prps.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import co.melrevo.android.common.FileUtils;
import co.melrevo.android.common.L;

import com.fendalin.aixue.prps.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 APK：通知栏显示进度，下载完成后打开安装界面
 */
public class AppHelper extends AsyncTask<String, Integer, File> {

    private static final String TAG = "AppHelper";
    /**
     * Each update reuses this id, so the notification is replaced rather than stacked.
     */
    private static final int NOTIFY_ID = 0x4150;
    private static final String APK_NAME = "update.apk";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;

    /**
     * @param type 下载类型（0：应用更新）
     */
    public AppHelper(Context context, int type) {
        // Only the application context is kept, which is also why the install intent later needs
        // FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onPreExecute() {
        mBuilder = new Notification.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mContext.getString(R.string.download))
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setOngoing(true);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @Override
    protected File doInBackground(String... params) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // params[0] must be the URL; if it is missing, the exception is caught below and the
            // task ends with a null result.
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e(TAG, "download failed, code " + conn.getResponseCode());
                return null;
            }
            // This is -1 when the server sends no length; progress is then never published and the
            // bar stays at 0%.
            int total = conn.getContentLength();
            File file = new File(FileUtils.getApkStore(), APK_NAME);
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int len;
            long count = 0;
            int last = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                count += len;
                if (total > 0) {
                    // count is a long so count*100 does not overflow for large files; 2048000 of
                    // 4096000 bytes gives 50.
                    int progress = (int) (count * 100 / total);
                    // Publishes only when the whole percent changes, and never publishes 0, so
                    // there are at most 100 updates.
                    if (progress != last) {
                        last = progress;
                        publishProgress(progress);
                    }
                }
            }
            fos.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Close errors are swallowed so they cannot replace the file or null being returned.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mBuilder.setProgress(100, values[0], false).setContentText(values[0] + "%");
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            // On failure the icon switches to an error icon, the bar is removed, and the
            // notification can be swiped away or cancelled by a tap.
            mBuilder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText(mContext.getString(R.string.download_fail))
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
            return;
        }
        // The progress notification is removed before the installer opens.
        mNotificationManager.cancel(NOTIFY_ID);
        // 安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type lets the system package installer handle the file.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
