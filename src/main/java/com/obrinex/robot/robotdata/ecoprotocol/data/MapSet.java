/*
 * Describes one map set: its type, name, id, action, a count and a list of MapSubSet entries.
 * clone gives a copy whose subset list and entries are separate from the original's, so editing
 * the copy leaves the source untouched.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MapSet implements Serializable, Cloneable {
    private String type;
    private String name;
    private String msid;
    private String act;
    /**
     * The caller's list is stored and returned as-is by getSubsets and setSubsets. Only clone
     * builds a new list.
     */
    private ArrayList<MapSubSet> subsets;
    private Integer count;

    public String getAct() {
        return act;
    }

    public Integer getCount() {
        return count;
    }

    public String getMsid() {
        return msid;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MapSubSet> getSubsets() {
        return subsets;
    }

    public String getType() {
        return type;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubsets(ArrayList<MapSubSet> subsets) {
        this.subsets = subsets;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * super.clone copies the String and Integer fields by reference, which is enough because those
     * types are immutable. The list, however, is rebuilt so that each element is its own MapSubSet
     * clone.
     */
    @Override
    public MapSet clone() {
        try {
            MapSet mapSet = (MapSet) super.clone();
            ArrayList<MapSubSet> tmp = new ArrayList<>();
            // With no subsets, the clone keeps the null list and returns early.
            if (subsets == null) {
                return mapSet;
            }
            for (MapSubSet subSet : subsets) {
                tmp.add(subSet.clone());
            }
            mapSet.setSubsets(tmp);
            return mapSet;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
