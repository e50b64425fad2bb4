/*
 * Downloads an update APK through the system DownloadManager and, once it finishes, opens the
 * package installer on devices below API 24. Constructing the object registers a completion
 * receiver. startDownload then cancels any earlier download whose id is stored in preferences,
 * clears the apkDownloads folder under the public Downloads directory, enqueues the new request
 * and stores its id. The receiver matches incoming broadcasts against that stored id, so the
 * preference key ties the request and its completion handling together across calls.
 */
package com.xy.common.xysdk.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

@SuppressLint("NewApi")
public class ApkDownloader {
    private Context      context;
    private String       downloadUrl;
    private String       title;
    private String       description;
    private String       apkVersion;
    public  String       fileName = "update.apk";
    private DownloadManager downloadManager;
    private DownloadReceiver receiver;

    public ApkDownloader(Context pContext, String pDownloadUrl, String pTitle, String pDescription, String pApkVersion) {
        context = pContext;
        downloadUrl = pDownloadUrl;
        title = pTitle;
        description = pDescription;
        apkVersion = pApkVersion;
        // The name is the text after the last slash: a URL ending in /files/game.apk gives
        // game.apk, and a URL without a slash is used whole.
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadReceiver();
        // The receiver is live from construction, before startDownload runs, and unregisters
        // itself only when a broadcast for the stored download id arrives.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    /**
     * 查询下载状态
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        // Returns -1 when no row exists for the id; the cursor is closed even if the query throws.
        int result = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * 安装apk
     */
    public static boolean installApk(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean result = false;
        File file = new File(fileName);
        // length() is 0 for a missing file, so an absent or empty file returns false without
        // starting an activity.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            // Uses a raw file URI; the receiver calls this only below API 24.
            intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    public void startDownload() {
        // -1 is the helper's default and means no earlier download is recorded.
        long downloadId = PreferenceHelper.getLong(context, "apkDownloadId");
        if(downloadId != -1)
        {
            downloadManager.remove(downloadId);
            PreferenceHelper.remove(context, "apkDownloadId");
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(description);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setVisibleInDownloadsUi(false);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "apkDownloads");

        if(file.exists() && file.isDirectory()){
            deleteRecursively(file);
        }
        else
        {
            file.mkdirs();
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "apkDownloads" + File.separator + fileName);
        // The MIME type is looked up from the URL's file extension.
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        // Storing the returned id lets the receiver recognize this download and lets the next
        // startDownload cancel it.
        downloadId = downloadManager.enqueue(request);
        //保存在配置文件中
        PreferenceHelper.putLong(context, "apkDownloadId", downloadId);
    }

    /**
     * Deletes files before their directory, since a non-empty directory cannot be removed. Failed
     * deletions are ignored.
     */
    public void deleteRecursively(File file){
        if(file == null){
            return;
        }
        if(file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            if(files != null){
                for(File f : files){
                    if(f.isFile()){
                        f.delete();
                    }else if(f.isDirectory()){
                        deleteRecursively(f);
                    }
                }
            }
            file.delete();

        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra yields 0. Broadcasts for other downloads match neither branch and
            // are ignored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long downloadId = PreferenceHelper.getLong(ApkDownloader.this.context, "apkDownloadId");
            if (id == downloadId && ApkDownloader.queryDownloadStatus(downloadManager, downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                PreferenceHelper.remove(ApkDownloader.this.context, "apkDownloadId");
                ApkDownloader.this.context.unregisterReceiver(receiver);
                if (Build.VERSION.SDK_INT<24) {
                    String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "apkDownloads" + File.separator + fileName;
                    installApk(ApkDownloader.this.context, apkPath);
                }
            } else if (id == downloadId) {
                ApkDownloader.this.context.unregisterReceiver(receiver);
            }
        }
    }

}
