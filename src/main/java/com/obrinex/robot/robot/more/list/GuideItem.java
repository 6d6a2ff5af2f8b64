/*
 * Plain holder for one guide entry: its order, title, MoreUIScriptBuilder place and highlight
 * flag, all public and set once by the constructor.
 */
package com.obrinex.robot.robot.more.list;

import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;

public class GuideItem {
    public String title;
    public MoreUIScriptBuilder.InfoPlace place;
    public boolean highlighted;
    public int order;

    public GuideItem(int order, String title, MoreUIScriptBuilder.InfoPlace place, boolean highlighted) {
        this.order = order;
        this.title = title;
        this.place = place;
        this.highlighted = highlighted;
     }

}
