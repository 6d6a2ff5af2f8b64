/*
 * Defines the start and stop actions and the integer codes for recognized objects. It maps those
 * codes to display text in two ways: localized text looked up through the MultiLangBuilder loader,
 * or fixed literals. Codes not listed, including ITEM_UNKOWN, map to "".
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import com.obrinex.robot.multilang.MultiLangBuilder;

public class RecognizationParams {
    public static final String ACT_START = "start";
    public static final String ACT_STOP = "stop";

    public static final int ITEM_UNKOWN = 0;
    public static final int ITEM_BIN = 1;
    public static final int ITEM_CHARGER = 2;
    public static final int ITEM_CARPET = 4;
    /**
     * The codes are not declared in numeric order: ITEM_RUG is 3 and ITEM_CARPET is 4.
     */
    public static final int ITEM_RUG = 3;
    public static final int ITEM_SHOE = 5;
    public static final int ITEM_WIRE = 6;

    /**
     * Resolves each known code through a loader key, except ITEM_CARPET, which returns a fixed
     * literal. Any other code returns "".
     */
    public static String getString(int item){
        if(item == ITEM_BIN){
            return MultiLangBuilder.getLoader().getString("robotlanid_10129");
        }else if(item == ITEM_CHARGER){
            return MultiLangBuilder.getLoader().getString("robotlanid_10125");
        }else if(item == ITEM_RUG){
            return MultiLangBuilder.getLoader().getString("robotlanid_10257");
        }else if(item == ITEM_CARPET){
            return "地垫";
        }else if(item == ITEM_SHOE){
            return MultiLangBuilder.getLoader().getString("robotlanid_10258");
        }else if(item == ITEM_WIRE){
            return MultiLangBuilder.getLoader().getString("robotlanid_10126");
        }
        return "";
    }

    /**
     * Returns a fixed literal for each known code whatever the loader's language, and "" for any
     * other code.
     */
    public static String getStringBigData(int item){
        if(item == ITEM_BIN){
            return "垃圾桶";
        }else if(item == ITEM_CHARGER){
            return "充电座";
        }else if(item == ITEM_RUG){
            return "布";
        }else if(item == ITEM_CARPET){
            return "地垫";
        }else if(item == ITEM_SHOE){
            return "鞋子";
        }else if(item == ITEM_WIRE){
            return "电线";
        }
        return "";
    }
}
