/*
 * A frameless dialog fragment that shows one ad, chosen by a location id passed through its
 * arguments. onCreate reads the id and looks up the ad, and dismisses itself if there is none.
 * onViewCreated records the showing, sizes the ad container from the ad's aspect ratio once layout
 * has run, loads the image with Glide and wires content and close clicks to the listener. The
 * listener must be set before the view is created to receive the shown event, because the event is
 * not replayed later.
 */
package com.elnolor.recommend.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnolor.recommend.R;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.profile.AdManager;
import com.elnolor.recommend.profile.AdSizeUtils;
import com.elnolor.recommend.profile.ProfileStore;
import com.elnolor.recommend.view.listener.AdEventListener;
import com.elnolor.recommend.view.listener.AdView;

public class DialogAdFragment extends DialogFragment implements AdView, View.OnClickListener {
    private String locId;
    private AdEventListener listener;
    private AdData adData;
    private ImageView contentImage;
    private ImageView closeImage;

    /**
     * Use this factory so the location id travels in the arguments bundle, which the framework
     * restores when it recreates the fragment.
     */
    public static DialogAdFragment newInstance(String locId) {
        Bundle args = new Bundle();
        args.putString("loc_id", locId);
        DialogAdFragment fragment = new DialogAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks on both the image and the close button are ignored.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ad_content) {
            listener.onAdClicked(adData, adData.getResource().get(0));
        } else if (id == R.id.ad_close) {
            // The dialog is dismissed first, then the close is reported for the first resource.
            dismiss();
            listener.onAdClosed(adData, adData.getResource().get(0));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frameless style together with the no-title window feature in onCreateView leaves
        // only the inflated layout visible.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_No_Frame);
        Bundle args = getArguments();
        locId = args.getString("loc_id");
        adData = AdManager.getInstance().getAd(locId);
        // With no ad the fragment dismisses itself; onViewCreated checks for null again, so
        // nothing is bound if the view is still created.
        if (adData == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_adview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (adData == null) {
            return;
        }

        // The showing is recorded in ProfileStore before the views are wired.
        show();

        contentImage = view.findViewById(R.id.ad_content);
        closeImage = view.findViewById(R.id.ad_close);
        ViewGroup adView = view.findViewById(R.id.ad_view);
        // Posting defers the sizing until the container has been measured, since getWidth returns
        // zero before layout. For example, a width of 710 px with a returned ratio of 0.71, the
        // value passed here, gives a height of 1000 px.
        adView.post(() -> {
            int height = (int) (adView.getWidth() / AdSizeUtils.getAspectRatio(adData, 0.71f));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adView.getLayoutParams();
            lp.height = height;
            adView.invalidate();
            adView.updateViewLayout(contentImage, contentImage.getLayoutParams());
            String url = adData.getResource().get(0).getReal_url();
            // The image load is posted again so that it runs after the new height has been
            // applied.
            adView.post(() -> Glide.with(getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(contentImage));
        });

        closeImage.setOnClickListener(this);
        contentImage.setOnClickListener(this);

        // This is the only point where the shown event reaches the listener.
        if (listener != null) {
            listener.onAdShown(adData, adData.getResource().get(0));
        }
    }


    @Override
    public void setOnAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String locId) {
        // the dialog loads its ad in onCreate
    }

    @Override
    public void show() {
        // Only the ProfileStore record happens here; onViewCreated notifies the listener.
        ProfileStore.markShown(adData);
    }
}
