/*
 * Builds a SlideScroller's items from strings as TextViews. The selected item is drawn larger,
 * bold and in selectedColor, and the others are drawn in normal size, weight and colour. A private
 * OnSelectListener in the base listener field restyles every item on each selection and then
 * forwards the position to the listener given through setListener. setTextList measures the widest
 * text, creates the views and hands them to setViewList. The two colours may be overridden by the
 * XML attributes normalColor and selectedColor.
 */
package com.obrinex.robot.view.slidescroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TextScroller extends SlideScroller {

    protected int normalColor = Color.parseColor("#253746");
    protected int selectedColor = Color.parseColor("#005eb8");
    protected float normalTextSize;
    protected float selectedTextSize;
    protected OnSelectListener externalListener;
    protected List<View> itemViews = new ArrayList<>();

    public TextScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class calls this both from setSelect and at the end of each slide, so styles
        // follow every change of selection.
        listener = new OnSelectListener() {
            @Override
            public void onSelect(int position) {
                for (int i = 0; i < itemViews.size(); i++) {
                    updateItem(position, i);
                }

                if (externalListener != null) {
                    externalListener.onSelect(position);
                }
            }
        };

        normalTextSize = getContext().getResources().getDimension(R.dimen.x42);
        selectedTextSize = getContext().getResources().getDimension(R.dimen.x51);
        // Items get a fixed height from a dimension instead of the base WRAP_CONTENT.
        itemHeight = (int) getContext().getResources().getDimension(R.dimen.x65);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Only attributes present in the XML change the colours, and the array is recycled after
        // reading.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextScroller, 0, 0);
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.TextScroller_normalColor) {
                normalColor = array.getColor(attr , normalColor);
            } else if (attr == R.styleable.TextScroller_selectedColor) {
                selectedColor = array.getColor(attr , selectedColor);
            }
        }
        array.recycle();
    }

    /**
     * These setters return this for chaining. New values reach only views styled afterwards, and
     * updateTextStyles re-applies them to existing items.
     */
    public TextScroller setSelectedTextSize(float size) {
        selectedTextSize = size;
        return this;
    }

    public void updateTextStyles() {
        if (itemViews == null) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            applyStyle(getTextView(i), selectIndex == i);
        }
    }

    protected TextView getTextView(int i) {
        if (itemViews == null || i >= itemViews.size()) {
            return null;
        }
        return (TextView)itemViews.get(i);
    }

    public TextScroller setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public TextScroller setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    @Override
    public void setListener(OnSelectListener listener) {
        externalListener = listener;
    }

    public void setTextList(List<String> textList) {
        if (textList == null || textList.size() == 0) {
            return;
        }
        itemViews.clear();
        // This must run before the views are created, because setViewList reads itemWidth for
        // their layout params and for centring.
        measureItemWidth(textList);
        for (int i = 0; i < textList.size(); i++) {
            View view = createItemView(textList.get(i), i);
            itemViews.add(view);
        }
        setViewList(itemViews);
    }

    public TextScroller setNormalTextSize(float size) {
        normalTextSize = size;
        return this;
    }

    protected void applyStyle(TextView tv, boolean selected) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : normalTextSize);
        tv.setTextColor(selected ? selectedColor : normalColor);
        tv.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
    }

    protected View createItemView(String text, int i) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        // Item 0 starts in the selected style, which matches the selectIndex of 0 that setViewList
        // sets.
        applyStyle(tv, i == 0);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    protected void updateItem(int position, int i) {
        TextView tv = getTextView(i);
        if (tv != null) {
            applyStyle(tv, position == i);
        }
    }

    // Widens the items so the longest text fits in its selected (bold, larger) style.
    protected void measureItemWidth(List<String> textList) {
        // Measuring with the selected size and bold weight gives the widest form of each text.
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        int w = 0;
        for (String text : textList) {
            // The extra pixel makes up for truncating the float width.
            int mw = (int)ViewUtils.getTextWidth(tv, text) + 1;
            if (mw > w) {
                w = mw;
            }
        }
        // Items only ever widen. With an itemWidth of 216, a widest text of 250 gives 250, while
        // 180 leaves 216.
        if (w > itemWidth) {
            itemWidth = w;
        }
    }


}
