package com.obrinex.robot.robot.more.lifespan;

/**
 * The three consumables shown on the life-span page: the protocol type that LifeSpan.getType()
 * reports and the name sent with the analytics events.
 */
public enum Consumable {
    SIDE("sideBrush", "side_brush"),
    BRUSH("brush", "roll_brush"),
    HEAP("heap", "filter");

    private final String protType;
    private final String bigDataName;

    Consumable(String protType, String bigDataName) {
        this.protType = protType;
        this.bigDataName = bigDataName;
    }

    public String getProtType() {
        return protType;
    }

    public String getBigDataName() {
        return bigDataName;
    }
}
