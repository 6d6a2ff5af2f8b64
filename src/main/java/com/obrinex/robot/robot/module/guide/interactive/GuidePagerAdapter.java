/*
 * Supplies a list of fragments to a FragmentPagerAdapter, one page per entry in list order; a null
 * list gives no pages.
 */
package com.obrinex.robot.robot.module.guide.interactive;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GuidePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentList;



    public GuidePagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);

        // The list is stored as given, without copying.
        fragmentList = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList != null ? fragmentList.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragmentList != null ? fragmentList.size() : 0;
    }
}
