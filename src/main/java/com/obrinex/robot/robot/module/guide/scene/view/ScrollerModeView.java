/*
 * Wraps an inflated layout holding a TextScroller that lists text modes and tracks the selected
 * index. The full constructor attaches to the start view, fills the scroller and selects the given
 * position. setPosition and selectOnly change the selection from code. bindClick lets scroller
 * selections update position and notify the scene listener. copy shares the layout, scroller,
 * position and geometry.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.slidescroller.SlideScroller;
import com.obrinex.robot.view.slidescroller.TextScroller;

import java.util.List;

public class ScrollerModeView extends BaseSceneItem<RelativeLayout> {
    protected RelativeLayout layout;
    protected TextScroller scroller;
    /**
     * Boxed Integer: the full constructor sets it, while the short constructor leaves it null.
     */
    protected Integer position;

    ScrollerModeView(Scene host, View source, boolean clickable) {
        super(host, source, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        ScrollerModeView v = new ScrollerModeView(scene, view, clickable);
        v.layout = layout;
        v.scroller = scroller;
        v.position = position;
        v.region = region;
        v.params = params;

        return v;
    }

    public int computeOffset(int anchorCenter, int itemPosition) {
        // Halves the first argument, then adds one item width per position: anchorCenter 200,
        // itemPosition 3 and item width 80 give 100 + 240 = 340.
        int itemHalfWidth = anchorCenter / 2;
        return itemHalfWidth + itemPosition * scroller.getItemWidth();
    }

    public void setPosition(int pos) {
        // Repeated calls with the current index do nothing, so the scroller is not asked to
        // reselect.
        if (position == pos) {
            return;
        }

        scroller.setSelect(pos);
        position = pos;
    }

    @Override
    public void bindClick() {
        // 当前布局的点击将由scroller代理
        scroller.setEnableState(false, clickable);

        if (listener != null) {
            scroller.setListener(new SlideScroller.OnSelectListener() {
                @Override
                public void onSelect(int pos) {
                    if (!clickable) {
                        return;
                    }

                    Logger.log(TAG, "=== scene mode scroller pos: " + pos);
                    // position is updated before onSceneView runs, so it changes even when the click
                    // is then refused.
                    position = pos;
                    if (listener.onSceneView(ScrollerModeView.this)) {
                        listener.onSceneChanged(host);
                    }
                }
            });
        } else {
            // Clears the previous select listener so no callback reaches a listener that has been
            // removed.
            scroller.setListener(null);
        }
    }

    public int getPosition() {
        return position;
    }

    public ScrollerModeView(Activity context, Scene host, View startView, boolean clickable,
                            List<String> scrollerMode, int position) {
        super(host, startView, clickable);
        attachTo(context, startView);

        layout = (RelativeLayout) View.inflate(context, R.layout.controller_mode_scroller_v3, null);
        // The layout must contain a TextScroller under this id, or the cast fails.
        scroller = (TextScroller) layout.findViewById(R.id.slide_scroller);
        scroller.setTextList(scrollerMode);
        scroller.setSelect(position);
        this.position = position;
    }

    @Override
    public RelativeLayout getView() {
        return layout;
    }

    public void selectOnly(int position) {
        // Unlike setPosition, this goes straight to the scroller and leaves position unchanged.
        scroller.setOnlySelect(position);
    }
}
