/*
 * Shows one image whose URL comes in through the fragment arguments: newInstance stores it under
 * "url", initExtras reads it back, and doBusiness loads it into the bound ImageView.
 */
package com.obrinex.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.global.app.R;
import com.obrinex.main.base.BaseMainActivity;
import com.obrinex.utils.BitmapUtils;

public class GalleryImageFragment extends BaseMainActivity {

    private String imageUrl;

    @BindView(R.id.imageview)
    ImageView mImageView;

    public static GalleryImageFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString("url", url);
        GalleryImageFragment fragment = new GalleryImageFragment();
        // Putting the URL in the arguments bundle keeps it when the fragment is recreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery_image;
    }

    @Override
    public void initExtras(Bundle args) {
        imageUrl = args.getString("url");
    }

    @Override
    public void doBusiness(Context mContext) {
        // The no_photo resource is given for both drawable arguments of loadImage.
        BitmapUtils.loadImage(mImageView,imageUrl,mContext, R.mipmap.no_photo,R.mipmap.no_photo);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void initView(View view) {
        // Fills mImageView through GalleryImageFragment_ViewBinding.
        ButterKnife.bind(this,view);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void loadData() {

    }
}
