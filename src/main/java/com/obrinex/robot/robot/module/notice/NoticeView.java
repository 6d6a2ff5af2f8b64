/*
 * Builds a full-screen, paged notice overlay from an inflated layout that must hold a
 * SmoothViewpagerView and a LinearLayout for the indicator dots. Call the styling setters
 * (setButton, setBottomButton, setDefaultButton, setCloseImage) before addItem, because createPage
 * reads the button and close-image state once, when it builds each page. addItem wraps each Page's
 * view in a frame and stores it in the pages list. show() then creates the indicator views, hands
 * that same list to a NoticePagerAdapter and adds the root to the parent. Page selections redraw
 * the indicator row and go to the NoticeCallback, as do taps on the button, close images and
 * overlay.
 */
package com.obrinex.robot.robot.module.notice;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.page.Page;
import com.obrinex.robot.view.SmoothViewpagerView;

import java.util.ArrayList;
import java.util.List;

public class NoticeView {
    static final String TAG = "b";

    /**
     * Display density shared by every instance. initDensity sets it once, and scaleDp leaves
     * values unscaled while it is still 0.
     */
    protected static float density;

    protected Activity activity;
    protected FrameLayout parent;
    protected View root;
    /**
     * Expected number of pages. It sizes the indicator and close-image arrays and picks the page
     * (pageCount - 1) that gets the button; it is not compared with how many items are actually
     * added.
     */
    protected int pageCount;
    protected int layoutId;

    protected SmoothViewpagerView viewPager;
    protected LinearLayout indicatorLayout;
    /**
     * One plain View per page, created by show() and reused on every redraw of the indicator row;
     * null before show().
     */
    protected View[] indicators;
    /**
     * Frames built by addItem, in the order they were added; the pager adapter holds this same
     * list.
     */
    protected List<View> pages;
    /**
     * Drawable ids for unselected and selected dots; while indicatorDrawable is 0,
     * updateIndicators adds no dots at all.
     */
    protected int indicatorDrawable;
    protected int selectedIndicatorDrawable;
    /**
     * Pixel sizes: only the selected dot uses selectedIndicatorWidth, every dot uses
     * indicatorHeight, and indicatorMargin is applied on all four sides.
     */
    protected int indicatorWidth;
    protected int selectedIndicatorWidth;
    protected int indicatorHeight;
    protected int indicatorMargin;

    /**
     * One close ImageView per page, indexed by page number; filled only when setCloseImage runs.
     */
    protected View[] closeImages;
    protected boolean hasCloseImages;
    protected FrameLayout.LayoutParams closeImageParams;

    /**
     * Page models in the same order as pages; items.size() is the index the next added item
     * receives.
     */
    protected List<Page> items;
    /**
     * The single button view; createPage attaches it only to the last page's frame.
     */
    protected View button;
    protected boolean hasButton;
    /**
     * When true, the button's column is aligned to the bottom instead of the top.
     */
    protected boolean buttonAtBottom = false;
    protected LinearLayout.LayoutParams buttonParams;
    protected NoticeCallback listener;

    /**
     * True only from a show() that reached parent.addView until the next dismiss().
     */
    protected boolean showing = false;

    /**
     * Uses the activity's decor view as parent, so the overlay covers the whole window.
     */
    public NoticeView(@NonNull Activity activity, NoticeCallback listener, int pageCount, int layoutId, int viewPagerId, int pagerRadioId) {
        this(activity, (FrameLayout) activity.getWindow().getDecorView(),
                listener, pageCount, layoutId, viewPagerId, pagerRadioId);
    }

    /**
     * A missing id makes setClickable throw on null, and a wrong view type fails the cast. Both
     * are caught inside each try and rethrown as IllegalArgumentException naming the bad
     * parameter.
     */
    public NoticeView(@NonNull Activity activity, @NonNull FrameLayout parent, NoticeCallback listener, int pageCount, int layoutId, int viewPagerId, int pagerRadioId) {
        this.activity = activity;
        this.parent = parent;
        this.listener = listener;
        this.pageCount = pageCount;
        this.layoutId = layoutId;

        this.items = new ArrayList<Page>();
        this.pages = new ArrayList<View>();
        // Sets the shared density the first time any instance is built, so later scaleDp calls in
        // the setters can scale.
        initDensity(activity);

        root = View.inflate(activity, layoutId, null);
        if (null == root) {
            throw new IllegalArgumentException("=== Notice parameter layoutId can not find layout ===");
        }
        // A clickable root consumes taps so they do not reach views under the overlay, and it can
        // receive the handler from setCloseOnClick.
        root.setClickable(true);

        try {
            viewPager = (SmoothViewpagerView) root.findViewById(viewPagerId);
            viewPager.setClickable(true);
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    "=== Notice parameter viewPagerId can not find ViewPager ===");
        }

