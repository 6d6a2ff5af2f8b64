/*
 * A full-screen splash ad with an image and a skip control whose label comes from the translation
 * table under the key splash_skip. The constructor runs initView, which inflates the layout, wires
 * clicks and calls loadAd. loadAd fetches the ad, loads the image of its first resource with Glide
 * and sets the shown flag, and the constructor then calls show to record the showing in
 * ProfileStore. A listener attached afterwards gets the shown event through setOnAdListener.
 */
package com.elnolor.recommend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.utils.StringUtils;
import com.elnolor.recommend.R;
import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.profile.AdManager;
import com.elnolor.recommend.profile.ProfileStore;
import com.elnolor.recommend.view.listener.AdEventListener;
import com.elnolor.recommend.view.listener.AdView;

/**
 * 功能:开屏广告adview
 */
public class SplashAdView extends RelativeLayout implements View.OnClickListener, AdView {
    private ImageView imageView;
    private View skipButton;
    private TextView timeText;

    private AdData adData;
    private AdEventListener listener;
    /**
     * Set by loadAd and cleared on skip, this flag decides whether setOnAdListener replays the
     * shown event.
     */
    private boolean shown = false;
    private String locId;

    public SplashAdView(Context context, String locId) {
        super(context);
        this.locId = locId;
        initView();
        // show runs after initView even when loadAd found no ad, in which case markShown receives
        // null.
        show();
    }

    //加载广告
    @Override
    public void loadAd(String loc_id) {
        adData = AdManager.getInstance().getAd(loc_id);
        if (adData == null) {
            return;
        }
        if (imageView != null) {
            Glide.with(RecommendManager.getInstance().getContext())
                    .load(adData.getResource().get(0).getReal_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        // The flag is set even before any listener exists, so the shown event can be replayed
        // later.
        shown = true;
        if (listener != null) {
            listener.onAdShown(adData, adData.getResource().get(0));
        }
    }

    //初始化布局
    protected void initView() {

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.adview_screen, this, false);
        // The layout is attached with default parameters and fills the view as the layout file
        // defines.
        addView(layout);

        imageView = layout.findViewById(R.id.adview_image);
        skipButton = layout.findViewById(R.id.ad_skip);
        timeText = layout.findViewById(R.id.adview_time);

        skipButton.setOnClickListener(this);
        timeText.setText(StringUtils.nullToEmpty(
                LanguageManager.getInstance().getTranslations().get("splash_skip")));
        imageView.setOnClickListener(this);
        loadAd(locId);
    }

    //广告监听
    @Override
    public void onClick(View v) {

        // Without a listener, both skip and image clicks do nothing.
        if (null == listener) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ad_skip) {
            // Clearing the flag means a listener attached after a skip receives no shown event.
            shown = false;
            listener.onAdClosed(adData, adData.getResource().get(0));
        } else if (id == R.id.adview_image) {
            listener.onAdClicked(adData, adData.getResource().get(0));
        }
    }

    @Override
    public void setOnAdListener(AdEventListener listener) {
        this.listener = listener;
        // The shown event is replayed only when loadAd found an ad and no skip has happened.
        if (shown) {
            if (listener != null) {
                this.listener.onAdShown(adData, adData.getResource().get(0));
            }
        }
    }

    @Override
    public void show() {
        ProfileStore.markShown(adData);
    }
}
