/*
 * Makes an image view square by measuring normally, then setting the height to the measured width.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	
	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs ) {
		super(context, attrs);
	}
	
	public SquareImageView(Context context , AttributeSet attrs, int defStyle) {
		super(context, attrs , defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height constraint is ignored, so the view's shape depends only on the width spec.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
	
}
