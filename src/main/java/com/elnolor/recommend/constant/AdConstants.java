/*
 * Groups constants for ad data: a resource count limit, the loc_id key, profile file locations and
 * display category codes.
 */
package com.elnolor.recommend.constant;

/**
 * @desc： 广告数据常量
 */
public class AdConstants {
    public static final int MAX_RESOURCE_COUNT = 200;

    public static final String LOC_ID_KEY = "loc_id";

    public static class ProfileConfig {
        public static final String PROFILE_PATH_PREFIX = "/elnolor/globalapp/profile/";
        public static final String ASSET_PROFILE_URL = "file:///android_asset/profile";
        public static final String ACTIVE_PROFILE_FILE = "active.conf";
        public static final String DEFAULT_PROFILE_PATH = "profile/default.conf";

    }

    /**
     * AdFactory maps TYPE_1 to a splash view and TYPE_2 to a dialog, while TYPE_0 has no branch
     * there and so yields no view.
     */
    public static class DisplayCategory {
        public static final String TYPE_0 = "0";
        public static final String TYPE_1 = "1";
        public static final String TYPE_2 = "2";
    }
}
