/*
 * Shows one inflated tab view per ViewPagerTabInfo as children of a LinearLayout, draws a filled
 * bar under the current tab, and keeps the selected tab and a ViewPager in step. bindTabs must run
 * before selection, layout with a non-zero tab, or drawing with tabs, because it supplies the
 * viewPager that those paths dereference. bindTabs also supplies the tab list and the child ids,
 * which are tabIdBase plus the index. Clicks go through BigDataAspect wrapped in a TabClickAdvice
 * that calls selectTabForView, focus changes select the focused child, and setScrollOffset slides
 * the bar while paging. setCurrentTab restyles the old and new tabs, hides the new tab's tips icon
 * and moves the pager.
 */
package com.obrinex.base.ui.viewpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

import java.util.List;

/**
 * A TitleIndicator specializes in displaying titles of the items of a
 * ViewPager with an indicator for the currently active page.
 */
public class TitleFlowIndicator extends LinearLayout implements OnClickListener, OnFocusChangeListener {

    private static final String TAG = "TitleFlowIndicator";

    /**
     * Used in pixels when the attribute is missing, and by the one-argument constructor.
     */
    private static final float DEFAULT_LINE_HEIGHT = 4.0f;
    /**
     * Color of both footer paints when no footerColorFrg attribute is given.
     */
    private static final int DEFAULT_FOOTER_COLOR = 0xFFFFC445;
    /**
     * Default height in pixels of the bar that onDraw fills at the bottom edge.
     */
    private static final float DEFAULT_TRIANGLE_HEIGHT = 15f;

    /**
     * Built once by the static initializer, then reused for the join point made on each click.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    private Paint strokePaint;
    /**
     * The paint that onDraw fills the bar with.
     */
    private Paint trianglePaint;
    /**
     * Colors for unselected and selected titles. Either may be null, and applyTextColor then
     * leaves the title color as it is.
     */
    private ColorStateList textColor;
    private ColorStateList textSelectedColor;
    /**
     * Title sizes in pixels. The normal size is 0 when unset, and addTab then keeps the layout's
     * size. The selected size defaults to the normal one.
     */
    private float textSizeNormal;
    private float textSizeSelected;
    private float footerLineHeight;
    private float footerTriangleHeight;

    private LayoutInflater inflater;
    private boolean focusPending = false;

    private Context context;
    /**
     * Pager scroll position in pixels. onDraw subtracts the current page's start from it to slide
     * the bar.
     */
    private int scrollOffset = 0;
    /**
     * Reused and rewound on each draw so onDraw does not allocate.
     */
    private Path indicatorPath = new Path();
    private int currentTab = 0;
    /**
     * Null until bindTabs; onDraw, onLayout and setCurrentTab dereference it.
     */
    private ViewPager viewPager;

    private final int tabIdBase = 0x00FFFF00; // Added to a tab's index to form its view id.
    private boolean changeOnClick = true;
    private List<ViewPagerTabInfo> tabs;
    /**
     * Reset by bindTabs and incremented by each addTab, so the n-th added tab gets id tabIdBase +
     * n.
     */
    private int nextTabId = 0;
    private int tabWidth = 0;
    /**
     * Size of the list given to bindTabs; 0 before that, which sends onDraw to its full-width
     * branch.
     */
    private int tabCount = 0;

    static {
        // Runs once when the class loads, so the static part exists before any click.
        initJoinPoints();
    }

    /**
     * No attributes are read here, so the colors stay null, the sizes and bar height stay 0, and
     * no focus listener is set.
     */
    public TitleFlowIndicator(Context c) {
        super(c);
        // Must be set before initPaints, which gets the LayoutInflater from it.
        this.context = c;
        initPaints(DEFAULT_LINE_HEIGHT, DEFAULT_FOOTER_COLOR);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TitleIndicator.java", TitleFlowIndicator.class);
        // Describes the execution of a public void onClick(View v), which each click's join point
        // refers to.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.obrinex.base.ui.viewpage.TitleIndicator", "android.view.View", "v", "", "void"), 299);
    }

    /**
     * Returns 0 when there is no entry for the position; addTab only sets an icon for values above
     * 0.
     */
    private int getTabIconResId(int tabPosition) {
        if (tabs != null && tabs.size() > tabPosition) {
            return tabs.get(tabPosition).getIconResId();
        }

        return 0;
    }

    private String getTabTitle(int tabPosition) {
        // Placeholder used when tabs has no entry, for example "title 3".
        String title = "title " + tabPosition;
        if (tabs != null && tabs.size() > tabPosition) {
            title = tabs.get(tabPosition).getTitle();
        }
        return title;
    }

    private boolean shouldShowTips(int tabPosition) {
        if (tabs != null && tabs.size() > tabPosition) {
            return tabs.get(tabPosition).showTips;
        }
        return false;
    }

