package com.obrinex.robot.multilang.ids;

import android.content.Context;
import android.util.Log;

import com.obrinex.robot.multilang.LangLoader;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.multilang.MultiLangLoadResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads the language files from assets/lang/common and assets/lang/atom. Each file is one JSON
 * object of "key": "text" pairs, named after the language (EN.json, ZH_CN.json, ...).
 */
public class MultiLangLoader implements LangLoader {

    private static final String TAG = "MultiLangLoader";
    static final String COMMON_ASSETS_DIR = "lang/common/";
    static final String ATOM_ASSETS_DIR = "lang/atom/";

    private static MultiLangLoader instance;

    private final Map<String, String> commonTexts = new HashMap<>();
    private final Map<String, String> atomTexts = new HashMap<>();

    public static synchronized MultiLangLoader getInstance() {
        if (instance == null) {
            instance = new MultiLangLoader();
        }
        return instance;
    }

    @Override
    public String getCommonString(String key) {
        String value = commonTexts.get(key);
        return value != null ? value : key;
    }

    @Override
    public String[] getCommonStrings(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getCommonString(keys[i]);
        }
        return values;
    }

    @Override
    public String getAtomString(String key) {
        String value = atomTexts.get(key);
        return value != null ? value : key;
    }

    @Override
    public String[] getAtomStrings(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getAtomString(keys[i]);
        }
        return values;
    }

    @Override
    public String getString(String key) {
        String value = atomTexts.get(key);
        if (value == null) {
            value = commonTexts.get(key);
        }
        return value != null ? value : key;
    }

    @Override
    public synchronized void reset() {
        commonTexts.clear();
        atomTexts.clear();
    }

    @Override
    public MultiLangLoadResult loadCommonLanguage(Context context, Language lang) {
        return loadCommonLanguageByName(context, fileName(lang));
    }

    @Override
    public MultiLangLoadResult loadCommonLanguageByName(Context context, String fileName) {
        return load(context, COMMON_ASSETS_DIR + fileName, commonTexts);
    }

    @Override
    public MultiLangLoadResult loadAtomLanguage(Context context, Language lang) {
        return loadAtomLanguageByName(context, fileName(lang));
    }

    @Override
    public MultiLangLoadResult loadAtomLanguageByName(Context context, String fileName) {
        return load(context, ATOM_ASSETS_DIR + fileName, atomTexts);
    }

    private static String fileName(Language lang) {
        return lang.name() + ".json";
    }

    /**
     * A file that is missing or unreadable leaves the texts loaded before.
     */
    private synchronized MultiLangLoadResult load(Context context, String path, Map<String, String> texts) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Map<String, String> loaded = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                loaded.put(key, json.getString(key));
            }
            texts.clear();
            texts.putAll(loaded);
            return MultiLangLoadResult.SUCCESS;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "=== language file " + path + " can't load: " + e.getMessage());
            return MultiLangLoadResult.NOT_FOUND;
        }
    }
}
