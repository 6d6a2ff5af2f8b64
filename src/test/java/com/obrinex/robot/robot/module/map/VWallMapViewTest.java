package com.obrinex.robot.robot.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.bean.VWallAction;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robot.module.map.view.VWallMapView;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VWallMapViewTest {

    private static MapSet oneWall(String id) {
        MapSubSet subSet = new MapSubSet();
        subSet.setMssid(id);
        subSet.setValue("[2010,2010,2010,2020,2020,2020,2020,2010]");
        ArrayList<MapSubSet> subsets = new ArrayList<>();
        subsets.add(subSet);
        MapSet set = new MapSet();
        set.setSubsets(subsets);
        return set;
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void drawnWallIsAddedAndDroppedAgainOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapBaseLayout layout = new MapBaseLayout(activity);
        BaseMapPresenter presenter = new BaseMapPresenter(layout);
        final List<String> events = new ArrayList<>();
        presenter.setVWallListener(new BaseMapPresenter.VWallListener() {
            public void onSave() { events.add("save"); }
            public void onEditBegin() { events.add("edit"); }
            public void onNearDock() { events.add("dock"); }
            public void onDelete() { events.add("delete"); }
            public void onCoverRobot() { events.add("robot"); }
            public void onMoveBegin() { events.add("move"); }
        });
        presenter.setMapLayer(0);
        presenter.setVWallSet(oneWall("7"));
        presenter.setMopForbidSet(oneWall("8"));
        assertEquals(1, presenter.getVWallCount());
        assertEquals(1, presenter.getVWallCountPlain());

        presenter.setMapMode(MapMode.VWALL_DRAWING);
        presenter.getMapDrawModel().drawRect = new Rect(0, 0, 1000, 1000);
        VWallMapView wallView = (VWallMapView) layout.getChildAt(layout.getChildCount() - 1);
        wallView.onTouchDown(touch(MotionEvent.ACTION_DOWN, 500, 500));
        wallView.onTouchMove(touch(MotionEvent.ACTION_MOVE, 700, 650));
        assertEquals(2, presenter.getVWallCount());
        assertEquals("[edit]", events.toString());
        assertEquals(4, presenter.getVWallModelData().getSinglePositions().size());

        // The new wall was never saved, so cancelling drops it and keeps the stored one.
        presenter.editingVWallCallBack(VWallAction.CANCEL_VWALL, true, null);
        assertEquals(1, presenter.getVWallCount());
        assertNull(presenter.getVWallModelData());
    }
}
