package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * One piece of the map: map id, type, piece index and the encoded piece.
 */
public class MinorMap implements Serializable {
    private String mid;
    private String type;
    private Integer pieceIndex;
    private String pieceValue;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPieceIndex() {
        return pieceIndex;
    }

    public void setPieceIndex(Integer pieceIndex) {
        this.pieceIndex = pieceIndex;
    }

    public String getPieceValue() {
        return pieceValue;
    }

    public void setPieceValue(String pieceValue) {
        this.pieceValue = pieceValue;
    }
}
