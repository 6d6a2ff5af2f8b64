/*
 * Action bar variant that supplies its own layout through the getLayout hook and adds a QR image
 * slot, looked up after the base class has inflated and attached the view.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obrinex.base.R;

public class DeviceActionBar extends EcoActionBar {

    public DeviceActionBar(Context context) {
        super(context);
    }

    public DeviceActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Has no initializer, so the value assigned in onViewInflated during the super constructor is
     * not overwritten afterwards.
     */
    private ImageView qrImage;

    @Override
    protected void onViewInflated(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.onViewInflated(view, attrs, defStyleAttr, defStyleRes);
        // Runs from the base init, so the layout must contain actionbar_qr before setQrAction can
        // be used.
        qrImage = (ImageView) view.findViewById(R.id.actionbar_qr);
    }

    @Override
    protected int getLayout() {
        return R.layout.device_actionbar;
    }

    public void setQrAction(int resId, OnClickListener onClickListener){
        // The image stays hidden until this call shows it with its click handler.
        qrImage.setImageResource(resId);
        qrImage.setVisibility(View.VISIBLE);
        qrImage.setOnClickListener(onClickListener);
    }
}
