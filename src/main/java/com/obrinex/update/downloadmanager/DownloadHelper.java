package com.obrinex.update.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.obrinex.update.ApkStorage;

import java.io.File;

/**
 * Downloads the update APK through the system DownloadManager into the app's external download
 * folder and records the path in ApkStorage.
 */
public class DownloadHelper {

    /** Started by the user: the download shows in the notifications. */
    public static final int TYPE_VISIBLE = 1;
    /** Background download on Wi-Fi: no notification. */
    public static final int TYPE_HIDDEN = 2;

    public interface DownloadListener {
        void onDownloadStarted(long downloadId);
    }

    /**
     * False when the system download service is missing or refuses the request; the caller may
     * then fall back to DownloadService.
     */
    public static boolean startDownload(Context context, String url, String title, String fileName,
                                        DownloadListener listener, int type) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (manager == null || dir == null || url == null) {
            return false;
        }
        File file = new File(dir, fileName);
        file.delete();
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(title)
                    .setMimeType("application/vnd.android.package-archive")
                    .setDestinationUri(Uri.fromFile(file))
                    .setNotificationVisibility(type == TYPE_HIDDEN
                            ? DownloadManager.Request.VISIBILITY_HIDDEN
                            : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long id = manager.enqueue(request);
            ApkStorage.apkFilePath = file.getAbsolutePath();
            if (listener != null) {
                listener.onDownloadStarted(id);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
