/*
 * A TextScrollerV2 whose items are inflated from the scroll_item layout, a text plus an indicator
 * view, and fill the parent's height. bindItem sets the text style and the indicator's visibility
 * together, both at creation with item 0 selected and on every selection change.
 */
package com.obrinex.robot.view.slidescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinex.robot.R;

public class TextScrollerV3 extends TextScrollerV2 {

    public TextScrollerV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected View createItemView(String text, int i) {
        ViewGroup container = (ViewGroup) View.inflate(getContext(), R.layout.scroll_item, null);
        TextView tv = container.findViewById(R.id.tv_scroll_item);
        tv.setText(text);
        bindItem(container, 0, i);
        return container;
    }

    @Override
    protected TextView getTextView(int i) {
        if (itemViews == null || i >= itemViews.size()) {
            return null;
        }
        ViewGroup vg = (ViewGroup)itemViews.get(i);
        return vg.findViewById(R.id.tv_scroll_item);
    }

    @Override
    protected void updateItem(int position, int i) {
        if (itemViews == null || itemViews.size() < position) {
            return;
        }

        ViewGroup container = (ViewGroup)itemViews.get(i);
        bindItem(container, position, i);
    }

    protected void bindItem(ViewGroup container, int position, int i) {
        TextView tv = container.findViewById(R.id.tv_scroll_item);
        View indicator = container.findViewById(R.id.v_scroll_item);
        applyStyle(tv, i == position);
        // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected items
        // keep the same layout.
        indicator.setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
    }
}
