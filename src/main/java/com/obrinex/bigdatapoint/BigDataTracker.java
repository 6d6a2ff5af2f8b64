/*
 * Buffers analytics events in memory and uploads them in batches to a server whose base URL is
 * itself fetched from a region endpoint. The singleton's constructor restores stored base URLs
 * from SharedPreferences or requests them, then reloads events cached on disk in the background.
 * trackWithParams adds an event with common user and app fields and uploads once 20 are buffered,
 * while flush sends whatever is buffered. Each upload wraps the events in a header of device and
 * app details, and stop hands unsent events to CacheIntentService, which merges them into the same
 * cache file.
 */
package com.obrinex.bigdatapoint;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.obrinex.bigdatapoint.config.UrlConfig;
import com.obrinex.bigdatapoint.network.bean.BigData;
import com.obrinex.bigdatapoint.network.bean.Server;
import com.obrinex.bigdatapoint.network.retrofit.BigDataCallback;
import com.obrinex.bigdatapoint.network.retrofit.BigDataServiceFactory;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.bigdatapoint.network.retrofit.response.ResponseTransformer;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.NetworkUtils;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.TimeZoneUtils;
import com.obrinex.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class BigDataTracker implements EventTracker {

    private static final String TAG = "BigData";
    /**
     * Failed uploads counted before the buffer is dropped: the count starts at 0, three failures
     * raise it to 3, and the fourth failure clears the events and resets it to 0.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static volatile BigDataTracker instance;
    /**
     * Chooses the region endpoint in requestServerUrls; because the constructor may make that
     * call, set this before the first getInstance if it should apply there.
     */
    private static boolean testMode;
    /**
     * Static and reassigned on construction; it names the same file that CacheIntentService
     * writes, so both sides read and write one cache.
     */
    private static String cachePath;

    /**
     * Changed only in the upload error callback, which runs on the main thread because of
     * ioToMainThread.
     */
    private int retryCount;

    private Context context;
    /**
     * Copy-on-write, so the background restore, the io workers and the callers can read and change
     * it without locking; each flush takes a snapshot and removes exactly those entries.
     */
    List<JsonObject> events;

    private BigDataTracker(Context context) {
        // Keeps the application context because the static singleton holds on to it for the life
        // of the process.
        this.context = context.getApplicationContext();
        this.events = new CopyOnWriteArrayList<>();
        cachePath = context.getCacheDir().getAbsolutePath() + File.separator + "bdcache";
        // Stored URLs are used when present; otherwise the server is asked for them
        // asynchronously.
        boolean flag = restoreBaseUrls();
        if (!flag) {
            requestServerUrls();
        }
        // This runs on an io worker, so cached events join the buffer some time after
        // construction, possibly after newly tracked ones.
        restoreCachedEvents();
    }

    /**
     * Builds a fresh header on each call, so the request time and the device fields reflect the
     * moment of upload, not of tracking.
     */
    private BigData createPayload(List<JsonObject> body) {
        BigData bigData = createBaseData();
        bigData.setBody(body);
        return bigData;
    }

    private void cacheEvents(List<JsonObject> objectList) {
        Gson gson = new Gson();
        String cacheData = gson.toJson(objectList);
        writeCache(cacheData);
    }

    private void restoreCachedEvents() {
        Schedulers.io().createWorker().schedule(()->{
            File file = new File(cachePath);
            if (!file.exists()) {
                Logger.debug(TAG, " no cache file found");
                return;
            }
            String json = readCacheFile();
            Gson gson = new Gson();
            List<JsonObject> objectList = gson.fromJson(json, List.class);
            // Gson returns null for the empty string that readCacheFile gives on a read error, so
            // in that case nothing is added.
            if (objectList == null || objectList.size() <= 0) {
                return;
            }
            Logger.debug(TAG, " found cache file, add data to list");
            if (events != null) {
                events.addAll(objectList);
            } else {
                events = objectList;
            }
        });
    }

    public static void setTestMode(boolean b) {
        testMode = b;
    }

    /**
     * Reads both URLs from the bd_cache preferences and installs them in UrlConfig. The result
     * depends only on the data URL, and the recommender URL is applied only when it is also
     * non-empty. It is called at construction and before every upload, so URLs saved from a later
     * server answer are picked up on the next send.
     */
    private boolean restoreBaseUrls() {
        SharedPreferences sp = context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE);
        String bigBaseUrl = sp.getString("bigdataUrl", "");
        String recommendBaseUrl = sp.getString("recommendUrl", "");

        Logger.debug(TAG, "bigdataUrl = " + bigBaseUrl);
        Logger.debug(TAG, "recommendUrl = " + recommendBaseUrl);
        // use the saved base urls when present
        if (!StringUtils.isEmpty(bigBaseUrl)) {
            UrlConfig.setBaseUrl(bigBaseUrl);
            if (!StringUtils.isEmpty(recommendBaseUrl)) {
                UrlConfig.setRecommenderUrl(recommendBaseUrl);
            }
            Logger.debug(TAG, " base url found !!! ");
            return true;
        } else {
            Logger.debug(TAG, " base url not found !!! ");
            return false;
        }
    }

    @NonNull
    private BigData createBaseData() {
        String requestTime = String.valueOf(System.currentTimeMillis());
        BigData<List<JsonObject>> bigData = new BigData<>();
        BigData.HeaderBean headerBean = new BigData.HeaderBean();
        headerBean.setDataCharset("utf-8");
        headerBean.setDataMethod("ADD");
        headerBean.setRequestTime(requestTime);
        headerBean.setDataEncrypt("false");
        headerBean.setPhoneTimezone(TimeZoneUtils.getTimeZone());

        BigData.HeaderBean.CustomParamsBean customParamsBean = new BigData.HeaderBean.CustomParamsBean();
        customParamsBean.setAppName("GlobalApp");
        customParamsBean.setPhone_city("");
        customParamsBean.setPhone_model(DeviceInfo2.MODEL);
        customParamsBean.setPhone_system("Android");
        customParamsBean.setPhoneSn(DeviceUtils.getSerialNumber(context));
        customParamsBean.setPhone_networkstandard(NetworkUtils.getNetworkStandard(context));
        customParamsBean.setPhoneSsid(NetworkUtils.getSsid(context));
        customParamsBean.setPhoneSystemVersion(DeviceInfo2.SYSTEM_VERSION);
        customParamsBean.setApp_version(KeyboardUtils.getAppVersion(context));
        customParamsBean.setApp_channel(KeyboardUtils.getMetaData(context, Application.class, "APP_CHANNEL"));
        customParamsBean.setPhone_system_language(KeyboardUtils.getSystemLanguage());

        headerBean.setCustomParams(customParamsBean);

        bigData.setHeader(headerBean);
        bigData.getHeader().setDataCategory("Global-App-Platform-Event");
        return bigData;
    }

    /**
     * Posts the app key and secret to the region endpoint in the same header and body envelope
     * used for events, and on success stores the first server's addresses.
     */
    private void requestServerUrls() {
        try {
            JSONObject param = new JSONObject();
            JSONObject header = new JSONObject();
            header.put("data_category", "Global-BigDataDomainForwardAPI");
            header.put("data_method", "ADD");
            header.put("data_charset", "utf-8");
            header.put("phone_timezone", TimeZoneUtils.getTimeZone());
            header.put("data_encrypt", "false");
            JSONArray bodys = new JSONArray();
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("app_country_code", AppCredentials.appKey);
            bodyObj.put("app_language_code", AppCredentials.appSecret);
            bodys.put(bodyObj);
            param.put("header", header);
            param.put("body", bodys);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
            // The network call runs on io and its callbacks are delivered on the main thread.
            BigDataServiceFactory.createService(UrlConfig.getRegionUrl(testMode))
                    .getServers(body)
                    .map(new ResponseTransformer())
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(new BigDataCallback<List<Server>>(context, false) {
                        @Override
                        public void onSuccess(List<Server> response) {

                            if (response != null && response.size() > 0) {
                                // Only the first entry is used; an empty or null list changes
                                // nothing.
                                String baseUrl = response.get(0).getApiAddress();
                                String recommendBaseUrl = response.get(0).getRec_service_url();
                                // The recommender URL is only saved here; restoreBaseUrls installs
                                // it the next time it runs.
                                UrlConfig.setBaseUrl(baseUrl);
                                saveBigDataUrl(baseUrl);
                                saveRecommendUrl(recommendBaseUrl);
                                Logger.debug(TAG, " get base url from server successful");
                            }
                        }

                        @Override
                        public void onRequestError(ApiError error) {
                            // Failing to learn the server drops every buffered event, not just the
                            // events of one payload.
                            if (events != null && events.size() > 0) {
                                events.clear();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines without separators, which is enough for JSON. A missing or unreadable file
     * returns an empty string, which callers treat as no cache.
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

    /**
     * Sends everything buffered now as one payload; nothing is sent for an empty buffer.
     */
    private void flushInternal(boolean isSendManual) {
        if (events.isEmpty()) {
            return;
        }
        // Snapshot first, then remove by equality; an event added between the copy and the removal
        // stays buffered for the next flush.
        List<JsonObject> sendData = new ArrayList<>(events);
        for (JsonObject sent : sendData) {
            events.remove(sent);
        }
        // Building the header and serializing run on an io worker, off the caller's thread.
        Schedulers.io().createWorker().schedule(()->{
            String content = new Gson().toJson(createPayload(sendData));
            sendPayload(content, isSendManual);
        });
    }

    /**
     * Threshold is 20 events. The snapshot is copied on the calling thread, so events added after
     * this point are not part of this payload. The snapshot is removed from the live list here.
     */
    private void flushIfFull() {
        if (events.size() >= 20) {
            List<JsonObject> sendData = new ArrayList<>(events.size());
            sendData.addAll(events);
            // remove(Object) drops the first equal element, so two identical entries in the
            // snapshot remove two entries from the buffer.
            for (JsonObject sent : sendData) {
                events.remove(sent);
            }
            Scheduler.Worker worker = Schedulers.io().createWorker();
            worker.schedule(()->{
                BigData bigData = createPayload(sendData);
                Gson gson = new Gson();
                String content = gson.toJson(bigData);
                sendPayload(content, false);
                // Reached once sendPayload has subscribed the request, not when the request
                // completes.
                worker.unsubscribe();
            });
        }
    }

    /**
     * Serializes the whole buffer and passes it to CacheIntentService, which merges it with the
     * file on its own thread; the in-memory buffer is left as it is.
     */
    public void persistEvents() {
        Gson gson = new Gson();
        String content = gson.toJson(events);
        CacheIntentService.start(context, content);
    }

    /**
     * Overwrites the whole file with the bytes of the platform default charset.
     */
    private void writeCache(String cacheData) {
        try {
            FileOutputStream fos = new FileOutputStream(cachePath);
            fos.write(cacheData.getBytes());
            fos.close();
            Logger.debug(TAG, " cache data done");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, " cache data error");
        }
    }


    /**
     * Double-checked locking on the volatile field builds a single instance; only the first
     * caller's context is used and later contexts are ignored.
     */
    public static BigDataTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (BigDataTracker.class) {
                if (instance == null) {
                    instance = new BigDataTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * On an io worker, appends the entries already in the file to body and writes the combined
     * list back; cached text that fails to parse is logged and replaced by body alone.
     */
    private void cacheWithOldData(List<JsonObject> body) {
        // 缓存旧数据
        Logger.debug(TAG, "+cacheWithOldData");
        Schedulers.io().createWorker().schedule(()->{

            String json = readCacheFile();
            if (!StringUtils.isEmpty(json)) {
                Gson gson = new Gson();
                List<JsonObject> cachedEvents = null;
                try {
                    cachedEvents = gson.fromJson(json, List.class);
                    body.addAll(cachedEvents);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            cacheEvents(body);
        });
    }

    public void trackEvent(String eventId) {
        addEvent(eventId, null);
    }

    /**
     * Same as flush, but without asking the server for URLs after the upload.
     */
    public void flushWithoutUrlRefresh() {
        flushInternal(false);
    }

    /**
     * eventId must be non-null because it is upper-cased, so "app_start" is stored as "APP_START".
     * The caller's map gets the common fields added in place, and those overwrite any caller keys
     * with the same name. Every value is stored as a string through String.valueOf, so 5 becomes
     * "5" and null becomes "null".
     */
    private void addEvent(String eventId, Map<String, Object> map) {
        JsonObject entry = new JsonObject();
        entry.addProperty("event_id", eventId.toUpperCase());
        Map<String, Object> paramMap = map == null ? new ArrayMap<>() : map;
        addCommonFields(paramMap);
        for (Map.Entry<String, Object> entyty : paramMap.entrySet()) {
            entry.addProperty(entyty.getKey(), String.valueOf(entyty.getValue()));
        }
        events.add(entry);
        Logger.debug(TAG, " add event ---> " + entry + " messageBody size ---> " + events.size());
    }

    private void saveRecommendUrl(String recommendBaseUrl) {
        SharedPreferences sp = context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("recommendUrl", recommendBaseUrl);
        editor.apply();
    }

    private void saveBigDataUrl(String baseUrl) {
        SharedPreferences sp = context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bigdataUrl", baseUrl);
        editor.apply();
    }

    @Override
    public void track(String eventName) {
        // Passes a new map because addEvent writes the common fields into the map it receives.
        trackWithParams(eventName, new ArrayMap<>());
    }

    @Override
    public void trackWithParams(String eventName, Map<String, Object> params) {
        addEvent(eventName, params);
        flushIfFull();
    }

    @Override
    public void flush() {
        // A manual flush also asks the server for URLs again after the upload answers, whether the
        // upload succeeded or failed.
        flushInternal(true);
    }

    private void addCommonFields(Map<String, Object> map) {
        map.put("occurrence_time", System.currentTimeMillis());
        map.put("phone_timezone", TimeZoneUtils.getTimeZone());
        // Logged-out users are sent as userid "0" with an empty username.
        map.put("userid", StringUtils.isEmpty(UserSession.userId) ? "0" : UserSession.userId);
        map.put("username", StringUtils.isEmpty(UserSession.userName) ? "" : UserSession.userName);
        map.put("app_country_code", AppCredentials.appKey);
        map.put("app_language_code", AppCredentials.appSecret);
        map.put("robot_country_code", "");
        map.put("robot_language_code", "");
    }

    private void sendPayload(String bigdataBody, boolean isSendManual) {
        // Callers remove the sent events from the buffer when taking the snapshot. The payload
        // string is then the only copy, even when it is empty or no URL is known.
        if (StringUtils.isEmpty(bigdataBody)) {
            return;
        }
        // Without a stored data URL the payload is not sent; a URL request is started instead.
        boolean flag = restoreBaseUrls();
        if (!flag) {
            requestServerUrls();
            return;
        }
        Logger.debug(TAG, "Prepare to send data:" + bigdataBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bigdataBody);
        BigDataServiceFactory.createService().sendData(body)
                .map(new ResponseTransformer())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BigDataCallback<Void>(context, false) {
                    @Override
                    public void onSuccess(Void response) {
                        // Any successful upload deletes the whole cache file.
                        boolean delete = new File(cachePath).delete();
                        Logger.debug(TAG, " send data success, delete file " + delete);
                        if (isSendManual)
                            requestServerUrls();
                    }

                    @Override
                    public void onRequestError(ApiError error) {
                        if (isSendManual)
                            requestServerUrls();
                        // The error callback only counts failures; the failed payload is not
                        // queued again, and at the limit the whole live buffer is cleared.
                        if (retryCount == MAX_RETRY_COUNT) {
                            Logger.error(TAG, " network status is bad, clear all data !");
                            if (events != null && events.size() > 0) {
                                events.clear();
                            }
                            retryCount = 0;
                        } else {
                            retryCount += 1;
                        }
                    }
                });
    }


    /**
     * Keeps the unsent events in the cache file for the next start.
     */
    public void stop() {
        // Nothing is written when the buffer is empty, so an existing cache file is left
        // untouched.
        if (!events.isEmpty()) {
            persistEvents();
        }
    }
}
