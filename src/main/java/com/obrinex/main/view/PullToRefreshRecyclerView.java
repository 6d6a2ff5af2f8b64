/*
 * Adapts the pull-to-refresh base to a vertically scrolling RecyclerView. The base asks
 * isReadyForPullStart and isReadyForPullEnd whether a pull may begin. Both answer from the
 * adapter's item count and from the positions and edges of the first and last attached children.
 * An optional empty view is placed in the base's wrapper and, on every layout pass, shown or
 * hidden depending on whether the adapter has items.
 */
package com.obrinex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private View emptyView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style, AnimationStyle secondStyle) {
        super(context, mode, style, secondStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * The base wraps whatever this returns. The XML attributes are passed on so the inner
     * RecyclerView is set up from the same layout tag.
     */
    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    /**
     * With no adapter or no items, a pull from the bottom is always allowed. Otherwise the last
     * attached child must be the adapter's final item and its bottom must not reach past the
     * list's bottom. With 10 items, for example, the last child must be at position 9 and fully
     * shown.
     */
    private boolean isLastItemVisible() {

        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();

        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            if (getLastVisiblePosition() >= getRefreshableView().getAdapter().getItemCount() - 1) {
                final View lastVisibleChild = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
                return lastVisibleChild.getBottom() <= getRefreshableView().getBottom();
            }
        }
        return false;
    }

    /**
     * Returns -1 when no child is attached, which never matches position 0 in isFirstItemVisible.
     */
    private int getFirstVisiblePosition() {
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        if (firstVisibleChild != null) {
            return getRefreshableView().getChildAdapterPosition(firstVisibleChild);
        }
        return -1;
    }

    /**
     * Uses child index childCount - 1; with no children the lookup finds nothing and -1 is
     * returned.
     */
    private int getLastVisiblePosition() {

        View lastVisibleChild = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        if (lastVisibleChild != null) {
            return getRefreshableView().getChildAdapterPosition(lastVisibleChild);
        }
        return -1;
    }

    /**
     * A pull from the top needs position 0 to be attached with its top edge at or below the list's
     * top, so a first item scrolled partly out of view blocks the pull.
     */
    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();

        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        } else {
            if (getFirstVisiblePosition() == 0) {
                if (getRefreshableView().getChildAt(0).getTop() < getRefreshableView().getTop()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A view can have only one parent, so it is detached from any current parent before being
     * added to the wrapper. Making it clickable keeps taps on the empty view from reaching the
     * views behind it.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();

        if (null != newEmptyView) {
            newEmptyView.setClickable(true);

            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }

            refreshableViewWrapper.addView(newEmptyView);
        }
        this.emptyView = newEmptyView;
    }

    /**
     * Runs after the base lays out its children, so the empty view's visibility follows the
     * adapter's current item count on every layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != emptyView) {
            final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
            emptyView.setVisibility(null == adapter || adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
