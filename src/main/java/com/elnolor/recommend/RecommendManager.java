/*
 * Provides one lazily created entry point that turns a location id into an ad view. Both showAd
 * and getAd do nothing until initialize has received a non-null context, and then hand view
 * creation to AdFactory. showAd also attaches the caller's listener and adds the result to the
 * container when it is an Android View.
 */
package com.elnolor.recommend;

import android.view.View;
import android.view.ViewGroup;

import com.elnolor.recommend.base.BaseRecommendation;
import com.elnolor.recommend.factory.AdFactory;
import com.elnolor.recommend.view.listener.AdEventListener;
import com.elnolor.recommend.view.listener.AdView;

/**
 * @desc： 推荐功能门户类
 */
public class RecommendManager extends BaseRecommendation {
    private static RecommendManager instance = null;
    private static Object lock = new Object();

    private RecommendManager() {
    }

    /**
     * The instance is checked twice, outside and inside the lock, so the lock is taken only while
     * no instance exists yet.
     */
    public static RecommendManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    public void showAd(ViewGroup container,String locId,AdEventListener listener) {
        if (!initialized) {
            return;
        }

        AdView adView = AdFactory.createAdView(locId);
        if (adView == null) {
            return;
        }

        adView.setOnAdListener(listener);

        // An AdView that is not a View still gets the listener, but nothing is added to the
        // container.
        if (adView instanceof View) {
            container.addView((View) adView);
        }

    }

    /**
     * This returns null both before initialization and when the factory builds no view, and the
     * caller must attach a listener and place the view itself.
     */
    public AdView getAd(String locId) {
        if (!initialized) {
            return null;
        }
        return AdFactory.createAdView(locId);
    }

}
