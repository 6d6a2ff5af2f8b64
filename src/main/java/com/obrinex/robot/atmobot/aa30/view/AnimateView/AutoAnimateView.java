/*
 * A button for automatic mode that shows the auto icon over the animation layer it inherits. Each
 * state update first stops and hides that animation, then enables the icon (selected when auto) if
 * the map build status is BUILT or the attached drawer reports opened, and disables it otherwise.
 * Until setSlidingDrawer is called, updateState leaves the icon as it was.
 */
package com.obrinex.robot.atmobot.aa30.view.AnimateView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.arc.view.SlidingDrawer;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.airdetector.main.PublicModel;

public class AutoAnimateView extends BaseAnimateView {

    private SlidingDrawer slidingDrawer;

    public AutoAnimateView(Context context) {
        this(context, null);
    }

    public AutoAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);

        // The getDrawable overload that takes a theme exists only from API 21 (Lollipop); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.aa30_main_auto_selector, null));
        } else {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.aa30_main_auto_selector));
        }
    }

    public void setSlidingDrawer(SlidingDrawer slidingDrawer) {
        this.slidingDrawer = slidingDrawer;
    }

    @Override
    public void updateState(boolean isAuto) {
        super.updateState(isAuto);

        if (slidingDrawer != null) {
            // The drawer check lets the button stay usable while the drawer is open even if no map
            // has been built.
            if (MapBuildStatus.BUILT == PublicModel.getInstance().getMapBuildInfo().status || slidingDrawer.isOpened()) {
                setIconNormal(isAuto);
            } else {
                setIconDisabled();
            }
        }
    }
}