        try {
            indicatorLayout = (LinearLayout) root.findViewById(pagerRadioId);
            indicatorLayout.setClickable(true);
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    "=== Notice parameter pagerRadioId can not find LinearLayout ===");
        }
    }

    /**
     * With close true, a tap the clickable pager and indicator row do not take first detaches the
     * overlay and then reports onOverlayClick. With false the handler is removed and such taps are
     * just consumed.
     */
    public void setCloseOnClick(boolean close) {
        if (close) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != listener) {
                        listener.onOverlayClick();
                    }
                }
            });
        } else {
            root.setOnClickListener(null);
        }
    }

    public View getView() {
        return root;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Add pages first: the adapter is built from the pages list itself, and the indicator count
     * comes from pageCount, not from the list.
     */
    public void show() {
        if (pageCount > 0) {
            // New indicator views are made on every call; updateIndicators(0) fills the row with
            // the first dot selected.
            indicators = new View[pageCount];
            for (int i = 0; i < indicators.length; i++) {
                View indicator = new View(activity);
                indicators[i] = indicator;
            }
            updateIndicators(0);
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        NoticePagerAdapter adapter = new NoticePagerAdapter(pages);
        // Each selection redraws the indicator row for the new index, then reports that index to
        // the listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);

                if (null != listener) {
                    listener.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        // Starts on the first page, matching the dot selected above.
        viewPager.setCurrentItem(0);

        // Without a parent nothing is attached and showing stays false.
        if (null == parent) {
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parent.addView(root, lp);
        showing = true;
    }

    // Converts dp to px, rounding away from zero; returns dp unchanged until the density is known
    protected static int scaleDp(int dp) {
        if (density == 0) {
            return dp;
        }

        // With density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5; -3dp gives -4.5 - 0.5 = -5.0, so -5;
        // 1dp gives 2.0, so 2.
        return (int) (dp < 0 ? dp * density - 0.5f : (dp > 0 ? dp * density + 0.5f : 0));
    }

    /**
     * Makes one close image per expected page, all with the same drawable and shared layout
     * params; sizes and margins are in dp. A resid of 0 throws inside the loop, so with pageCount
     * 0 it goes unchecked.
     */
    public void setCloseImage(int resid, int width, int height, int marginTop, int marginRight) {
        hasCloseImages = true;
        closeImages = new View[pageCount];
        for (int i = 0; i < pageCount; i++) {
            ImageView closeView = new ImageView(activity);
            if (resid == 0) {
                throw new IllegalArgumentException("=== Notice setDefalutClose parameter drawableId can not find drawable ===");
            }
            closeView.setImageResource(resid);
            closeImages[i] = closeView;
        }
        width = scaleDp(width);
        height = scaleDp(height);
        marginTop = scaleDp(marginTop);
        marginRight = scaleDp(marginRight);
        closeImageParams = new FrameLayout.LayoutParams(width, height);
        // In a FrameLayout, RIGHT with no vertical gravity places each image in the frame's
        // top-right corner.
        closeImageParams.gravity = Gravity.RIGHT;
        closeImageParams.setMargins(0, marginTop, marginRight, 0);
    }

    /**
     * Replaces any earlier button. Width, height and margins are in dp and textSize is in sp; the
     * button is centred horizontally. It resets buttonAtBottom to false, which is why
     * setBottomButton sets it again after calling this.
     */
    public void setButton(@NonNull String text, String color, int textSize, int bgId, int width, int height, int marginTop, int marginBottom) {
        hasButton = true;
        Button button = new Button(activity);
        // A bgId of 0 or less keeps the Button's default background.
        if (bgId > 0) {
            button.setBackgroundResource(bgId);
        }
        button.setText(text);
        // A null transformation method shows the text exactly as given, without the theme's
        // all-caps transform.
        button.setTransformationMethod(null);
        if (TextUtils.isEmpty(color)) {
            // White is used when no color is given.
            button.setTextColor(Color.WHITE);
        } else {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            button.setTextColor(Color.parseColor(color));
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.button = button;

        width = scaleDp(width);
        height = scaleDp(height);
        marginTop = scaleDp(marginTop);
        marginBottom = scaleDp(marginBottom);
        buttonParams = new LinearLayout.LayoutParams(width, height);
        buttonParams.setMargins(0, marginTop, 0, marginBottom);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonAtBottom = false;
    }

    /**
     * Same as setButton with no top margin, then aligns the button's column to the bottom.
     */
    public void setBottomButton(@NonNull String text, String color, int textSize, int bgId, int width, int height, int marginBottom) {
        setButton(text, color, textSize, bgId, width, height, 0, marginBottom);
        buttonAtBottom = true;
    }

    /**
     * Sizes come from dimension resources, which are already in pixels. So scaleDp is skipped, the
     * text size is set in PX, and the button is always bottom-aligned.
     */
    public void setDefaultButton(@NonNull String text) {
        Button button = new Button(activity);
        button.setTransformationMethod(null);
        button.setBackgroundResource(R.drawable.common_button_selector);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        Resources res = activity.getResources();
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.text_56));
        this.button = button;

        int width = res.getDimensionPixelOffset(R.dimen.x852);
        int height = res.getDimensionPixelOffset(R.dimen.y155);
        int marginBottom = res.getDimensionPixelOffset(R.dimen.y55);

        buttonParams = new LinearLayout.LayoutParams(width, height);
        buttonParams.setMargins(0, 0, 0, marginBottom);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;

        hasButton = true;
        buttonAtBottom = true;
    }

    /**
     * Sizes are in dp. Does nothing when no pages are expected, since show() then creates no
     * indicators.
     */
    public void setIndicatorStyle(int resid, int selectedResid, int width, int selectedWidth, int height, int space) {
        if (pageCount == 0) {
            return;
        }

        indicatorDrawable = resid;
        selectedIndicatorDrawable = selectedResid;
        indicatorWidth = scaleDp(width);
        selectedIndicatorWidth = scaleDp(selectedWidth);
        indicatorHeight = scaleDp(height);
        indicatorMargin = scaleDp(space);
    }

    /**
     * Sizes come from resources in pixels; the dot height equals the unselected width, so
     * unselected dots are square.
     */
    public void setDefaultIndicatorStyle(int resid, int selectedResid) {
        if (pageCount == 0) {
            return;
        }

        int width = activity.getResources().getDimensionPixelSize(R.dimen.x20);
        int selectedWidth = activity.getResources().getDimensionPixelSize(R.dimen.x40);
        int space = activity.getResources().getDimensionPixelSize(R.dimen.x8);
        indicatorDrawable = resid;
        selectedIndicatorDrawable = selectedResid;
        indicatorWidth = width;
        selectedIndicatorWidth = selectedWidth;
        indicatorHeight = width;
        indicatorMargin = space;
    }

    /**
     * Only detaches the root from the parent; pages, items and the adapter are kept.
     */
    public void dismiss() {
        parent.removeView(root);
        showing = false;
    }

    /**
     * The item is told its index before its frame is built. The index is the number of items
     * already added, so the first item gets 0.
     */
    public void addItem(Page item) {
        item.updateIndicators(items.size());
        View guide = createPage(items.size(), item);
        pages.add(guide);
        items.add(item);
    }

    /**
     * Builds a full-size frame holding a vertical column: the Page's view on top, the button below
     * it on the last page only, and the page's close image, if set, layered over the column.
     */
    protected View createPage(final int page, Page item) {
        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The view returned by item.dismiss() is the page content and goes first in the column.
        parent.addView(item.dismiss());

        // The button is only placed on the last page
        if (hasButton && null != button) {
            // With pageCount 3 this is the third item added, index 2. A View can have only one
            // parent, so only one page may hold the shared button.
            if (page == pageCount - 1) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onActionClick();
                        }
                    }
                });
                LinearLayout buttonParent = new LinearLayout(activity);
                buttonParent.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams parentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Bottom gravity pushes the button to the bottom of its full-height column;
                // otherwise it sits at the top of that column.
                if (buttonAtBottom) {
                    buttonParent.setGravity(Gravity.BOTTOM);
                }
                if (null != buttonParams) {
                    buttonParent.addView(button, buttonParams);
                } else {
                    buttonParent.addView(button);
                }
                parent.addView(buttonParent, parentLp);
            }
        }

        frame.addView(parent, lp);

        // Close images are matched to pages by index, so each page has its own view and reports
        // its own page number.
        if (hasCloseImages && null != closeImages && null != closeImages[page]) {
            closeImages[page].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onCloseImageClick(page);
                    }
                }
            });

            if (null != closeImageParams) {
                frame.addView(closeImages[page], closeImageParams);
            } else {
                frame.addView(closeImages[page]);
            }
        }
        return frame;
    }

    /**
     * Rebuilds the whole row on each selection, giving the selected indicator its own drawable and
     * width. Does nothing when show() created no array.
     */
    protected void updateIndicators(int index) {
        if (null == indicators) {
            return;
        }
        // Removing every child first lets the same indicator views be added again with new layout
        // params.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            if (indicatorDrawable > 0) {
                indicators[i].setBackgroundResource(index == i ? selectedIndicatorDrawable : indicatorDrawable);
                // For index 1 of three dots, dot 1 gets the selected drawable and
                // selectedIndicatorWidth, while dots 0 and 2 get the normal ones.
                android.widget.LinearLayout.LayoutParams parms = new android.widget.LinearLayout.LayoutParams(
                        i == index ? selectedIndicatorWidth : indicatorWidth, indicatorHeight);
                parms.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
                indicatorLayout.addView(indicators[i], parms);
            }
        }
    }

    /**
     * Only the first activity seen sets the static density; later calls keep that value.
     */
    protected static void initDensity(Activity activity) {
        if (density == 0.0f) {
            density = activity.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Pages are keyed by their own view. instantiateItem adds the page view and returns it,
     * isViewFromObject compares identity, and destroyItem removes the view again. getCount reads
     * the shared list's current size.
     */
    public class NoticePagerAdapter extends PagerAdapter {

        public List<View> views;

        public NoticePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
