/*
 * Sets up a CleanTimesPicker popup with up to three text options, each paired with a background
 * image for the picker. init must run first: it stores the items and images that itemClickListener
 * and setSelected read, and wires up the option slots. onPopupCreated captures the popup layout
 * and the help icon, which setHelpEnable needs. Option taps and help taps are reported by index
 * through OnPopActionListener.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class PopPicker extends CleanTimesPicker {
    protected int[] bgImageIds;
    protected String[] items;
    protected int itemCount;
    protected RelativeLayout popupLayout;
    protected ImageView helpView;

    protected OnPopActionListener listener;
    public PopPicker(Context context) {
        super(context);
    }

    public PopPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PopPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.pop_picker_popup;
    }

    @Override
    protected void onPopupCreated(View popupLayout) {
        this.popupLayout = (RelativeLayout) popupLayout.findViewById(R.id.rl_popup);
        helpView = (ImageView) popupLayout.findViewById(R.id.iv_help);
    }

    public View getPickerView(){
        return timesText;
    }

    /**
     * Maps a tapped option back to its index by comparing the view's text with items; with
     * duplicate labels, every matching index is reported, in order.
     */
    protected OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(text)) {
                        if(null != listener){
                            listener.onItemSelected(i);
                        }
                    }
                }
            }
        }
    };

    public void init(String[] items, int[] drawableIds, String title, int defaultIndex, OnPopActionListener listener){
        // Rejects null arrays, mismatched lengths and more than three items, because the switch
        // below has only three option slots.
        if(null == items || null == drawableIds || items.length != drawableIds.length || items.length>3){
            throw new IllegalArgumentException("initPopPicker 初始化失败");
        }
        this.items = items;
        bgImageIds = drawableIds;
        itemCount = items.length;

        this.listener = listener;
        // An index at or past itemCount falls back to 0; for example, 3 with two items selects
        // index 0.
        if(defaultIndex>=itemCount){
            defaultIndex = 0;
        }
        //自定义位置
        //暂支持最多3个选项
        for (int i = 0; i < itemCount; i++) {
            switch (i){
                case 0:
                    setFirstOption(items[i], itemClickListener);
                    break;
                case 1:
                    setSecondOption(items[i], itemClickListener);
                    break;
                case 2:
                    setThirdOption(items[i], itemClickListener);
                    break;
            }
        }
        setSelected(defaultIndex);
        setPopTitle(title);
    }

    /**
     * Marks the option as chosen and swaps the picker background to that option's image; the index
     * must lie within bgImageIds.
     */
    public void setSelected(int index){
        setDefaultChoosed(index);
        setTimesBgImg(bgImageIds[index]);
    }

    /**
     * When enabled, a tap on the help icon first dismisses a showing popup and then tells the
     * listener; when disabled, the icon is hidden and its click handler removed.
     */
    public void setHelpEnable(boolean isEnable){
        helpView.setVisibility(isEnable?View.VISIBLE:View.GONE);
        if(isEnable) {
            helpView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();

                    if(null != listener){
                        listener.onHelpClick();
                    }
                }
            });
        }else{
            helpView.setOnClickListener(null);
        }
    }

    //点击外面是否取消
    public void setPopCancelOutside(boolean isCancelOutside){
        if(null != popupWindow){
            popupWindow.setOutsideTouchable(isCancelOutside);
        }
    }

    /**
     * index is the position in the items array given to init.
     */
    public interface OnPopActionListener{
        void onItemSelected(int index);
        void onHelpClick();
    }
}
