/*
 * Pager adapter that serves a caller-supplied list of fragments by position; a null list yields
 * zero pages and null items.
 */
package com.obrinex.robot.ui.guide.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GuideFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public GuideFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within the list, because ArrayList.get throws for any index outside 0
        // to size minus 1.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }
}
