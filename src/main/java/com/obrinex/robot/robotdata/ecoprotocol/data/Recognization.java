package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object recognition settings: state 1 when recognition is on, and the object types.
 */
public class Recognization implements Serializable, Cloneable {
    private Integer state;
    private ArrayList<RecognizationItem> items;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public ArrayList<RecognizationItem> getItems() {
        return items;
    }

    /** A copy whose items can be changed without changing this one. */
    @Override
    public Recognization clone() throws CloneNotSupportedException {
        Recognization copy = new Recognization();
        copy.state = state;
        if (items != null) {
            copy.items = new ArrayList<>();
            for (RecognizationItem item : items) {
                RecognizationItem itemCopy = new RecognizationItem();
                itemCopy.setType(item.getType());
                itemCopy.setState(item.getState());
                copy.items.add(itemCopy);
            }
        }
        return copy;
    }
}
