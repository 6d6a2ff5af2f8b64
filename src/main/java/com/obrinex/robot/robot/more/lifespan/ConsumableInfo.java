package com.obrinex.robot.robot.more.lifespan;

import java.io.Serializable;

/**
 * One purchasable consumable, as the purchase-url service lists it.
 */
public class ConsumableInfo implements Serializable {
    public String name;
    public String imageUrl;
    public String url;
}
