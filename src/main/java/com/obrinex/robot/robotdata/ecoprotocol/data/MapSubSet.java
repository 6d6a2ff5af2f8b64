/*
 * Describes one entry inside a map set. The shape is kept in value as text, and two methods decode
 * that text into a list of SinglePos points, one per stored format. clone is a shallow copy, which
 * is complete here because every field is a String or an Integer.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MapSubSet implements Serializable, Cloneable {
    private String act;
    private String mssid;
    private String msid;
    private Integer seq;
    private String type;
    private String name;
    private String value;
    private Integer totalCount;
    private Integer count;

    public String getAct() {
        return act;
    }


    /**
     * Reads value as "x,y" pairs separated by semicolons. For example, "10,20;30,40;" gives
     * (10,20) and (30,40), and the empty piece after the trailing semicolon is skipped. A null or
     * empty value gives an empty list.
     */
    public ArrayList<SinglePos> getAreaPosition() {
        ArrayList<SinglePos> singlePos = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            String posArr[] = value.split(";");
            for (String pos : posArr) {
                if (TextUtils.isEmpty(pos)) {
                    continue;
                }
                // Only the first two comma parts are read, and any more are ignored. A piece with
                // no comma throws ArrayIndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException from Integer.valueOf.
                String posAttr[] = pos.split(",");
                SinglePos tmp = new SinglePos();
                tmp.setX(Integer.valueOf(posAttr[0]));
                tmp.setY(Integer.valueOf(posAttr[1]));
                singlePos.add(tmp);
            }
        }
        return singlePos;

    }

    public Integer getCount() {
        return count;
    }

    public String getMsid() {
        return msid;
    }

    public String getMssid() {
        return mssid;
    }


    public String getName() {
        return name;
    }


    public Integer getSeq() {
        return seq;
    }


    public Integer getTotalCount() {
        return totalCount;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads value as a bracketed flat list of numbers, taken in pairs. For example, "[1,2,3,4]"
     * becomes "1,2,3,4" and gives (1,2) and (3,4). A null or empty value gives an empty list.
     */
    public ArrayList<SinglePos> getVWallPosition() {
        ArrayList<SinglePos> singlePos = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            String stripped = value.replace("[", "");
            stripped = stripped.replace("]", "");
            // Brackets are removed anywhere, so nested forms such as "[[1,2],[3,4]]" flatten to
            // the same list. The numbers must have no spaces, since Integer.valueOf rejects " 3".
            String posArr[] = stripped.split(",");
            // The loop runs length / 2 times, so an odd trailing number is dropped. For example,
            // "[1,2,3]" gives only (1,2).
            for (int i = 0; i < posArr.length / 2; i++) {
                SinglePos tmp = new SinglePos();
                tmp.setX(Integer.valueOf(posArr[2 * i]));
                tmp.setY(Integer.valueOf(posArr[2 * i + 1]));
                singlePos.add(tmp);
            }
        }
        return singlePos;
    }

    public String getValue() {
        return value;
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

    public void setMssid(String mssid) {
        this.mssid = mssid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;

    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A shallow copy is complete because all fields are immutable String or Integer values.
     */
    @Override
    public MapSubSet clone() {
        try {
            return (MapSubSet) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
