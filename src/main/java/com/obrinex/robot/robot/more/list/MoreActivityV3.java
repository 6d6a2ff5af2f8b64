/*
 * Same screen as its parent, but the presenter built in initList is a WaterBoxItemList.
 */
package com.obrinex.robot.robot.more.list;

import java.util.ArrayList;

public class MoreActivityV3 extends MoreActivityV2 {

    @Override
    protected void initList() {
        items = (ArrayList<MoreListItem>) robotSession.getMoreList().clone();
        presenter = new WaterBoxItemList(appLogicId, robotModel, items, this);
        robotSession.addListener(presenter);
    }
}
