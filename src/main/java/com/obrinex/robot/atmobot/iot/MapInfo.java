/*
 * Holds a grid map as bytes indexed [row][column], laid out as equal rectangular pieces numbered
 * row by row. init or initFromLocalStore must run first to set the piece geometry and allocate the
 * grid. The update methods then write a whole piece, one cell or the full flat map, and GetBuffer
 * reads it back as one row-major array. getPieceCrc16 and getPieceCrc32 checksum a single piece
 * using the same numbering.
 */
package com.obrinex.robot.atmobot.iot;

import com.elnolor.lib_iot_client.smartconfigv2.udpconnecter.CRC16;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class MapInfo implements Serializable, Cloneable {
    /**
     * Height rows of width cells each; stays null when the no-argument constructor is used until
     * an init method runs.
     */
    public byte[][] buffer;
    public int width;
    public int height;
    public Point2 boxTopLeft;
    public Point2 boxButtomRight;
    public MapType mapType;
    public int pixelWidth;

    protected ArrayList<ArrayList<String>> buffer_arr;
    private int row_grid;
    private int column_grid;
    private int row_piece;
    private int column_piece;
    private int gridCount;
    private int pieceCount;
    public int mapId = -1;
    private int[] crc16;

    public MapInfo() {
    }

    /**
     * Index i reads row i / width and column i % width, so with width 15, i = 17 comes from row 1,
     * column 2.
     */
    protected byte[] GetBuffer() {
        byte[] data = new byte[width * height];
        for(int i = 0; i < width * height; ++i) {
            data[i] = buffer[i / width][i % width];
        }
        return data;
    }

    /**
     * With column_piece 3, row_grid 4 and column_grid 5, piece 4 lies in piece row 1, piece column
     * 1, and fills rows 4–7, columns 5–9. Data whose length is not gridCount, or an index of
     * pieceCount or more, is ignored.
     */
    protected void UpdateMapBuffer(int pieceIndex, byte[] data) {
        if(data != null && pieceIndex < this.pieceCount) {
            if(data != null && data.length == this.gridCount) {
                int rowIndex = pieceIndex / this.column_piece;
                int columnIndex = (pieceIndex % this.column_piece) * this.column_grid;
                int rowStart = rowIndex * this.row_grid;
                int columnStart = columnIndex;
                int value = 0;

                for(int i = 0; i < this.row_grid; ++i) {
                    for (int j = 0; j < this.column_grid; ++j) {
                        this.buffer[i + rowStart][j + columnStart] = data[value++];
                    }
                }

            }
        }
    }

    /**
     * x selects the row and y the column; nothing happens before the grid exists.
     */
    protected void UpdateMapBufferWithXY(int x, int y, byte val) {
        if (this.buffer != null) {
            this.buffer[x][y] = val;
        }
    }

    /**
     * Inverse of GetBuffer: a shorter array leaves later cells unchanged, and one longer than
     * width times height runs past the last row and throws.
     */
    protected void UpdateMapBuffer(byte[] data) {
        for(int i = 0; i < data.length; ++i) {
            buffer[i / width][i % width] = data[i];
        }
    }

    public MapInfo(int row_grid, int column_grid, int row_piece, int column_piece) {
        init(row_grid, column_grid, row_piece, column_piece);
    }

    /**
     * Returns 0 for an empty map or a piece index past the last piece.
     */
    protected long getPieceCrc16(int pieceIndex) {
        //crc16 calculate
        if(width != 0 && height != 0) {
            long crc16_check;
            byte[] tmp_buffer = new byte[this.row_grid * this.column_grid];
            int row_, column_;
            row_ = pieceIndex / this.column_piece;
            column_ = pieceIndex % this.column_piece;
            if (row_ >= this.row_piece || column_ >= this.column_piece) {
                return 0;
            }
            column_ = column_ * column_grid;
            row_ = row_ * row_grid;
            for (int row = 0; row < this.row_grid; row++) {
                for (int column = 0; column < this.column_grid; column++) {
                    tmp_buffer[row * this.column_grid + column] = buffer[row + row_][column + column_];
                }
            }
            CRC16 crc16Calculator = new CRC16();
            // A 4 by 5 piece of 20 cells packs into 5 bytes; when the cell count is not a multiple
            // of four, the last one to three cells are left out.
            int crc_buffer_length = this.row_grid * this.column_grid / 4;
            byte[] crc_buffer = new byte[crc_buffer_length];

            // pack four 2-bit cells into each byte
            for (int i = 0; i < crc_buffer_length; i++) {
                for (int j = 0; j < 4; j++) {
                    // The first cell of each group takes the top two bits: cells 1, 2, 3, 0 give
                    // 01 10 11 00, that is 0x6C.
                    crc_buffer[i] |= tmp_buffer[i * 4 + j] << (6 - j * 2);
                }
            }

            crc16_check = CRC16.calcCrc16(crc_buffer);

            return crc16_check;
        }
        return 0;
    }

    /**
     * Checksums the same piece region as getPieceCrc16, but one unpacked byte per cell; an empty
     * map, a null grid or an out-of-range piece returns 0.
     */
    protected long getPieceCrc32(int pieceIndex) {
        //crc32 calculate
        long crc32Check;
        if(width != 0 && height != 0) {
            if (buffer != null) {
                byte[] tmpBuffer = new byte[this.row_grid * this.column_grid];
                int row_, column_;
                row_ = pieceIndex / this.column_piece;
                column_ = pieceIndex % this.column_piece;
                if (row_ >= this.row_piece || column_ >= this.column_piece) {
                    return 0;
                }
                column_ = column_ * column_grid;
                row_ = row_ * row_grid;
                for (int row = 0; row < this.row_grid; row++) {
                    for (int column = 0; column < this.column_grid; column++) {
                        tmpBuffer[row * this.column_grid + column] = buffer[row + row_][column + column_];
                    }
                }

                CRC32 crc32 = new CRC32();
                crc32.update(tmpBuffer);
                crc32Check = crc32.getValue();
                return crc32Check;
            }
            return 0;
        }
        return 0;
    }

    /**
     * row_piece 2 and column_piece 3 with 4 by 5 cell pieces give width 15, height 8, pieceCount 6
     * and gridCount 20; any old grid is replaced by a zeroed one.
     */
    protected void init(int row_grid, int column_grid, int row_piece, int column_piece) {
        this.row_grid = row_grid;
        this.column_grid = column_grid;
        this.column_piece = column_piece;
        this.row_piece = row_piece;
        this.width = column_piece * this.column_grid;
        this.height = row_piece * this.row_grid;
        this.pieceCount = row_piece * column_piece;
        this.gridCount = row_grid * column_grid;
        this.buffer = new byte[this.height][this.width];
        for(int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                this.buffer[i][j] = 0;
            }
        }
    }

    /**
     * Copies the flat row-major array only when its length equals width times height; otherwise
     * the new grid stays zero. A null array changes nothing.
     */
    protected void initFromLocalStore(int row_grid, int column_grid, int row_piece, int column_piece, byte[] buffer) {
        if(buffer != null) {
            this.row_grid = row_grid;
            this.column_grid = column_grid;
            this.column_piece = column_piece;
            this.row_piece = row_piece;
            this.width = column_grid * column_piece;
            this.height = row_grid * row_piece;
            this.pieceCount = row_piece * column_piece;
            this.gridCount = row_grid * column_grid;
            this.buffer = new byte[this.height][this.width];
            if(this.height * this.width == buffer.length) {
                int index = 0;
                for (int i = 0; i < this.height; i++) {
                    for (int j = 0; j < this.width; j++) {
                        this.buffer[i][j] = buffer[index];
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Sets only the grid size; width, height and the piece fields keep their old values, which
     * GetBuffer and the piece methods still use.
     */
    protected void init(int xSize, int ySize) {
        this.buffer = new byte[ySize][xSize];
        for(int i = 0; i < ySize; i++) {
            for(int j = 0; j < xSize; j++) {
                this.buffer[i][j] = 0;
            }
        }
    }

    /**
     * Each row is copied so the clone's cells change independently; other reference fields, such
     * as the corner points, stay shared.
     */
    @Override
    public MapInfo clone() {
        MapInfo mapInfo = null;
        try {
            mapInfo = (MapInfo) super.clone();
            if (this.buffer != null) {
                byte[][] cloneBuffer = this.buffer.clone();
                for(int i = 0; i < this.buffer.length; i++) {
                    cloneBuffer[i] = this.buffer[i].clone();
                }
                mapInfo.buffer = cloneBuffer;
            }
        } catch (CloneNotSupportedException e) {
            System.out.println(e.getMessage());
        }
        return mapInfo;
    }
}
