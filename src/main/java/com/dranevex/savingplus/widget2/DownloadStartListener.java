/*
 * Handles WebView download requests by handing APK downloads to the system DownloadManager. Only
 * URLs ending in ".apk" are acted on. Each download is saved into the app's external Downloads
 * folder under a name built from the current time in milliseconds, and it gets a notification
 * titled after the URL's last path segment. A DownloadCompleteReceiver holding the new download id
 * is then registered for the completion broadcast.
 */
package com.dranevex.savingplus.widget2;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.dranevex.download.DownloadCompleteReceiver;
import com.dranevex.savingplus.R;

/**
 * WebView下载APK 来自系统自带的下载管理器
 */
public class DownloadStartListener implements DownloadListener {

    /**
     * Used for the download service, string resources and registering the receiver.
     */
    private Context context;

    public DownloadStartListener(Context context) {
        if (context == null) {
            new NullPointerException("Context can not be null");
        }
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // A URL with a query or fragment after ".apk" does not end with it, so it is ignored.
        if (TextUtils.isEmpty(url) || !url.endsWith(".apk")) {
            return;
        }
        //使用系统提供的DownLoadManager进行下载并将其返回ID保存
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The saved file is named by the millisecond timestamp, not by the URL.
        request.setDestinationInExternalFilesDir(context.getApplicationContext(), Environment
                .DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".apk");
        String fileName;
        try {
            // A URL ending in /wallet.apk gives the title "wallet". replace removes every ".apk"
            // in the segment, and the app name is used if this throws.
            fileName = url.substring(url.lastIndexOf('/') + 1).replace(".apk", "");
        } catch (Exception e) {
            fileName = context.getString(R.string.app_name);
        }
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id returned by enqueue is passed to the receiver registered below.
        long downloadId = dm.enqueue(request);

        // 注册广播，监听下载结果
        context.registerReceiver(new DownloadCompleteReceiver(downloadId),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
