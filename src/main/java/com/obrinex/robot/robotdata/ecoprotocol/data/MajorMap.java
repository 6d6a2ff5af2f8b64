package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Main map layer: map id, type, size of the pieces and the cells, pixel size and the CRC32 of each piece (comma separated value).
 */
public class MajorMap implements Serializable {
    private String mid;
    private String type;
    private Integer pieceWidth;
    private Integer pieceHeight;
    private Integer cellWidth;
    private Integer cellHeight;
    private Integer pixel;
    private String value;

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

    public Integer getPieceWidth() {
        return pieceWidth;
    }

    public void setPieceWidth(Integer pieceWidth) {
        this.pieceWidth = pieceWidth;
    }

    public Integer getPieceHeight() {
        return pieceHeight;
    }

    public void setPieceHeight(Integer pieceHeight) {
        this.pieceHeight = pieceHeight;
    }

    public Integer getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(Integer cellWidth) {
        this.cellWidth = cellWidth;
    }

    public Integer getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(Integer cellHeight) {
        this.cellHeight = cellHeight;
    }

    public Integer getPixel() {
        return pixel;
    }

    public void setPixel(Integer pixel) {
        this.pixel = pixel;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
