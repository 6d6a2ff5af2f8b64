/*
 * Card widget that shows an icon, a title and a count string, inflated from a layout. Every
 * constructor calls init, which takes the starting values from XML attributes. The setters later
 * overwrite both the stored field and the matching child view. The icon can also be fetched from a
 * URL through Glide into a held target, so a newer load replaces an older one.
 */
package com.obrinex.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinex.global.app.R;

public class CardTypeView extends CardView {
    private String count;

    private ImageView iconView;
    private TextView titleView;
    private TextView countView;

    private Drawable icon;
    private String text;

    /**
     * Kept so the previous Glide request can be cleared before a new one starts.
     */
    private SimpleTarget<GlideDrawable> iconTarget;

    public void setCount(String str_count) {
        this.count = str_count;
        countView.setText(str_count);
    }

    /**
     * Clearing the old target first cancels an earlier load that could otherwise finish late and
     * overwrite the newer icon. The drawable is applied only once Glide delivers it, so the
     * previous icon stays visible until then.
     */
    public void setIcon(String url) {
        if (iconTarget != null) {
            Glide.clear(iconTarget);
        }
        iconTarget = new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        icon = resource;
                        iconView.setImageDrawable(icon);
                    }
                };
        Glide.with(getContext()).load(url)
                .into(iconTarget);
    }


    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    public CardTypeView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public CardTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflation has to come before the findViewById calls below, because the child views exist
        // only after the layout is attached to this card.
        LayoutInflater.from(getContext()).inflate(R.layout.card_type_view, this, true);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CardTypeView, defStyle, 0);

        icon = a.getDrawable(R.styleable.CardTypeView_cardTypeIcon);

        text = a.getString(R.styleable.CardTypeView_cardTypeText);

        count = a.getString(R.styleable.CardTypeView_cardTypeCount);

        // The TypedArray must be recycled once every attribute is read; that can happen before the
        // views are filled because the values already sit in fields.
        a.recycle();

        iconView = findViewById(R.id.iconIv);
        titleView = findViewById(R.id.titleTv);
        countView = findViewById(R.id.countTv);

        iconView.setImageDrawable(icon);
        titleView.setText(text);
        countView.setText(count);

        // The minimum height comes from a dimension resource, so cards keep a common height even
        // when the title is short.
        setMinimumHeight(getResources().getDimensionPixelSize(com.obrinex.aop.R.dimen.y150));
    }

    public CardTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
}
