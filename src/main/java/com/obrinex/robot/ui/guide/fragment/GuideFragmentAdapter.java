package com.obrinex.robot.ui.guide.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages are the fragments in the list passed in, by index.
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public GuideFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> arrayList) {
        super(fragmentManager);
        this.fragments = arrayList;
    }

    @Override
    public Fragment getItem(int i) {
        ArrayList<Fragment> arrayList = this.fragments;
        // A null list yields null for every position.
        return arrayList != null ? arrayList.get(i) : null;
    }

    @Override
    public int getCount() {
        ArrayList<Fragment> arrayList = this.fragments;
        // With no list there are zero pages, matching the null returned above.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }
}
