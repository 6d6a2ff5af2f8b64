/*
 * Same screen as its parent, but the presenter is a CalcedItemList over a fresh clone of the
 * session's more-list.
 */
package com.obrinex.robot.robot.more.list;

import java.util.ArrayList;

public class MoreActivityV5 extends MoreActivityV4 {

    @Override
    protected void initViews() {
        items = (ArrayList<MoreListItem>) robotSession.getMoreList().clone();
        presenter = new CalcedItemList(appLogicId, robotModel, items, this);
        robotSession.addListener(presenter);
    }
}
