/*
 * Stores a MapInfo in the app cache directory using Java serialization. The map object goes to one
 * file. A per-robot String index goes to another, holding the map id, piece and grid sizes, pixel
 * width, the map file's name, one CRC per piece, and a save flag. setCacheDir must run first;
 * until then readObject returns null and writeObject throws IOException. saveMapInfo writes the
 * map file, then the index with flag "1"; loadMapInfo reads the index back and opens the map file
 * it names only when that flag is "1".
 */
package com.obrinex.robot.map.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;

public class MapCacheHelper {

    private static final String TAG = "CacheMapInfoHelper";
    /**
     * Ends with a separator, so file names are appended directly.
     */
    private static String cacheDir;

    public final static String CACHE_FILE_PREFIX = "cache_map_";


    public final static String SAVE_KEY = "save";
    public final static String MAP_ID_KEY = "map_Id";
    public final static String COLUMN_PIECE_KEY = "column_piece";
    public final static String ROW_PIECE_KEY = "row_piece";
    public final static String ROW_GRID_KEY = "row_grid";
    public final static String COLUMN_GRID_KEY = "column_grid";
    public final static String PIXEL_WIDTH_KEY = "pixelWidth";
    public final static String FILE_NAME_KEY = "file_name";
    public final static String CRC_KEY = "crc";


    public static void setCacheDir(Context context) {
        cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
    }


    /**
     * With no cache directory or file name, returns null without reading. A missing file makes
     * FileInputStream throw FileNotFoundException.
     */
    public static Object readObject(String filename) throws IOException, ClassNotFoundException {
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(filename)) {
            return null;
        }
        File file = new File(cacheDir + filename);
        FileInputStream fis = new FileInputStream(file);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object cached = ois.readObject();
            ois.close();
            return cached;
        } finally {
            fis.close();
        }
    }

    /**
     * The index lives in CACHE_FILE_PREFIX plus the robot name. Any read failure or any content
     * that is not a HashMap gives null.
     */
    public static HashMap<String, String> loadCacheMap(String robotName) {
        try {
            Object o = readObject(CACHE_FILE_PREFIX + robotName);
            if (o instanceof HashMap) {
                return (HashMap<String, String>) o;
            }
        } catch (Exception e) {
            Logger.info(TAG, "load cache map baseinfo fail 1");
            return null;
        }
        Logger.info(TAG, "load cache map baseinfo fail 2");
        return null;
    }

    public static void saveMapInfo(final String robotName, final MapInfo info) {
        if (StringUtils.isEmpty(robotName) || info == null || info.mapId == -1 || info.buffer == null) {
            return;
        }
        Logger.info(TAG, "start save " + Calendar.getInstance().getTimeInMillis());
        final HashMap<String, String> map = new HashMap<>();
        // The background thread reads and writes the clone, not info.
        final MapInfo copy = info.clone();
        map.put(SAVE_KEY, String.valueOf(0));
        map.put(MAP_ID_KEY, String.valueOf(copy.mapId));
        map.put(COLUMN_PIECE_KEY, String.valueOf(copy.column_piece));
        map.put(ROW_PIECE_KEY, String.valueOf(copy.row_piece));
        map.put(ROW_GRID_KEY, String.valueOf(copy.row_grid));
        map.put(COLUMN_GRID_KEY, String.valueOf(copy.column_grid));
        map.put(PIXEL_WIDTH_KEY, String.valueOf(copy.pixelWidth));
        // Robot name "r1" with mapId 7 gives "cache_map_r17"; the index itself goes to
        // "cache_map_r1".
        final String fileName = CACHE_FILE_PREFIX + robotName + copy.mapId;
        map.put(FILE_NAME_KEY, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "start save thread " + Calendar.getInstance().getTimeInMillis());
                try {
                    // For each piece i, the fresh getPieceCrc32(i) is stored in copy.crc32[i] and
                    // in the index under key "0", "1", and so on.
                    for (int i = 0; i < copy.crc32.length; i++) {
                        String newCrc = String.valueOf(copy.getPieceCrc32(i));
                        if (copy.crc32[i] == null || !copy.crc32[i].equals(newCrc)) {
                            copy.crc32[i] = newCrc;
                        }
                        map.put(String.valueOf(i), newCrc);
                        Logger.info(TAG, "cache map " + i + " " + newCrc);
                    }
                    // The map file is written before the index, so if this write fails the index
                    // file is not rewritten.
                    writeObject(fileName, copy);
                    map.put(SAVE_KEY, String.valueOf(1));
                    writeObject(CACHE_FILE_PREFIX + robotName, map);
                    Logger.info(TAG, "cache map ok " + Calendar.getInstance().getTimeInMillis());
                } catch (IOException e) {
                    Logger.error(TAG, "cache map fail " + Calendar.getInstance().getTimeInMillis());
                }
            }
        }).start();
    }

    /**
     * Needs an index with save flag "1"; returns null when the flag is missing, the named file
     * fails to read, or the file holds something other than a MapInfo.
     */
    public static MapInfo loadMapInfo(HashMap<String, String> cache) {
        if (cache != null && "1".equals(cache.get(SAVE_KEY))) {
            String fileName = cache.get(FILE_NAME_KEY);
            try {
                Object o = readObject(fileName);
                if (o instanceof MapInfo) {
                    Logger.info(TAG, "load cache map ok");
                    return (MapInfo) o;
                }
            } catch (Exception e) {
                Logger.info(TAG, "load cache map fail 1");
            }
        }
        Logger.info(TAG, "load cache map fail 2");
        return null;
    }

    /**
     * Deletes the map file named in the index, then the index itself; nothing is deleted when the
     * index cannot be loaded or is empty.
     */
    public static void deleteMapCache(String robotName) {
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(robotName)) return;
        HashMap<String, String> cache = MapCacheHelper.loadCacheMap(robotName);
        if (cache == null || cache.size() == 0) return;
        String cacheFileName = cache.get(FILE_NAME_KEY);
        if (!StringUtils.isEmpty(cacheFileName)) {
            File file = new File(cacheDir + cacheFileName);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
        File file = new File(cacheDir + CACHE_FILE_PREFIX + robotName);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }


    /**
     * Overwrites any existing file; empty parameters throw instead of returning.
     */
    public static void writeObject(String filename, Object object) throws IOException {
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(filename)) {
            throw new IOException("empty file param");
        }
        File file = new File(cacheDir + filename);
        FileOutputStream fs = new FileOutputStream(file, false);
        try {
            ObjectOutputStream os = new ObjectOutputStream(fs);
            os.writeObject(object);
            os.flush();
            os.close();
        } finally {
            fs.close();
        }
    }
}
