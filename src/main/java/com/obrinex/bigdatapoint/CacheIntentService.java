/*
 * Merges a JSON array of events into the on-disk cache file that BigDataTracker also uses. start
 * packs the JSON into an intent, and IntentService then hands each intent to onHandleIntent one at
 * a time on a worker thread. There the new events are parsed, the events already cached are
 * appended, and the whole file is rewritten.
 */
package com.obrinex.bigdatapoint;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obrinex.utils.StringUtils;
import com.obrinex.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class CacheIntentService extends IntentService {

    private static final String TAG = "CacheIntentService";
    private static final String ACTION_CACHE = "com.obrinex.bigdatapoint.action.CACHE";
    private static final String EXTRA_PARAM = "com.obrinex.bigdatapoint.extra.PARAM";
    /**
     * Set in onCreate, which runs before any intent is handled; it names the same file the tracker
     * reads at start and deletes after a successful upload.
     */
    private String cachePath;

    public CacheIntentService() {
        super(CacheIntentService.class.getSimpleName());
    }

    public static void start(Context context, String data) {
        Intent intent = new Intent(context, CacheIntentService.class);
        intent.setAction(ACTION_CACHE);
        intent.putExtra(EXTRA_PARAM, data);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cachePath = getCacheDir().getAbsolutePath() + File.separator + "bdcache";
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or with no action, are ignored.
            if (ACTION_CACHE.equals(action)) {
                final String param = intent.getStringExtra(EXTRA_PARAM);
                mergeWithCache(param);
            }
        }
    }

    /**
     * New events come first, followed by the previously cached ones; for example two new and three
     * cached entries are written as a list of five. If the cached text cannot be parsed, it is
     * dropped and the file is rewritten with the new events only.
     */
    private void mergeWithCache(String pre) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<JsonObject>>() {
        }.getType();
        List<JsonObject> objectList = gson.fromJson(pre, type);
        String cacheData = readCacheFile();
        if (!StringUtils.isEmpty(cacheData)) {
            try {
                objectList.addAll(gson.fromJson(cacheData, type));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        saveEvents(objectList);
    }

    /**
     * Returns an empty string when the file is missing or unreadable, which skips the merge.
     */
    private String readCacheFile() {
        try (BufferedReader reader = new BufferedReader(new FileReader(cachePath))) {
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.debug(TAG, " no exist data, continue...");
            return "";
        }
    }

    private void saveEvents(List<JsonObject> objectList) {
        Gson gson = new Gson();
        String mergedData = gson.toJson(objectList);
        writeCacheFile(mergedData);
    }


    private void writeCacheFile(String cacheData) {
        // Try-with-resources closes the stream even when the write fails; the file is truncated
        // and rewritten as a whole.
        try (FileOutputStream fos = new FileOutputStream(cachePath)) {
            fos.write(cacheData.getBytes());
            Logger.debug(TAG, " cache data done");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, " cache data error");
        }
    }
}
