package com.obrinex.robot.robot.more.lifespan;

import java.util.ArrayList;

/**
 * Which consumables a model has. With the extra flag set the robot reports the remaining life in
 * hours; without it in minutes.
 */
public class ConsumableFilter {
    protected boolean sideBrush;
    protected boolean rollBrush;
    protected boolean filter;
    protected boolean extra;

    public boolean isExtraEnabled() {
        return extra;
    }

    public boolean isEnabled(Consumable consumable) {
        switch (consumable) {
            case SIDE:
                return sideBrush;
            case BRUSH:
                return rollBrush;
            default:
                return filter;
        }
    }

    /**
     * The protocol types of the enabled consumables, in enum order.
     */
    public String[] getProtTypes() {
        ArrayList<String> types = new ArrayList<>();
        for (Consumable consumable : Consumable.values()) {
            if (isEnabled(consumable)) {
                types.add(consumable.getProtType());
            }
        }
        return types.toArray(new String[0]);
    }
}
