/*
 * Holds a robot map as a height-by-width byte grid, one byte per cell, split into equal
 * rectangular pieces so that it can be filled and checked piece by piece. init with four arguments
 * or initFromLocalStore fixes the piece layout and derives width, height, piece count and cells
 * per piece. Those fields must be set before the piece update and checksum methods are used, since
 * they compute rows and columns from them. Pieces are numbered across and then down. Content can
 * be copied in per piece or whole, flattened out row-major, or checksummed with CRC16 over packed
 * 2-bit cells or CRC32 over raw bytes.
 */
package com.elnolor.lib_iot_client.robot;

import com.elnolor.lib_iot_client.smartconfigv2.udpconnecter.CRC16;
import com.obrinex.robot.atmobot.iot.MapType;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class MapInfo implements Serializable,Cloneable
{
     public Position boxTopLeft;//房间包围框左上角坐标
     public Position boxButtomRight;//房间包围框右下角坐标
     public MapType mapType;//次map的类型
     public int width;//map的宽度：单位（格子）
     public int height;//map的高度：单位（格子）
     public int mapId = -1;
     public int pixelWidth;//格子的像素宽度
     protected ArrayList<ArrayList<String>> buffer_arr;
     public byte[][] buffer;//map的二位坐标体，每一个值标识一个点的map状态
     /**
      * row_grid and column_grid are cells per piece down and across; row_piece and column_piece
      * count pieces down and across.
      */
     private int row_grid;
     private int column_grid;
     private int row_piece;
     private int column_piece;
     /**
      * pieceCount bounds piece indexes, and gridCount is the exact byte length a piece update must
      * have.
      */
     private int pieceCount;
     private int gridCount;
     private int[] crc16;
     public MapInfo(){

     }
    /**
     *
     * @return map buffer
     */
    protected byte[] GetBuffer(){
        // Flattens row-major: index i reads row i/width, column i%width, so with width 800, i=801
        // reads row 1, column 1.
        byte[] bytes = new byte[width*height];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer[i/width][i%width];
        }
       return bytes;
    }

    /**
     * update map buffer
     * @param pieceIndex pieceIndex
     * @param datas datas
     */
    protected void UpdateMapBuffer(int pieceIndex,byte[] datas){
        if (datas == null) return;
        // An index past the last piece, or data whose length is not gridCount, is dropped silently
        // and the buffer is left unchanged.
        if (pieceIndex >= pieceCount) return;
        if (datas == null || datas.length != gridCount) return;
        // With 8 pieces across and 100x100 cells per piece, index 10 is piece row 1, column 2,
        // which starts at cell row 100, column 200.
        int row_index = pieceIndex/column_piece;
        int colum_index = pieceIndex%column_piece;
        int absoulte_row = row_index*row_grid;
        int absoulte_column = colum_index*column_grid;
        int index = 0;
        for (int i = 0; i < row_grid; i++) {
            for (int j = 0; j < column_grid; j++) {
                buffer[absoulte_row + i][absoulte_column + j] = datas[index++];
            }
        }

    }

    protected void UpdateMapBufferWithXY(int x, int y, byte data) {
        // x is the first index, which is the row, because the buffer is allocated height by width.
        if (this.buffer != null)
            this.buffer[x][y] = data;
    }


    /**
     * calculate map crc16
     * @param pieceIndex pieceIndex
     * @return crc16
     */
   protected long getPieceCrc16(int pieceIndex){
       // Returns 0 for a map with no size or for a piece index beyond the grid.
       if (width == 0 || height == 0) return 0L;
        byte[] datas = new byte[row_grid*column_grid];
        int row_index = pieceIndex/column_piece;
        int colum_index = pieceIndex%column_piece;
        if (row_index >= row_piece) return 0L;
        if (colum_index >= column_piece) return 0L;
        int absoulte_row = row_index*row_grid;
        int absoulte_column = colum_index*column_grid;
        for (int i = 0; i < row_grid; i++) {
            for (int j = 0; j < column_grid; j++) {
                datas[i*column_grid+j] = buffer[absoulte_row + i][absoulte_column + j];
            }
        }
        CRC16 crc16 = new CRC16();
        // pack four 2-bit cells into each byte
        byte[] save_data = new byte[row_grid*column_grid/4];
       // The first cell goes in the top two bits, so cells 1, 2, 3, 0 give 1<<6 | 2<<4 | 3<<2 | 0
       // = 108; only values 0 to 3 fit in one slot.
       for (int i = 0; i < save_data.length; i++) {
           for (int j = 0; j < 4; j++) {
               save_data[i] = (byte) (save_data[i] | datas[i*4+j]<<(6-j*2));
           }
       }
       return CRC16.calcCrc16(save_data);
   }

    /**
     * calculate map crc32
     * @param pieceIndex pieceIndex
     * @return crc32
     */
    protected long getPieceCrc32(int pieceIndex){
        if (width == 0 || height == 0 || buffer==null) return 0L;
        byte[] datas = new byte[row_grid*column_grid];
        int row_index = pieceIndex/column_piece;
        int colum_index = pieceIndex%column_piece;
        if (row_index >= row_piece) return 0L;
        if (colum_index >= column_piece) return 0L;
        int absoulte_row = row_index*row_grid;
        int absoulte_column = colum_index*column_grid;
        for (int i = 0; i < row_grid; i++) {
            for (int j = 0; j < column_grid; j++) {
                datas[i*column_grid+j] = buffer[absoulte_row + i][absoulte_column + j];
            }
        }
        // Unlike the CRC16 variant, each cell adds a full byte, taken row by row across the piece.
        CRC32 crc32Sender = new CRC32();
        crc32Sender.update(datas);
        return crc32Sender.getValue();
    }

    protected void init(int row_grid,int column_grid,int row_piece,int column_piece){
       this.row_grid = row_grid;
       this.column_grid = column_grid;
       this.column_piece = column_piece;
       this.row_piece = row_piece;
       // For example, 100x100-cell pieces in an 8x8 layout give width 800, height 800, 64 pieces
       // and 10000 bytes per piece.
       width = column_piece*column_grid;
       height = row_piece*row_grid;
       pieceCount = row_piece*column_piece;
       gridCount = row_grid*column_grid;
       // Reallocates the grid, so any earlier map content is dropped.
       buffer = (byte[][]) Array.newInstance(byte.class, height, width);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                buffer[i][j] = (byte) 0;
            }
        }
    }

    protected void UpdateMapBuffer(byte[] datas){
       // Writes row-major from cell 0. datas must be no longer than width*height; a shorter array
       // leaves the remaining cells as they were.
       for (int i = 0; i < datas.length; i++) {
          buffer[i/width][i%width] = datas[i];
       }
    }

    public MapInfo(int row_grid,int column_grid,int row_piece,int column_piece){
        init(row_grid,column_grid,row_piece,column_piece);
    }

    /**
     * Only allocates a zeroed grid. width, height and the piece fields keep their earlier values,
     * so GetBuffer and the piece methods do not follow this size.
     */
    protected void init(int width, int height){
        buffer = (byte[][]) Array.newInstance(byte.class, height, width);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                buffer[i][j] = (byte) 0;
            }
        }
    }

    protected void initFromLocalStore(int row_grid,int column_grid,int row_piece,int column_piece,byte[] buffer){
        // A null array leaves both the layout and the content unchanged.
        if (buffer == null) return;
       this.row_grid = row_grid;
       this.column_grid = column_grid;
       this.column_piece = column_piece;
       this.row_piece = row_piece;
       width = column_piece*column_grid;
       height = row_piece*row_grid;
       pieceCount = row_piece*column_piece;
       gridCount = row_grid*column_grid;
       this.buffer = (byte[][]) Array.newInstance(byte.class, height, width);
       // The new layout and a zeroed grid are already in place here, so a stored array of the
       // wrong length gives an empty map of the new size instead of the old content.
       if (height*width != buffer.length) return;
       int index = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                this.buffer[i][j] = buffer[index++];
            }
        }
    }

    @Override
    public MapInfo clone() {
        MapInfo o = null;
        try {
            // super.clone copies fields shallowly. Only the byte grid is then deep-copied row by
            // row, so the Position objects and buffer_arr are still shared with the original.
            o = (MapInfo) super.clone();
            if (buffer != null){
                byte[][] bufferClone = buffer.clone();
                for (int i = 0; i < buffer.length; i++) {
                    bufferClone[i] = buffer[i].clone();
                }
                o.buffer = bufferClone;
            }

        } catch (CloneNotSupportedException e) {
            System.out.println(e.getMessage());
        }
        // null if cloning threw; the exception message is only printed.
        return o;
    }
}
