package com.obrinex.robot.robot.module.guide.scene.view;

/**
 * Screen rectangle of a scene item: top-left corner and size in pixels.
 */
public class Region2 {
    public int x;
    public int y;
    public int width;
    public int height;

    public Region2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