    /**
     * Set the current tab.
     */
    public synchronized void selectTab(int tabIndex) {
        // Returns early for the current index, so after setDisplayedPage(2) a call to selectTab(2)
        // changes nothing visible.
        if (currentTab == tabIndex) {
            return;
        }
        setCurrentTab(tabIndex);
        invalidate();
    }

    /**
     * Returns whether a click on a tab changes the current tab.
     */
    public boolean getChangeOnClick() {
        return changeOnClick;
    }

    /**
     * Count the titles in the actual Indicator.
     */
    public int getTabCount() {
        // Counts child views rather than list entries; setCurrentTab and onFocusChange check their
        // bounds against this count.
        return this.getChildCount();
    }

    /**
     * Selection happens when the aspect runs the closure, not directly in this method.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
            // Wraps the indicator, the view and the join point so the aspect can run the
            // selection, and also passes it the view.
            BigDataAspect.getAspect().aroundClickAsync(new TabClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable thrown) {
            // Lets a checked Throwable from the aspect propagate unchanged without declaring it.
            throw rethrow(thrown);
        }
    }

    /**
     * Draw the footer marker under the current tab.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate the marker left and right positions
        final float leftX;
        final float rightX;
        // One page of scroll is taken as the indicator's width plus the pager margin, divided
        // among the tabs with integer division. Example: width 300, three tabs, margin 0,
        // currentTab 1. tabWidth is 100. At scrollOffset 300 the shift is 0 and the bar spans 100
        // to 200. At 450 the shift is 150/3 = 50 and it spans 150 to 250.
        if (tabCount != 0) {
            tabWidth = getWidth() / tabCount;
            leftX = currentTab * tabWidth + 0.0f + (scrollOffset - currentTab * (getWidth() + viewPager.getPageMargin())) / tabCount;
            rightX = (currentTab + 1) * tabWidth - 0.0f + (scrollOffset - currentTab * (getWidth() + viewPager.getPageMargin())) / tabCount;
        } else {
            // With no tabs bound, the bar spans the whole width shifted by the raw offset, and
            // viewPager is not touched.
            tabWidth = getWidth();
            leftX = currentTab * tabWidth + 0.0f + scrollOffset;
            rightX = (currentTab + 1) * tabWidth - 0.0f + scrollOffset;
        }

        final Path path = indicatorPath;
        path.rewind();
        // The bar runs from footerTriangleHeight above the bottom edge to one pixel below it.
        path.moveTo(leftX, (getHeight() - footerTriangleHeight) + 1);
        path.lineTo(rightX, (getHeight() - footerTriangleHeight) + 1);
        path.lineTo(rightX, getHeight() + 1);
        path.lineTo(leftX, getHeight() + 1);
        path.close();
        canvas.drawPath(path, trianglePaint);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the indicator itself gains focus, it hands focus on to the child for currentTab.
        if (v == this && hasFocus && getTabCount() > 0) {
            /*
             * When the indicator gets focus, pass it on to the current tab.
             */
            getChildAt(currentTab).requestFocus();
            return;
        }

        // A child that gains focus becomes current, which also moves the pager.
        if (hasFocus) {
            final int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                if (getChildAt(i) == v) {
                    setCurrentTab(i);

                    break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Rebuilds the offset when a non-first tab was set before any scroll was reported.
        // Example: width 300, margin 10, tab 2 gives 620.
        if (scrollOffset == 0 && currentTab != 0) {
            scrollOffset = (getWidth() + viewPager.getPageMargin()) * currentTab;
        }
    }

    /**
     * Sets whether a click on a tab changes the current tab.
     */
    public void setChangeOnClick(boolean changeOnClick) {
        this.changeOnClick = changeOnClick;
    }

    public synchronized void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored. The previous currentTab is deselected first when it
        // still indexes a child view.
        if (currentTab < 0 || currentTab >= getTabCount())
            return;
        // de-select the previous tab
        View currentView = getChildAt(this.currentTab);
        if (currentView != null) {
            currentView.setSelected(false);
            applyTextSize(currentView, false);
            applyTextColor(currentView, false);
        }

        // set the new tab
        this.currentTab = currentTab;
        // Cannot be null here, because the range check ran against the child count.
        View newSelected = getChildAt(this.currentTab);
        newSelected.setSelected(true);
        applyTextSize(newSelected, true);
        applyTextColor(newSelected, true);
        ((ImageView) newSelected.findViewById(R.id.tab_title_tips)).setVisibility(View.GONE);
        // Keeps the pager on the same index; needs bindTabs to have set viewPager.
        viewPager.setCurrentItem(this.currentTab);
        invalidate();
    }

    /**
     * Stores the index only: no restyling, pager move or redraw happens. The next layout may
     * derive scrollOffset from it.
     */
    public void setDisplayedPage(int position) {
        currentTab = position;
    }

    /**
     * Needs context already assigned. Called by both constructors.
     */
    private void initPaints(float footerLineHeight, int footerColor) {
        strokePaint = new Paint();
        strokePaint.setStyle(Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(footerLineHeight);
        strokePaint.setColor(footerColor);

        trianglePaint = new Paint();
        trianglePaint.setStyle(Style.FILL_AND_STROKE);
        trianglePaint.setColor(footerColor);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A LinearLayout skips onDraw by default; without this call the bar would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * Sizes are raw pixels, matching what getDimension returned.
     */
    private void applyTextSize(View view, boolean selected) {
        ((TextView) view.findViewById(R.id.tab_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                selected ? textSizeSelected : textSizeNormal);
    }

    /**
     * Set the scroll offset of the pager and redraw.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        invalidate();
    }

    /**
     * Focusable, with itself as listener, so onFocusChange also sees the indicator's own focus.
     */
    public TitleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setOnFocusChangeListener(this);

        this.context = context;

        // Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);

        int footerColor = a.getColor(R.styleable.TitleIndicator_footerColorFrg, DEFAULT_FOOTER_COLOR);
        textColor = a.getColorStateList(R.styleable.TitleIndicator_textColorFrg);
        textSelectedColor = a.getColorStateList(R.styleable.TitleIndicator_textSelectedColorFrg);
        textSizeNormal = a.getDimension(R.styleable.TitleIndicator_textSizeNormalFrg, 0);
        // The selected size falls back to the normal size just read.
        textSizeSelected = a.getDimension(R.styleable.TitleIndicator_textSizeSelectedFrg, textSizeNormal);
        footerLineHeight = a.getDimension(R.styleable.TitleIndicator_footerLineHeightFrg, DEFAULT_LINE_HEIGHT);
        footerTriangleHeight =
                a.getDimension(R.styleable.TitleIndicator_footerTriangleHeightFrg, DEFAULT_TRIANGLE_HEIGHT);

        initPaints(footerLineHeight, footerColor);

        // Releases the TypedArray after every attribute has been read.
        a.recycle();
    }

    /**
     * Rebuilds all tabs, restarting ids at tabIdBase. An index outside the new list is ignored by
     * setCurrentTab, which leaves currentTab unchanged and no tab styled as selected.
     */
    public void bindTabs(int index, List<ViewPagerTabInfo> tabs, ViewPager viewPager) {
        removeAllViews();
        this.viewPager = viewPager;
        this.tabs = tabs;
        this.tabCount = tabs.size();
        nextTabId = 0;
        for (int i = 0; i < tabCount; i++) {

            addTab(i, getTabTitle(i), getTabIconResId(i), shouldShowTips(i));
        }
        // Runs setCurrentTab rather than selectTab, so the starting tab is styled even when it
        // already equals currentTab.
        setCurrentTab(index);
        invalidate();
    }

    /**
     * pos must index an existing child, since getChildAt returns null otherwise.
     */
    public void setTipsVisible(int pos, boolean visible) {
        ImageView tips = (ImageView) getChildAt(pos).findViewById(R.id.tab_title_tips);
        if (visible) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    /**
     * Provides a view for the tab label
     */
    protected void addTab(int index, String text, int iconResId, boolean showTips) {
        View tabView;
        // The first two tabs use one layout and later tabs another. Both must contain tab_title
        // and tab_title_tips.
        if (index < 2) {
            tabView = inflater.inflate(R.layout.title_flow_indicator, this, false);
        } else {
            tabView = inflater.inflate(R.layout.title_flow_indicator_v2, this, false);
        }
        TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_title);
        ImageView tips = (ImageView) tabView.findViewById(R.id.tab_title_tips);

        if (textColor != null)
            tabTextView.setTextColor(textColor);

        if (textSizeNormal > 0)
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);

        tabTextView.setText(text);
        if (iconResId > 0) {
            tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        if (showTips)
            tips.setVisibility(View.VISIBLE);
        else
            tips.setVisibility(View.GONE);

        tabView.setId(tabIdBase + nextTabId++);
        tabView.setOnClickListener(this);

        // Inflating with this as the parent and attachToRoot false gives
        // LinearLayout.LayoutParams, so the cast holds.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(tabView);
    }

    /**
     * Maps a view id back to an index. An id outside the tab range gives an index that
     * setCurrentTab ignores.
     */
    static final void selectTabForView(TitleFlowIndicator indicator, View v, JoinPoint joinPoint) {
        indicator.setCurrentTab(v.getId() - indicator.tabIdBase);
    }

    private void applyTextColor(View view, boolean selected) {
        ColorStateList color = selected ? textSelectedColor : textColor;
        if (color != null)
            ((TextView) view.findViewById(R.id.tab_title)).setTextColor(color);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown. The RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
