/*
 * Adds a ViewPager of per-mode pages on top of UICenterView's home and work panels.
 * setHomeResNames stores the arrays, builds one page per mode from them and installs a new
 * adapter, and showMode also scrolls the pager to that mode. The page index selected on the pager
 * is reported to the OnIndexChangeListener, and swiping is enabled only while such a listener is
 * set.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrinex.robot.R;
import com.obrinex.robot.view.SmoothViewPagerV2;

import java.util.ArrayList;
import java.util.List;

public class UICenterViewV2 extends UICenterView implements ViewPager.OnPageChangeListener {
    protected ModePagerAdapter pagerAdapter;
    protected SmoothViewPagerV2 pager;
    protected OnIndexChangeListener pageListener;

    public UICenterViewV2(@NonNull Context context) {
        super(context);
    }

    public UICenterViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UICenterViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_center_view_v2, this, true);
    }

    @Override
    protected void findViews() {
        // The base views are found first; swiping starts disabled until setListener supplies a
        // listener.
        super.findViews();
        pager = (SmoothViewPagerV2) findViewById(R.id.svp_mode_pager);
        pager.setCanScroll(false);
    }


    /**
     * Reads only the String arrays, so pages need data from setHomeResNames, not setHomeResIds;
     * the text colors come from the XML attributes.
     */
    protected View createModePage(int index) {
        View view = inflateModePage();
        TextView modeName = (TextView) view.findViewById(R.id.tv_mode_name);
        TextView modeIntro = (TextView) view.findViewById(R.id.tv_mode_intro);
        ImageView staticImage = (ImageView) view.findViewById(R.id.iv_static_image);
        modeName.setText(homeNames[index]);
        modeIntro.setText(homeIntros[index]);
        modeName.setTextColor(modeNameColor);
        modeIntro.setTextColor(modeIntroColor);
        staticImage.setImageResource(homeResIds[index]);
        return view;
    }

    public void selectPage(int position) {
        pager.setCurrentItem(position);
    }

    protected View inflateModePage() {
        return View.inflate(getContext(), R.layout.controller_center_mode_page, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onIndexChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A null listener turns swiping off again.
     */
    public void setListener(OnIndexChangeListener listener) {
        this.pageListener = listener;
        if(pageListener!=null) {
            pager.setCanScroll(true);
        } else {
            pager.setCanScroll(false);
        }
    }

    @Override
    public void setHomeResNames(int[] homeIds, String[] names, String[] introIds) {
        super.setHomeResNames(homeIds, names, introIds);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < homeIds.length; i++) {
            pages.add(createModePage(i));
        }
        pagerAdapter = new ModePagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void showMode(int mode, boolean raw) {
        super.showMode(mode, raw);
        pager.setCurrentItem(mode,true);
    }

    /**
     * Holds pages built in advance; instantiateItem returns the page view itself as the key, so
     * isViewFromObject is an identity check.
     */
    public class ModePagerAdapter extends PagerAdapter {
        public List<View> pages;

        public ModePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        /**
         * The page is only detached from the pager and stays in the list for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }
    }

}
