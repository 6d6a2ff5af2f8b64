/*
 * Holds a shape on the map as float points, with a string id that is "-1" until set, a closed
 * flag, and an optional SinglePos list that stays null unless set.
 */
package com.obrinex.robot.robot.module.map.bean;

import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

import java.util.ArrayList;
import java.util.List;

public class MapShapeData {

    private List<FloatPoint> points = new ArrayList<>();
    private String id = "-1";
    private boolean closed;
    private ArrayList<SinglePos> singlePositions;

    public List<FloatPoint> getPoints() {
        return points;
    }

    public ArrayList<SinglePos> getSinglePositions() {
        return singlePositions;
    }

    public String getId() {
        return id;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Decided only by how many points there are: exactly two is a line, exactly four a rectangle,
     * and the closed flag changes neither answer.
     */
    public boolean isLine(){
        if(points.size()==2){
            return true;
        }
        return false;
    }

    public boolean isRectangle(){
        if(points.size()==4){
            return true;
        }
        return false;
    }

    public void setPoints(List<FloatPoint> points) {
        this.points = points;
    }

    public void setSinglePositions(
            ArrayList<SinglePos> singlePositions) {
        this.singlePositions = singlePositions;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
