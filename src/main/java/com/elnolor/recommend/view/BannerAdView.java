/*
 * A banner that fills the screen width, takes its height from the ad's aspect ratio, loads the ad
 * image with Glide and reports show, click and close events to an optional listener. The
 * constructor runs initView, which inflates the layout and calls loadAd; loadAd calls show when an
 * ad exists, and show records the showing in ProfileStore. Because a listener is usually attached
 * after construction, setOnAdListener replays the shown event if show has already run.
 */
package com.elnolor.recommend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrinex.utils.KeyboardUtils;
import com.elnolor.recommend.R;
import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.profile.AdManager;
import com.elnolor.recommend.profile.AdSizeUtils;
import com.elnolor.recommend.profile.ProfileStore;
import com.elnolor.recommend.view.listener.AdEventListener;
import com.elnolor.recommend.view.listener.AdView;

/**
 * 功能:横幅广告
 */
public class BannerAdView extends RelativeLayout implements View.OnClickListener, AdView {
    private ImageView imageView;
    private View closeButton;
    private AdData adData;
    /**
     * This is only ever set to true, so a listener attached later still receives the shown event.
     */
    private boolean shown = false;
    private AdEventListener listener;
    private String locId;

    public BannerAdView(Context context, String locId) {
        super(context);
        this.locId = locId;
        initView();
    }

    @Override
    public void loadAd(String loc_id) {
        // The ad is fetched again even though initView already looked it up; a null result leaves
        // the banner empty and skips show.
        adData = AdManager.getInstance().getAd(loc_id);
        if (adData == null) {
            return;
        }
        // initView assigns imageView before it calls loadAd, so this check matters only for other
        // callers. Only the first resource's image is displayed.
        if (imageView != null) {
            Glide.with(RecommendManager.getInstance().getContext())
                    .load(adData.getResource().get(0).getReal_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

        show();
    }

    protected void initView() {
        // The layout is inflated without attaching it, so it can be added below with the computed
        // height.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.adview_horizontal, this, false);
        // Height is the screen width divided by the aspect ratio, e.g. 1080 px / 3 = 360 px. The ad
        // is looked up first so its own ratio is used.
        adData = AdManager.getInstance().getAd(locId);
        int height = (int) (KeyboardUtils.getDisplayMetrics(RecommendManager.getInstance()
                .getContext()).widthPixels / AdSizeUtils.getAspectRatio(adData, 3));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.height = height;
        addView(layout, layoutParams);
        closeButton = layout.findViewById(R.id.ad_close);
        imageView = layout.findViewById(R.id.adview_image);

        // Both the image and the close button route through onClick, which tells them apart by
        // view id.
        closeButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        loadAd(locId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adview_image) {
            if (listener != null && adData != null) {
                listener.onAdClicked(adData, adData.getResource().get(0));
            }
        } else if (id == R.id.ad_close) {
            // Closing removes the inflated layout, so the banner stays in place but empty. The
            // close is reported only when a listener and an ad are present.
            removeAllViews();
            invalidate();
            if (listener != null && adData != null) {
                listener.onAdClosed(adData, adData.getResource().get(0));
            }
        }
    }

    @Override
    public void setOnAdListener(AdEventListener listener) {
        this.listener = listener;
        // This replays the shown event for the first resource to a listener attached after the ad
        // was shown.
        if (shown) {
            if (listener != null) {
                this.listener.onAdShown(adData, adData.getResource().get(0));
            }
        }
    }

    @Override
    public void show() {
        shown = true;
        // ProfileStore records this ad as shown; loadAd reaches this line only with a non-null ad.
        ProfileStore.markShown(adData);
        if (listener != null) {
            this.listener.onAdShown(adData, adData.getResource().get(0));
        }
    }
}
