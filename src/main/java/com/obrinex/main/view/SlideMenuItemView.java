/*
 * Menu row with an icon and a title inflated from a layout, plus an optional divider painted along
 * its bottom. init is called by all three constructors and reads the icon, the text and the
 * divider flag from XML attributes. It prepares the paint only when the divider is on, and it
 * applies a default minimum height and clickable background. onDraw then places the divider using
 * the icon's left edge and the stored line width.
 */
package com.obrinex.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrinex.global.app.R;

public class SlideMenuItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;

    private Drawable icon;
    private CharSequence text;
    private boolean drawDivider;

    private Paint paint;
    private float lineWidth;

    public SlideMenuItemView(Context context) {
        super(context);
        init(null, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.slide_menu_item_view, this, true);

        // These ids come from the butterknife library's resources, so the inflated layout must use
        // those same ids.
        iconView = findViewById(butterknife.R.id.icon);
        titleView = findViewById(butterknife.R.id.title);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SlideMenuItemView, defStyle, 0);

        if (a.hasValue(R.styleable.SlideMenuItemView_slideMenuIcon)) {
            icon = a.getDrawable(R.styleable.SlideMenuItemView_slideMenuIcon);

            iconView.setImageDrawable(icon);
        }

        text = a.getString(R.styleable.SlideMenuItemView_slideMenuText);
        titleView.setText(text);

        // The divider is on unless the attribute turns it off.
        drawDivider = a.getBoolean(R.styleable.SlideMenuItemView_slideMenuDivider, true);

        a.recycle();

        if (drawDivider) {
            // A ViewGroup skips onDraw by default, so clearing this flag is what lets the divider
            // be painted.
            setWillNotDraw(false);
            paint = new Paint();
            lineWidth = getResources().getDimension(com.obrinex.aop.R.dimen.y1);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(ContextCompat.getColor(getContext(), com.obrinex.account.R.color.color_eeeeee));
        }
        setMinimumHeight(getResources().getDimensionPixelSize(com.obrinex.aop.R.dimen.y150));

        // A background set in XML wins, and the clickable-item selector is used only when none was
        // given.
        if(getBackground()==null){
            setBackgroundResource(com.obrinex.robot.R.drawable.selector_clickable_item);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawDivider) {
            // The line runs from the icon's left edge to the view's right edge and is raised by
            // its stroke width; a height of 150 with a width of 1 puts it at y = 149.
            canvas.drawLine(iconView.getLeft(), getHeight() - lineWidth, getWidth(), getHeight() - lineWidth, paint);
        }
    }

    public SlideMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SlideMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
        iconView.setImageDrawable(icon);
    }

    public void setText(CharSequence text) {
        this.text = text;
        titleView.setText(text);
    }
}
