/*
 * Reports ad shown, clicked and closed events to the big-data tracker, each as a named event that
 * carries the resource id. Load notifications are ignored. Subclasses reuse the stored context and
 * add behavior on top, as the jump listener does for clicks.
 */
package com.elnolor.recommend.view;

import android.content.Context;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Resource;
import com.elnolor.recommend.view.listener.AdEventListener;

import java.util.HashMap;

public class AdStatListener implements AdEventListener {
    /**
     * The context is protected so subclasses can use it, for example to start a jump.
     */
    protected Context context;

    public AdStatListener(Context context) {
        this.context = context;
    }

    /**
     * Load notifications produce no tracking event.
     */
    @Override
    public void onAdLoaded(String str) {
    }

    @Override
    public void onAdShown(AdData ad, Resource resource) {
        // The resource must be non-null because its id is read directly; the same holds for click
        // and close.
        HashMap<String, Object> uv = new HashMap<>();
        uv.put("resource_id", resource.getResource_id());
        BigDataTracker.getInstance(context).trackWithParams("recommend_resource_show", uv);
    }

    @Override
    public void onAdClicked(AdData ad, Resource resource) {
        HashMap<String, Object> uv = new HashMap<>();
        uv.put("resource_id", resource.getResource_id());
        BigDataTracker.getInstance(context).trackWithParams("recommend_resource_click", uv);
    }

    @Override
    public void onAdClosed(AdData ad, Resource resource) {
        HashMap<String, Object> uv = new HashMap<>();
        uv.put("resource_id", resource.getResource_id());
        BigDataTracker.getInstance(context).trackWithParams("recommend_resource_close", uv);
    }
}
