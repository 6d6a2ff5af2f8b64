/*
 * Builds a title bar from an inflated layout at a fixed 48 dp height, holding a back text, a
 * title, a right text, an edit image and a halving view. The constructor reads CustomTitleView
 * attributes to set their texts, colours, visibility and icons. initViews must run before that
 * attribute loop: it binds the fields the loop writes to and hides the three buttons, which
 * attributes may then show. Public setters change the same children later.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.robot.R;

public class ThinnerDeebotTilteView extends LinearLayout {
	Context context;
	TextView titleView;
	TextView titleBack;
	TextView tvRight;
	private String titleText = "", rightText = "", leftText = "";

	ImageView editButton;
	TextView halvingView;
	private int titleSize;

	private int titleColor;

	public ThinnerDeebotTilteView(Context context) {
		this(context, null);

	}

	public ThinnerDeebotTilteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public ThinnerDeebotTilteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With a null root, the inflated view takes no layout params from a parent, so addView
		// gives it full width and a 48 dp height.
		View rootView = LayoutInflater.from(context).inflate(R.layout.aa30_titlebar_thinner_deboot, null, true);
		addView(rootView, LayoutParams.MATCH_PARENT, dpToPx(getContext(), 48));
		initViews(rootView);

		// getIndexCount covers only attributes actually set, so unset ones keep the defaults from
		// initViews or the layout.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTitleView, defStyle, 0);
		int mn = a.getIndexCount();
		for (int i = 0; i < mn; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.CustomTitleView_titleText1) {
				titleText = a.getString(attr);
				setTitle(titleText);
			} else if (attr == R.styleable.CustomTitleView_titleTextLeft1) {
				leftText = a.getString(attr);
				titleBack.setText(leftText);
			} else if (attr == R.styleable.CustomTitleView_titleTextRight1) {
				rightText = a.getString(attr);
				tvRight.setText(rightText);
			} else if (attr == R.styleable.CustomTitleView_leftbuttonvisible1) {
				// false gives INVISIBLE, which keeps the view's space, so hiding a button leaves
				// the other children where they are.
				if (a.getBoolean(attr, false)) {
					titleBack.setVisibility(VISIBLE);
				} else {
					titleBack.setVisibility(INVISIBLE);
				}
			} else if (attr == R.styleable.CustomTitleView_rightbuttonvisible1) {
				if (a.getBoolean(attr, false)) {
					tvRight.setVisibility(VISIBLE);
				} else {
					tvRight.setVisibility(INVISIBLE);
				}
			} else if (attr == R.styleable.CustomTitleView_editbuttonvisible1) {
				if (a.getBoolean(attr, false)) {
					editButton.setVisibility(VISIBLE);
				} else {
					editButton.setVisibility(INVISIBLE);
				}
			} else if (attr == R.styleable.CustomTitleView_titleTextColor1) {
				titleColor = a.getColor(attr, Color.BLACK);
				titleView.setTextColor(titleColor);
			} else if (attr == R.styleable.CustomTitleView_titleBg1) {
				// Only false clears the background of the view with id title; true keeps the
				// layout's background.
				if (!a.getBoolean(attr, true)) {
					findViewById(R.id.title).setBackgroundColor(0);
				}
			} else if (attr == R.styleable.CustomTitleView_titleBgColor1) {
				int color = a.getColor(attr, 0);
				findViewById(R.id.title).setBackgroundColor(color);
			} else if (attr == R.styleable.CustomTitleView_leftbuttonPic1) {
				// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
				// its minimum size first or it would not show.
				Drawable leftDrawable = a.getDrawable(attr);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				titleBack.setCompoundDrawables(leftDrawable, null, null, null);
			} else if (attr == R.styleable.CustomTitleView_rightbuttonPic1) {
				Drawable rightDrawable = a.getDrawable(attr);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				// This attribute puts the icon at the left of the right text, while
				// setRightDrawable puts it at the right.
				tvRight.setCompoundDrawables(rightDrawable, null, null, null);
			} else if (attr == R.styleable.CustomTitleView_editbuttonPic1) {
				Drawable drawable = a.getDrawable(attr);
				editButton.setImageDrawable(drawable);
			} else if (attr == R.styleable.CustomTitleView_titlebuttonPic1) {
				Drawable titleDrawable = a.getDrawable(attr);
				titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
				titleView.setCompoundDrawables(titleDrawable, null, null, null);
			} else if (attr == R.styleable.CustomTitleView_titleTextSize1) {
				// 16 sp in pixels is the fallback. The value is already in pixels, so
				// COMPLEX_UNIT_PX keeps it from being scaled again.
				titleSize = a.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, this.getResources().getDisplayMetrics()));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			} else if (attr == R.styleable.CustomTitleView_halvingvisible1) {
				// false gives GONE, so the halving view takes no space at all.
				if (a.getBoolean(attr, true)) {
					this.halvingView.setVisibility(View.VISIBLE);
				} else {
					this.halvingView.setVisibility(View.GONE);
				}
			} else if (attr == R.styleable.CustomTitleView_halvingColor1) {
				int color = a.getColor(attr, 0);
				this.halvingView.setBackgroundColor(color);
			}
		}
		// recycle returns the TypedArray to the system, so it must come after the last read.
		a.recycle();
	}

	private void initViews(View rootVeiw) {
		titleBack = (TextView) rootVeiw.findViewById(R.id.title_back);
		halvingView = (TextView) rootVeiw.findViewById(R.id.tv_halving);
		titleView = (TextView) rootVeiw.findViewById(R.id.titleContent);
		tvRight = (TextView) rootVeiw.findViewById(R.id.right);
		editButton = (ImageView) rootVeiw.findViewById(R.id.edit);

		// All three start hidden, and only the visibility attributes or setters show them.
		titleBack.setVisibility(View.INVISIBLE);
		tvRight.setVisibility(View.INVISIBLE);
		editButton.setVisibility(View.INVISIBLE);
	}

	public TextView getTitleBack() {
		return titleBack;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	/**
	 * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
	 */
	public void setEditVisible(int visible) {
		editButton.setVisibility(visible);
	}

	public void setLeftDrawable(int drawablePicResId) {
		Drawable leftDrawable = getResources().getDrawable(drawablePicResId);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		titleBack.setCompoundDrawables(leftDrawable, null, null, null);
	}

	public void setLeftText(String leftTxt) {
		titleBack.setText(leftTxt);
		// Clears every compound drawable, so the text replaces any icon; call setLeftDrawable
		// afterwards to show both.
		titleBack.setCompoundDrawables(null, null, null, null);
	}

	public void setLeftTextColor(int color) {
		titleBack.setTextColor(color);
	}

	public void setRightDrawable(int drawablePicResId) {
		Drawable rightDrawable = getResources().getDrawable(drawablePicResId);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		tvRight.setCompoundDrawables(null, null, rightDrawable, null);
	}

	public void setRightVisible(int visible) {
		tvRight.setVisibility(visible);
	}

	/**
	 * findViewById returns null when the layout has no titleContent, so the guard skips the update
	 * instead.
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * The int is a string resource id.
	 */
	public void setTitle(int title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Limits the title to one line with an ellipsis at the end and pads both sides by the same
	 * dimens_50.
	 */
	public void setTitleSingleLine() {
		if (titleView != null) {
			titleView.setMaxLines(1);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			int sidePadding = this.getResources().getDimensionPixelOffset(R.dimen.dimens_50);
			titleView.setPadding(sidePadding, 0, sidePadding, 0);
		}
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5F);
	}

	/**
	 * Truncates instead: 3 dp at density 1.5 gives 4, and 48 dp at density 2.625 gives 126.
	 */
	private int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}
}
