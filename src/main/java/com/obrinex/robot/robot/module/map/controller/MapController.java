package com.obrinex.robot.robot.module.map.controller;

import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;

/**
 * The map presenter under the name the point dialogs use: draws a map, its trace and the picked
 * point into the given layout.
 */
public class MapController extends BaseMapPresenter {

    public MapController(MapBaseLayout mapLayout) {
        super(mapLayout);
    }
}
