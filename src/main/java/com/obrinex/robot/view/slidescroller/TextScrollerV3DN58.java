/*
 * Built like TextScrollerV3, but items come from scroll_item_dn58 with an ImageView indicator.
 * Normal and selected colours are the same, so only text size, weight and the indicator mark the
 * selection. bindItem restyles each item at creation with item 0 selected and again on every
 * selection.
 */
package com.obrinex.robot.view.slidescroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.R;

public class TextScrollerV3DN58 extends TextScrollerV2 {

    public TextScrollerV3DN58(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both colours are the same, so applyStyle never changes the text colour between states.
        normalColor = Color.parseColor("#cbaa7a");
        selectedColor = Color.parseColor("#cbaa7a");
    }


    @Override
    protected View createItemView(String text, int i) {
        ViewGroup container = (ViewGroup) View.inflate(getContext(), R.layout.scroll_item_dn58, null);
        TextView tv = container.findViewById(R.id.tv_scroll_item);
        tv.setText(text);
        // bindItem then calls applyStyle, which sets the colour again from normalColor or
        // selectedColor.
        tv.setTextColor(getResources().getColor(R.color.color_cbaa7a));
        bindItem(container, 0, i);
        return container;
    }

    /**
     * The text is looked up inside each container so that updateTextStyles and the base styling
     * reach it.
     */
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
        ImageView indicator = container.findViewById(R.id.v_scroll_item);
        applyStyle(tv, i == position);
        // INVISIBLE keeps the indicator's space, so item layouts do not shift when the selection
        // moves.
        indicator.setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
    }
}
