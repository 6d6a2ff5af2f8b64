/*
 * ViewPager adapter over a list of prebuilt page views that reports page clicks by position
 * through PageClickListener. instantiateItem detaches a view from any earlier parent, adds it to
 * the pager and returns the view itself as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes the view again. setViews and clearViews swap or empty the list
 * and notify the pager.
 */
package com.obrinex.base.ui.banner;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private ArrayList<View>  views;

    public BannerPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (views != null && views.size() > 0) ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public interface PageClickListener {
        void onClick(int position);
    }

    private PageClickListener clickListener;

    public BannerPagerAdapter(ArrayList<View> views, PageClickListener clickListener) {
        this.views = views;
        this.clickListener = clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position into range. With 3 views, position 4 maps to 1, and a negative
        // remainder such as -1 is shifted to 2.
        int newPosition = position % views.size();
        if (newPosition < 0) {
            newPosition = newPosition + views.size();
        }
        View v = views.get(newPosition);
        try {

            // A View can have only one parent, so a view still attached elsewhere is removed
            // before addView.
            ViewParent vp = v.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(v);
            }
            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        v.setOnClickListener(v1 -> {
            if (clickListener != null) {
                // The listener receives the position the pager passed in, not the wrapped index.
                clickListener.onClick(position);
            }
        });
        return v;
    }

    public void clearViews() {
        if (views != null) {
            // Clears the stored list in place, which is the same list object the caller handed to
            // the constructor or setViews.
            views.clear();
        }
        notifyDataSetChanged();
    }

}
