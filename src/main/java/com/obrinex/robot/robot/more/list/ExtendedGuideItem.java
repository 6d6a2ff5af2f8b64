/*
 * Guide item that also carries a start point and a radius, passing order, title, place and
 * highlight to GuideItem unchanged.
 */
package com.obrinex.robot.robot.more.list;

import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;

public class ExtendedGuideItem extends GuideItem {
    public int startX;
    public int startY;
    public int radius;

    public ExtendedGuideItem(int order, String title, MoreUIScriptBuilder.InfoPlace place, boolean highlighted, int radius) {
        // Without coordinates the start point falls back to 0,0.
        this(order, title, place, highlighted,radius,0,0);
     }

    public ExtendedGuideItem(int order, String title, MoreUIScriptBuilder.InfoPlace place, boolean highlighted, int radius, int x, int y) {
        super(order, title, place, highlighted);
        this.startX = x;
        this.startY = y;
        this.radius = radius;
    }

}
