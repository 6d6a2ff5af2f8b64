/*
 * Callbacks through which an ad view reports loading, showing, clicking and closing of an ad and
 * its resource.
 */
package com.elnolor.recommend.view.listener;

import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Resource;

public interface AdEventListener {
    void onAdLoaded(String str);

    void onAdShown(AdData ad, Resource resource);

    void onAdClicked(AdData ad, Resource resource);

    void onAdClosed(AdData ad, Resource resource);
}
