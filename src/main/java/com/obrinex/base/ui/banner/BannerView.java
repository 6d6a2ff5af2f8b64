/*
 * Banner widget that lays a ViewPager over a bottom-centred row of radio-button dots and can
 * advance pages on a timer. setUrls builds one Glide-loaded ImageView per URL and passes them to
 * setViews. setViews installs a fresh BannerPagerAdapter, rebuilds one dot per page and starts the
 * loop when there are two or more pages and an interval is set. The pager's page-change listener
 * forwards selections to OnPageSelectedListener and checks the matching dot. setLoopInterval has
 * to be called before setViews, because only setViews starts the loop.
 */
package com.obrinex.base.ui.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obrinex.base.R;
import com.obrinex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

    private ViewPager                mViewPager;
    private RadioGroup               mIndicatorGroup;
    /**
     * Auto-advance delay in milliseconds; 0 means no auto-advance.
     */
    private int                      loopInterval        = 0;
    private OnPageSelectedListener   pageChangeListener;
    private OnBannerItemClickListener itemClickListener;
    /**
     * Holds the list last given to setViews; loopRunnable uses its size to find the last page.
     */
    List<View> views = new ArrayList<>();
    Handler    handler = new Handler();
    /**
     * Moves forward one page and wraps after the last; with 3 views, item 2 goes to 0. It re-posts
     * itself through the View's own postDelayed rather than through handler.
     */
    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {// 处理要执行的方法
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem == views.size() - 1) {
                mViewPager.setCurrentItem(0, true);
            } else {
                mViewPager.setCurrentItem(currentItem + 1, true);
            }
            postDelayed(this, loopInterval);
        }
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public BannerView(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }


    /**
     * Converts seconds to milliseconds, so 3 gives 3000.
     */
    public void setLoopInterval(int loopSeconds) {
        loopInterval = loopSeconds * 1000;
    }


    public void setOnChangeListener(OnPageSelectedListener changeListener) {
        pageChangeListener = changeListener;
    }

    public void setOnItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUrls(List<String> urls) {
        // A null or empty list is ignored, leaving the current pages and loop as they were.
        if (urls != null && urls.size() > 0) {
            List<View> views = new ArrayList<>();
            for (String url : urls) {
                ImageView view = new ImageView(getContext());
                Glide.with(getContext()).load(url).into(view);
                views.add(view);
            }
            setViews(views);
        }
    }

    /**
     * 设置点击图片、初始化列表并开启轮播
     *
     * @param views 图片列表
     */
    public void setViews(List<View> views) {
        this.views = views;
        // The adapter gets its own copy of the list, so later changes to the caller's list do not
        // reach the pager.
        mViewPager.setAdapter(new BannerPagerAdapter(new ArrayList<View>(views),
                position -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
        ));
        mIndicatorGroup.removeAllViews();
        // Stops any running loop before possibly starting a new one, so only one chain of posts is
        // active.
        stopLoop();
        // A single page gets no dots and no loop.
        if (views.size() > 1) {
            for (int i = 0; i < views.size(); i++) {
                RadioButton button = new RadioButton(getContext());
                button.setClickable(false);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        DensityUtils.dp2px(getContext(), 20.0F),
                        DensityUtils.dp2px(getContext(), 20.0F));
                button.setButtonDrawable(R.drawable.ic_slide_point_selector);
                mIndicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
                mIndicatorGroup.addView(button, params);
            }
            ((RadioButton) mIndicatorGroup.getChildAt(0)).setChecked(true);
            if (loopInterval > 0) {
                startLoop(loopInterval);
            }
        }
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    /**
     * The pager is added before the indicator, so the dots draw above the pages.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initViewPager(context, attrs);
        initIndicator(context, attrs);
    }


    private void initViewPager(Context context, AttributeSet attrs) {
        mViewPager = new ViewPager(context, attrs);
        // The view's own attrs, when present, are reused for the pager and its layout params.
        ViewPager.LayoutParams params = attrs != null
                ? new ViewPager.LayoutParams(context, attrs) : new ViewPager.LayoutParams();
        mViewPager.setLayoutParams(params);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
                // Dots exist only when setViews built two or more, which matches this check.
                if (mIndicatorGroup != null && mIndicatorGroup.getChildCount() > 1) {
                    // Keeps the index within the dot count; with 4 dots, position 5 would check
                    // dot 1.
                    int dotIndex = position % mIndicatorGroup.getChildCount();
                    View child = mIndicatorGroup.getChildAt(dotIndex);
                    if (child instanceof RadioButton) {
                        ((RadioButton) child).setChecked(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addView(mViewPager);
    }

    private void initIndicator(Context context, AttributeSet attrs) {
        mIndicatorGroup = new RadioGroup(context, attrs);
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        radioParams.gravity = Gravity.BOTTOM;
        mIndicatorGroup.setLayoutParams(radioParams);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the dots at the bottom centre, over the pager.
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(mIndicatorGroup, indicatorParams);
    }

    private void startLoop(int milliSecond) {
        handler.postDelayed(loopRunnable, milliSecond);
    }

    /**
     * The first run is posted through handler and later runs through the View's queue, so both are
     * cleared.
     */
    private void stopLoop() {
        handler.removeCallbacks(loopRunnable);
        removeCallbacks(loopRunnable);
    }


    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }
}
