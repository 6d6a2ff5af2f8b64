/*
 * Builds a warning banner: a RelativeLayout that inflates a layout holding one MavelRoundBgView
 * and fills it with a message. Colors and a right-hand icon start from resources in the field
 * initializers, may be overridden by XML attributes in initAttrs, and are applied in initView, so
 * the attributes must be read before the view is set up. The list form of setWaringText shows a
 * single item directly. For several items it shows either a caller-supplied text or a resource
 * pattern filled with the item count.
 */
package com.obrinex.robot.view.warningtitleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrinex.robot.R;

import java.util.List;

public class WarningTitleView  extends RelativeLayout {

    private MavelRoundBgView warningTextView;
    private String moreWaringText;
    private boolean useMoreText;
    private Context context;

    /**
     * Field initializers run after the RelativeLayout constructor and before the constructor body,
     * so getResources is already usable; these are the defaults initAttrs may replace.
     */
    private int bgColor = getResources().getColor(R.color.warntitle_bgcolor);
    private int fontColor = getResources().getColor(R.color.warntitle_fontcolor);
    private Drawable rightDrawable = getResources().getDrawable(R.drawable.waring_title_image);

    public WarningTitleView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads only the attributes actually set in XML or the style; getIndexCount skips unset
        // ones, so the resource defaults stay for those.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WarningTitleView, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.WarningTitleView_bgColor) {
                bgColor = typedArray.getColor(attr, bgColor);
            }else if (attr ==R.styleable.WarningTitleView_fontColor){
                fontColor = typedArray.getColor(attr,fontColor);
            }else if (attr == R.styleable.WarningTitleView_rightpic){
                // A rightpic attribute replaces the default icon entirely.
                rightDrawable = typedArray.getDrawable(attr);
            }
        }
        // Recycling returns the TypedArray to the shared pool; it cannot be read after this.
        typedArray.recycle();
    }

    public WarningTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarningTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Loads the default multi-item text before initAttrs and initView run.
        moreWaringText = getResources().getString(R.string.more_waring_title_text);

        // Attributes must be read before initView, which applies fontColor, bgColor and
        // rightDrawable.
        initAttrs(context, attrs, defStyleAttr);

        initView();


    }

    public void setMoreWaringText(String moreWaringText) {
        this.moreWaringText = moreWaringText;
        // From now on, lists with two or more items show this text verbatim instead of the count
        // pattern.
        useMoreText = true;
    }

    public void setWaringText(String waringText) {
        // A null or empty string leaves the current text unchanged.
        if (!TextUtils.isEmpty(waringText)) {
            warningTextView.setText(waringText);
        }
    }

    public void setWaringText(List<String> waringTexts) {
        if (waringTexts != null && waringTexts.size() > 0) {
            // One item is shown as is; for two or more the item text is replaced by a summary.
            if (waringTexts.size() == 1) {
                warningTextView.setText(waringTexts.get(0));
            } else {
                if (useMoreText) {
                    warningTextView.setText(moreWaringText);
                } else {
                    // Without a custom text, the resource string is used as a format with the item
                    // count; with 3 items a pattern containing %d receives 3.
                    warningTextView.setText(String.format(moreWaringText, waringTexts.size()));
                }
            }
        }
    }

    /**
     * 设置文本最大宽度
     * @param maxWidth
     */
    public void setWarningMaxWidth(int maxWidth ){
        // Guards against being called before initView has found the text view.
        if (warningTextView != null){
            warningTextView.setMaxWidth(maxWidth);
        }
    }


    /**
     * 设置文本颜色
     * @param color
     */
    public void setWarningTextColor(int color){
        // Overrides the color applied from the fontColor attribute in initView.
        warningTextView.setTextColor(color);
    }

    private void initView() {

        // With a null root, the attach flag has no effect, and the inflated view is added by hand
        // below with wrap-content size.
        View view = LayoutInflater.from(context).inflate(R.layout.warning_title_view, null, true);
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        // The text view is looked up inside the child that was just added.
        warningTextView = (MavelRoundBgView) findViewById(R.id.mavelRoundBgView);

        warningTextView.setTextColor(fontColor);

        warningTextView.setBgColor(bgColor);

        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
        // drawable's minimum size first.
        rightDrawable.setBounds( 0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        warningTextView.setCompoundDrawables(null, null, rightDrawable, null);

    }

}
