/*
 * Holds the location id strings that callers pass to RecommendManager.showAd or getAd to choose an
 * ad slot.
 */
package com.elnolor.recommend.constant;

/**
 * @desc： 广告点位常量
 */
public class AdPosition {
    public static final String LAUNCH_AD = "ad_launch";
    public static final String MAIN_POP_AD = "ad_main_pop";
    public static final String ROBOT_LIST_AD = "ad_robotlist_horizontal";
}
