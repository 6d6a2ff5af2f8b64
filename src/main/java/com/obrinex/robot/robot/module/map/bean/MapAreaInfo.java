/*
 * Holds one drawn map shape: a list of Position corners with a kind, a numeric id, a selection
 * flag, and an edited flag and timestamp that show whether the robot has the latest copy. The
 * positions and kind setters return this for chaining, and kind stays -1 until one is set.
 */
package com.obrinex.robot.robot.module.map.bean;

import com.elnolor.lib_iot_client.robot.Position;

import java.util.ArrayList;
import java.util.List;

public class MapAreaInfo {

    private List<Position> positions = new ArrayList<>();
    private int kind = -1;
    private boolean selected;
    private long id;
    /** Changed on the map and not yet saved on the robot. */
    private boolean edited;
    /** When the robot last took this wall, in ms. */
    private long updateTime;

    public MapAreaInfo setPositions(List<Position> positions) {
        this.positions = positions;
        return this;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public int getKind() {
        return kind;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The shape is judged by point count alone: exactly two points is a line, exactly four a
     * rectangle, and any other count is neither; a null list set through setPositions makes both
     * checks throw.
     */
    public boolean isLine(){
        if(positions.size()==2){
            return true;
        }
        return false;
    }

    public boolean isRectangle(){
        if(positions.size()==4){
            return true;
        }
        return false;
    }

    public MapAreaInfo setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
