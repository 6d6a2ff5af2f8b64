/*
 * Process-wide singleton that keeps the current language, a map from translation keys to text read
 * from JSON files, and the list of bound views whose text it rewrites. init must run first: it
 * stores the Context, restores the saved language and country from preferences, copies the bundled
 * raw JSON resources into the app's files directory and loads the map. switchLanguage later
 * reparses a file and, on success, sets the new language, refreshes the bound views, notifies the
 * callbacks and saves the choice. The inner LanguageHelper and CountryHelper read the outer
 * Context to turn codes into display names taken from string arrays.
 */
package com.obrinex.globalapp.multilang.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinex.globalapp.multilang.R;
import com.obrinex.globalapp.multilang.locale.LocaleUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.file.AssetReader;
import com.obrinex.utils.file.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the translation file, then refreshes the text of the bound views.
 */

public class LanguageManager {

    /**
     * Preference key under which the chosen language is saved, then read back by init.
     */
    private static final String LANGUAGE_KEY = "currentLanguage";

    /**
     * Language as given by callers; it names the translation file under the files directory and is
     * upper-cased for locale and area-code choices.
     */
    private String currentLanguage = "";
    private static LanguageManager instance;

    /**
     * Set by init; every method that reads files, resources or preferences depends on it, so init
     * must come before them.
     */
    private Context context;

    /**
     * Refilled in place by parseTranslations, so callers holding the map from getTranslations see
     * the new values.
     */
    private HashMap<String, String> translations = new HashMap<>();

    /**
     * Bindings added by ViewInjector and rewritten by refreshViews.
     */
    private List<ViewBinding> items = new ArrayList<>();

    private List<CallbackEntry> callbacks = new ArrayList<>();

    private LanguageHelper languageHelper = new LanguageHelper();

    private CountryHelper countryHelper = new CountryHelper();

    /**
     * Synchronized so that concurrent first calls create a single instance; the instance is never
     * cleared.
     */
    public static synchronized LanguageManager getInstance() {
        if (instance == null)
            instance = new LanguageManager();
        return instance;
    }

    private String getLanguage() {
        return currentLanguage;
    }

    private boolean loadTranslationFile(String language) {
        // For language "fr" this reads the file named fr in the files directory. If it has
        // content, it is parsed and true is returned whatever the parse result; otherwise the
        // bundled raw resource is parsed and false is returned, even though the map was filled.
        String json = FileUtils.readFile(context, context.getFilesDir().getAbsolutePath() + "/" + language);
        if (!TextUtils.isEmpty(json)) {
            parseTranslations(json);
            return true;
        } else {
            loadBundledTranslations(language);
            return false;
        }
    }

    private void loadBundledTranslations(String language) {
        String languageFile = "";
        // One fixed language value selects the bundled zh_cn resource; every other value,
        // including languages that have their own copied file, loads en.
        if ("".equals(language))
            languageFile = AssetReader.readRaw(context.getApplicationContext(), R.raw.zh_cn);
        else
            languageFile = AssetReader.readRaw(context.getApplicationContext(), R.raw.en);
        parseTranslations(languageFile);
    }

    /**
     * Copies each bundled raw translation resource into the files directory so they can be read as
     * files; runs from init and again when switchLanguage cannot parse a file.
     */
    private void copyAssets() {
        FileUtils.copyRaw(context, R.raw.zh_cn, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.en, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.de, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.es, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.fr, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.it, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.ja, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.ko, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.pt, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.ms, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.ru, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.th, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.zh_tw, context.getFilesDir().getAbsolutePath() + "");
        FileUtils.copyRaw(context, R.raw.he, context.getFilesDir().getAbsolutePath() + "");
    }

