/*
 * Turns a private file number into a local File for the listener. loadFile asks getCachedFilePath,
 * which opens the DiskLruCache on first use and looks up the path stored under the encrypted
 * number. If a path is stored and its file still exists, the file is handed over at once.
 * Otherwise buildDownloadUrl produces a signed download URL and Glide downloads it, then cacheFile
 * records Glide's file path on an io worker and the listener is called. The cache holds only
 * paths; the bytes stay where Glide put them.
 */
package com.obrinex.econetwork.file.download;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.econetwork.retrofit.interceptor.SignInterceptor;
import com.obrinex.utils.crypto.PasswordEncryptor;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 私有文件的下载与本地缓存
 */
public class FileCache {

    /**
     * Opened lazily by getCachedFilePath, which loadFile calls first. It stays null while opening
     * fails, and then cacheFile stores nothing.
     */
    private static DiskLruCache cache;

    public interface FileCacheListener {
        void onFileReady(File file);
    }

    /**
     * Runs off the calling thread, so loadFile may notify the listener before the entry is
     * written, and a quick second lookup for the same number can still miss. The key goes through
     * the same PasswordEncryptor.encrypt as in getCachedFilePath; both sides must transform it
     * alike or lookups never hit. edit returns null while another edit of the key is open, and
     * then the path is not stored.
     */
    private static void cacheFile(String key, String value) {
        if (cache == null) {
            return;
        }
    	Scheduler.Worker worker = Schedulers.io().createWorker();
    	worker.schedule(() ->{
		            try {
		                DiskLruCache.Editor editor = cache.edit(PasswordEncryptor.encrypt(key));
		                if (editor != null) {
		                    editor.set(0, value);
		                    editor.commit();
		                }
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		            // Hands the worker's thread back to the pool.
		            worker.unsubscribe();
    			});
    }

    public static void loadFile(Context context, String no, FileCacheListener listener) {
        String filePath = getCachedFilePath(context, no);

        // On a hit the listener is called at once on the calling thread. On a miss, or when Glide's
        // disk cache has dropped the file, it is called later, after Glide finishes downloading.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            listener.onFileReady(new File(filePath));
        } else {
            String url = buildDownloadUrl(no);
            Glide.with(context)
                    .load(url)
                    .downloadOnly(new SimpleTarget<File>() {
						@Override
						public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
							cacheFile(no, resource.getAbsolutePath());
							listener.onFileReady(resource);
						}
                    });
        }
    }

    public static String getCachedFilePath(Context context, String no) {
        String filePath = null;
        try {
            if (cache == null) {
                // Opened with app version 1 and one value per entry, which is why set and
                // getString use index 0; the size limit is 10 * 1024 * 1024 = 10,485,760 bytes of
                // stored path strings.
                cache = DiskLruCache.open(context.getExternalCacheDir(), 1, 1, 10 * 1024 * 1024);
            }

            DiskLruCache.Value staticValue = cache.get(PasswordEncryptor.encrypt(no));
            if (staticValue != null) {
                filePath = staticValue.getString(0);
            }
        } catch (IOException | NullPointerException e) {
            // NullPointerException: getExternalCacheDir() returns null when shared storage is
            // unavailable.
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * Appends the path and the accessToken, uid and fileNo query parameters to the base from
     * APIConfig. The request is then run through SignInterceptor.signRequest, and only its URL is
     * returned, so only what signRequest puts into the URL reaches Glide; any headers it adds are
     * dropped.
     */
    private static String buildDownloadUrl(String no) {
        String url = APIConfig.buildRequestParams(APIConfig.Kind.NORMAL, "v1", AppCredentials.appKey, AppCredentials.appSecret);

        StringBuilder sb = new StringBuilder(url);
        sb.append("file/downloadSinglePrivateFile?");
        sb.append("accessToken=");
        sb.append(UserSession.accessToken);
        sb.append("&");
        sb.append("uid=");
        sb.append(UserSession.userId);
        sb.append("&");
        sb.append("fileNo=");
        sb.append(no);

        Request.Builder builder = new Request.Builder();
        builder.url(sb.toString());
        builder.get();

        SignInterceptor interceptor = new SignInterceptor(AppCredentials.appKey, AppCredentials.appSecret);

        Request request = interceptor.signRequest(builder.build());

        return request.url().toString();
    }
}
