package com.obrinex.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obrinex.utils.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private static final String TAG = "DownloadService";

    private static final int BUFFER_SIZE = 10 * 1024;

    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        String title = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(title).setSmallIcon(icon);

        String downloadUrl = intent.getStringExtra("u");

        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.connect();
            long length = conn.getContentLength();
            long downLength = 0;
            is = conn.getInputStream();

            if (ApkStorage.apkFilePath == null) {
                ApkStorage.apkFilePath = new File(getCacheDir(), "elnolor.apk").getAbsolutePath();
            }
            File file = new File(ApkStorage.apkFilePath);
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int offset = 0;
            int progress = 0;

            while ((offset = is.read(buffer)) != -1) {
                downLength += offset;
                fos.write(buffer, 0, offset);
                int newProgress = (int) (downLength * 100 / length);
                if (progress != newProgress) {
                    progress = newProgress;
                    updateProgress(progress);
                    Logger.log("APK" + "progress:", "" + progress);

                }
            }
            if (file.exists()) {
                ApkInstaller.installDownloaded(this);
                notificationManager.cancel(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "download apk file error", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateProgress(int progress) {
        notificationBuilder.setContentText((CharSequence) getString(R.string.download_progress, progress)).setProgress(100, progress, false);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(0, notificationBuilder.build());
    }

}
