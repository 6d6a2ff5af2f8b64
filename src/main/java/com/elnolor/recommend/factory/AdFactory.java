/*
 * Builds the view for an ad location, choosing its type from the display category of the AdData
 * that AdManager holds for that id. An empty id or an unknown location returns null.
 */
package com.elnolor.recommend.factory;

import android.text.TextUtils;

import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.constant.AdConstants.DisplayCategory;
import com.elnolor.recommend.profile.AdManager;
import com.elnolor.recommend.view.BannerAdView;
import com.elnolor.recommend.view.DialogAdFragment;
import com.elnolor.recommend.view.SplashAdView;
import com.elnolor.recommend.view.listener.AdView;

public class AdFactory {
    public static AdView createAdView(String locId) {
        if (TextUtils.isEmpty(locId)) {
            return null;
        }
        AdData adData = AdManager.getInstance().getAd(locId);
        if (adData == null) {
            return null;
        }

        // Category "1" gives SplashAdView, "2" gives DialogAdFragment and "3" (a literal, not a
        // constant) gives BannerAdView. Any other category returns null, and a null category
        // throws NullPointerException here. Both views built with a context take
        // RecommendManager's context.
        if (adData.getLoc_display_category().equals(DisplayCategory.TYPE_1)) {
            return new SplashAdView(RecommendManager.getInstance().getContext() ,locId);
        } else if (adData.getLoc_display_category().equals(DisplayCategory.TYPE_2)) {
            return DialogAdFragment.newInstance(locId);
        } else if (adData.getLoc_display_category().equals("3")) {
            return new BannerAdView(RecommendManager.getInstance().getContext() ,locId);
        }
        return null;
    }
}
