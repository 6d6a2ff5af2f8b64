/*
 * Keeps the active ad profile for the current user as a JSON file under the external cache
 * directory, and answers lookups from the in-memory copy. load reads that file into the shared
 * profile field. saveAd replaces one location's entry in memory and rewrites the whole file. clear
 * drops only the in-memory copy and leaves the file on disk.
 */
package com.elnolor.recommend.profile;

import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Profile;
import com.elnolor.recommend.bean.Resource;
import com.obrinex.bigdatapoint.config.UrlConfig;
import com.obrinex.utils.log.Logger;
import com.obrinex.utils.file.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class ActiveProfileStore extends ProfileStore {

    private final String logTag = "ActiveProfile";

    /**
     * The path includes the user id, so each user reads and writes a separate active.conf.
     */
    private String activeProfilePath() {
        return RecommendManager.getInstance().getContext().getExternalCacheDir().getAbsolutePath() + "/sampleco/globalapp"
                + "/profile/"
                + RecommendManager.getInstance().getUserId()
                + File.separator + "active.conf";
    }

    @Override
    protected boolean isLocalFileValid(String url) {
        File file = new File(url);
        // A cached resource is valid only if its file exists and is longer than 200 bytes; the
        // inherited getAd removes resources that fail this.
        return file.exists() && file.length() > 200;
    }

    @Override
    public void load() {
        Lock lock = this.lock.readLock();
        lock.lock();
        File file = new File(activeProfilePath());
        try (FileReader reader = new FileReader(file)) {
            // A missing or malformed file leaves the previous profile unchanged and is only
            // logged.
            this.profile = new Gson().fromJson(reader, Profile.class);
        } catch (IOException | JsonParseException e) {
            Logger.log(logTag,"load error : " + file.getAbsolutePath());
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected String getBaseUrl() {
        return UrlConfig.getDownloadFileUrl();
    }

    public synchronized void clear() {
        this.profile = null;
    }


    public Resource findResource(String cfgId, String resId) {
        if (this.profile == null) {
            return null;
        }
        AdData targetAds = null;
        // The loop does not stop at the first match, so when several entries share a location id
        // the last one is used.
        for (AdData ads : this.profile.getUser_data()) {
            if (cfgId.equals(ads.getLoc_id())) {
                targetAds = ads;
            }
        }
        if (targetAds == null) {
            return null;
        }
        List<Resource> resources = targetAds.getResource();
        if (resources == null) {
            return null;
        }
        for (Resource res : resources) {
            if (res.getResource_id().equals(resId)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public synchronized void saveAd(AdData data) {
        if (data == null || data.getLoc_id() == null){
            return;
        }
        // Existing entries for the same location are removed first, so afterwards the profile
        // holds exactly one entry for data's location.
        if (profile != null) {
            List<AdData> data_arr = profile.getUser_data();
            Iterator<AdData> it = data_arr.iterator();
            while (it.hasNext()) {
                AdData ad = it.next();
                if (data.getLoc_id().equals(ad.getLoc_id())) {
                    it.remove();
                }
            }
        } else {
            profile = new Profile();
            List<AdData> user_data = new ArrayList<>();
            profile.setUser_data(user_data);
        }
        profile.getUser_data().add(data);
        // The JSON is built before the write lock is taken, and the file is overwritten with the
        // whole profile rather than appended to.
        String profileJson = new Gson().toJson(profile);
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            File file = new File(activeProfilePath());
            FileUtils.createFileIfNotExists(file);
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file))) {
                writer.write(profileJson);
                writer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
    }
}
