package com.obrinex.robot.robot.module.map.control;

import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;

/**
 * The map presenter under the name the multi-map list uses: one per map row, bound to that row's
 * layout.
 */
public class MapLayoutController extends BaseMapPresenter {

    public MapLayoutController(MapBaseLayout mapLayout) {
        super(mapLayout);
    }
}
