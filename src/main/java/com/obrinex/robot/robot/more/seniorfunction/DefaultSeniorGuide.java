package com.obrinex.robot.robot.more.seniorfunction;

/**
 * Model attribute "senior_guide": the welcome pages shown the first time advanced mode is turned
 * on. The three arrays run in parallel; a null title shows a page without one.
 */
public class DefaultSeniorGuide {
    public final boolean enabled;
    public final int[] pictures;
    public final String[] titles;
    public final String[] bodies;

    public DefaultSeniorGuide(boolean enabled, int[] pictures, String[] titles, String[] bodies) {
        this.enabled = enabled;
        this.pictures = pictures;
        this.titles = titles;
        this.bodies = bodies;
    }

    public int getPageCount() {
        return enabled && pictures != null ? pictures.length : 0;
    }
}