    public boolean switchLanguage(String language) {
        // Tries the file named after the language, then a fixed fallback path, and parses the
        // first non-empty one. If neither parses, the resources are copied again and
        // loadTranslationFile is retried: when it finds the file the language is applied, and
        // otherwise every callback gets onFailure. True is returned only when applyLanguage ran.
        String json = FileUtils.readFile(context, context.getFilesDir().getAbsolutePath() + "/" + language);
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readFile(context, context.getFilesDir().getAbsolutePath() + "");
        }
        if (!TextUtils.isEmpty(json) && parseTranslations(json)) {
            if (callbacks != null) {
                applyLanguage(language);
                return true;
            }
        } else {
            copyAssets();
            if (loadTranslationFile(language)) {
                if (callbacks != null) {
                    applyLanguage(language);
                    return true;
                }
            } else if (callbacks != null) {
                notifyFailure();
            }
        }
        return false;
    }

    private void applyLanguage(String language) {
        // The language is set before views refresh and callbacks run, so callbacks that read
        // getUpperLanguage see the new value; saving to preferences comes last.
        currentLanguage = language;
        refreshViews();
        notifySuccess();
        PreferenceUtils.putString(context, LANGUAGE_KEY, currentLanguage);
    }

    public void applyCurrentLocale(Context context) {
        applyLocaleFlag(context, currentLanguage.toUpperCase());
    }

    private void notifyFailure() {
        for (CallbackEntry callbackEntry : callbacks) {
            callbackEntry.getCallback().onFailure();
        }
    }

    private void notifySuccess() {
        for (CallbackEntry callbackEntry : callbacks) {
            callbackEntry.getCallback().onSuccess();
        }
    }

    private void applyLocaleFlag(Context context, String languageCode) {
        // One fixed code selects locale mode 0 in LocaleUtils, and every other code shares mode 1.
        if (languageCode.equals("")) {
            LocaleUtils.applyLocale(context, 0);
        } else {
            LocaleUtils.applyLocale(context, 1);
        }
    }

    /**
     * if you bind some values but want to switch language, this method is helpful
     */
    public void refreshViews() {
        // Looks up each binding's key in the current map, and a missing key gives null text. The
        // EditText test must come before the TextView cast because EditText is a TextView.
        // EditText bindings call setHint when their action is "setHint" and setText otherwise. Any
        // view that is not a TextView throws ClassCastException, which is printed, and the loop
        // goes on.
        for (ViewBinding viewBinding : items) {
            if (translations != null) {
                if (viewBinding.getView() instanceof EditText) {
                    String text = translations.get(viewBinding.getKey());
                    if (viewBinding.getAction().equals("setHint")) {
                        try {
                            ((EditText) viewBinding.getView()).setHint(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ((EditText) viewBinding.getView()).setText(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        ((TextView) viewBinding.getView()).setText(translations.get(viewBinding.getKey()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Country and language both come from the primary locale of the current resource
     * configuration.
     */
    private static String getDeviceCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();

    }

    private static String getDeviceLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Inner class, so getLanguageName can use the outer Context; init stores the upper-cased
     * current language in it.
     */
    public class LanguageHelper {

        private String languageCode = "";

        public LanguageHelper setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public Boolean isLanguageCodeEmpty() {
            return languageCode.equals("");
        }

        public String getLanguageName() {
            // Parallel arrays: the name at the index of the matching code is returned. The match
            // is case-sensitive against the stored code, and no match returns an empty string.
            String[] languageCodes = context.getResources().getStringArray(R.array.languages_code);
            String[] languageNames = context.getResources().getStringArray(R.array.languages_name);
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].equals(languageCode)) {
                    return languageNames[i];
                }
            }
            return "";
        }
    }

    /**
     * Holds the country code set by init, but getCountryName reads the saved preference instead,
     * so the two can differ after setCountryCode.
     */
    public class CountryHelper {

        private String countryCode = "";

        public CountryHelper setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public Boolean isCountryCodeEmpty() {
            return countryCode.equals("");
        }

        /** Mainland China ("CN") runs the domestic screens (SMS login, mobile registration). */
        public boolean isDomestic() {
            // Case-insensitive, so "cn" also matches.
            return "CN".equalsIgnoreCase(countryCode);
        }

        public String getSavedCountryCode() {
            return PreferenceUtils.getString(context, "countryCode", "");
        }


        public String getCountryName(Context context) {
            return findCountryName(context, getSavedCountryCode());
        }

        private String findCountryName(Context context, String countryCode) {
            // Each area-code entry is split on ':' and its first field compared with the code;
            // with a hypothetical entry "CN:China" and code "CN", the result is "China". Which
            // array is searched depends on the current language, through getAreaCodes.
            String[] areaCodes = getAreaCodes(context);
            for (int i = 0; i < areaCodes.length; i++) {
                String[] split = areaCodes[i].split(":");
                if (countryCode.equals(split[0])) {
                    return split[1];
                }
            }
            return "";
        }
    }

    public LanguageHelper getLanguageHelper() {
        return languageHelper;
    }

    public String getUpperLanguage() {
        return currentLanguage.toUpperCase();
    }

    public List<CallbackEntry> getCallbacks() {
        return callbacks;
    }

    public HashMap<String, String> getLanguageMap() {
        return getTranslations();
    }

    public HashMap<String, String> getTranslations() {
        return translations;
    }

    public List<ViewBinding> getItems() {
        return items;
    }

    private Boolean parseTranslations(String json) {
        try {
            // Re-decodes the platform-default bytes as UTF-8 before parsing. The map is cleared
            // only after the JSON object is built, so malformed JSON leaves the previous
            // translations in place. Every value must be a JSON string, because of the cast to
            // String.
            json = new String(json.getBytes(), "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            translations.clear();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = (String) jsonObject.get(key);
                translations.put(key, value);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void addCallback(String key, LoadCallback callback) {
        // Appends with no duplicate check; each entry is called on every later success or failure,
        // and only the list returned by getCallbacks can remove one.
        callbacks.add(new CallbackEntry(key, callback));
    }

    public void unregisterView(String key) {
        // Removes only the first binding with a matching key, and others with that key stay.
        // Finding it first and removing it after the loop avoids changing the list while iterating
        // it.
        ViewBinding vb = null;
        for (ViewBinding mvb : items) {
            if (mvb.getKey().equals(key)) {
                vb = mvb;
                break;
            }
        }
        if (vb != null) {
            items.remove(vb);
        }
    }

    public CountryHelper getCountryHelper() {
        return countryHelper;
    }

    public String[] getAreaCodes(Context context) {
        String[] areaCodes = null;
        // One fixed upper-cased language selects the cn_area_code array; every other language gets
        // en_area_code.
        if ("".equals(getUpperLanguage())) {
            areaCodes = context.getResources().getStringArray(R.array.cn_area_code);
        } else {
            areaCodes = context.getResources().getStringArray(R.array.en_area_code);
        }
        return areaCodes;
    }

    public void init(Context context) {
        // Order matters. The context is stored before any file or preference call, the raw files
        // are copied before loadTranslationFile reads them, and the language is set before the
        // locale flag is applied. The country lookup passes the same preference as its own
        // default, so it yields whatever is saved under countryCode and writes it back unchanged.
        this.context = context;
        currentLanguage = PreferenceUtils.getString(context, LANGUAGE_KEY, getDefaultLanguage(context));
        getLanguageHelper().setLanguageCode(currentLanguage.toUpperCase());
        copyAssets();
        loadTranslationFile(getLanguage());
        String country = PreferenceUtils.getString(this.context, "countryCode", getCountryHelper().getSavedCountryCode());
        getCountryHelper().setCountryCode(country);
        PreferenceUtils.putString(this.context, "countryCode", country);
        PreferenceUtils.putString(this.context, LANGUAGE_KEY, currentLanguage);
        applyLanguageFlag(currentLanguage.toUpperCase());

    }

    public void applyLanguageFlag(String s) {
        applyLocaleFlag(context, s);
    }

    public static String getDefaultLanguage(Context context) {
        // Ignores its argument and returns a fixed constant, used by init when no language has
        // been saved.
        return "";
    }

}
