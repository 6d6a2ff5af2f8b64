package com.obrinex.main.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obrinex.main.fragment.GalleryImageFragment;

import java.util.ArrayList;

/** Shows one picture of a feedback full screen: urlList holds the paths, index the one tapped. */
public class GalleryImageActivity extends FragmentContainerActivity {
    private ArrayList<String> urls;
    private int index;

    @Override
    public void initExtras(Bundle extras) {
        urls = extras.getStringArrayList("urlList");
        index = extras.getInt("index", 0);
    }

    @Override
    Fragment createFragment() {
        String url = urls == null || index < 0 || index >= urls.size() ? null : urls.get(index);
        return GalleryImageFragment.newInstance(url);
    }
}
