package com.obrinex.robot.atmobot.aa30.view.swipemenulistview;

/**
 * Fills the menu of a SwipeMenuListView row.
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
