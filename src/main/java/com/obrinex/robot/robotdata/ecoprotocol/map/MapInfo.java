/*
 * Keeps a robot map as a byte grid of height rows by width columns, split into row_piece by
 * column_piece tiles of row_grid by column_grid cells each. The four-argument init, or the
 * matching constructor, sets these sizes and zeroes the grid. Piece methods then write, clear or
 * checksum one tile by its index, and the flat methods walk the whole grid row by row.
 */
package com.obrinex.robot.robotdata.ecoprotocol.map;

import com.elnolor.lib_iot_client.smartconfigv2.udpconnecter.CRC16;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class MapInfo implements Serializable, Cloneable {
	public int width = 0;
	public int height = 0;
	public int row_grid = 0; //每一块拼图的行数
	public int column_grid = 0; //每一块拼图的列数
	public int row_piece = 0; //拼图的行数
	public int column_piece = 0; //拼图的列数
	public int pieceCount = 0;
	public int gridCount = 0;

	public String[] crc32;
	public byte[][] buffer; //保存当前地图的二维数组
	public int mapId = -1;
	/** Size of one map cell (the robot's pixel unit); 0 until a map report gives it. */
	public int pixelWidth = 0;
	protected ArrayList<ArrayList<String>> buffer_arr;
	public String empty_crc32 = "";

	/**
	 * Flattens row by row: cell i comes from row i / width and column i % width, so buffer must be
	 * at least height by width.
	 */
	protected byte[] GetBuffer() {
		int size = width * height;
		byte[] buf = new byte[size];
		for (int i = 0; i < size; i++) {
			buf[i] = buffer[i / width][i % width];
		}
		return buf;
	}

    /**
     * Tiles are numbered left to right, then down. With column_piece 8, index 10 is tile row 1,
     * column 2; with 100-cell tiles that zeroes rows 100-199, columns 200-299. Indexes outside
     * 0..pieceCount-1 are ignored.
     */
    public synchronized void ResetMapBuffer(int pieceIndex) {
        if (pieceIndex >= 0 && pieceIndex < pieceCount) {
            int row = pieceIndex / column_piece;
            int column = pieceIndex % column_piece;
            int columnOffset = column * column_grid;
            int rowOffset = row * row_grid;
            for (int m = 0; m < row_grid; m++) {
                for (int n = 0; n < column_grid; n++) {
                    buffer[m + rowOffset][n + columnOffset] = 0;
                }
            }
        }
    }

	public synchronized void UpdateMapBuffer(int pieceIndex, byte[] pieces) {
		if (pieces == null || pieceIndex < 0 || pieceIndex >= pieceCount) {
			return;
		}
		// A tile must hold exactly gridCount cells, read row by row inside the tile; any other
		// length leaves the grid untouched.
		if (pieces == null || pieces.length != gridCount)
			return;
		int row = pieceIndex / column_piece;
		int column = pieceIndex % column_piece;
		int columnOffset = column * column_grid;
		int rowOffset = row * row_grid;
		int index = 0;
		for (int m = 0; m < row_grid; m++) {
			for (int n = 0; n < column_grid; n++) {
				buffer[m + rowOffset][n + columnOffset] = pieces[index++];
			}
		}
	}

	public void UpdateMapBuffer(byte[] buffer) {
		if (buffer == null) {
			return;
		}
		// Copies at most width * height bytes; a shorter array fills only the leading cells and
		// leaves the rest as they were.
		int size = Math.min(buffer.length, width * height);
		for (int i = 0; i < size; i++) {
			this.buffer[i / width][i % width] = buffer[i];
		}
	}

	protected void UpdateMapBufferWithXY(int x, int y, byte value) {
		// x picks the row (first index) and y the column; positions out of range are ignored.
		if (buffer != null && x >= 0 && x < buffer.length && y >= 0 && y < buffer[x].length) {
			buffer[x][y] = value;
		}
	}

	public long getPieceCrc16(int pieceIndex) {
		if (width == 0 || height == 0) {
			return 0;
		}
		byte[] data = new byte[row_grid * column_grid];
		int row = pieceIndex / column_piece;
		int column = pieceIndex % column_piece;
		if (pieceIndex < 0 || row >= row_piece || column >= column_piece) {
			return 0;
		}
		int columnOffset = column * column_grid;
		int rowOffset = row * row_grid;
		for (int i = 0; i < row_grid; i++) {
			for (int j = 0; j < column_grid; j++) {
				data[column_grid * i + j] = buffer[i + rowOffset][j + columnOffset];
			}
		}
		// Four 2-bit cells go into each byte, the first in the top bits: cells 1, 2, 3, 0 give 64
		// + 32 + 12 + 0 = 0x6C. Cells past the last multiple of four are left out.
		int size = row_grid * column_grid / 4;
		CRC16 crc16 = new CRC16();
		// pack four 2-bit cells into each byte before computing the checksum
		byte[] newdata = new byte[size];
		for (int i = 0; i < size; ++i) {
		    for(int j = 0 ; j < 4 ; ++j){
		        newdata[i] |=  data[i*4 + j] << (6-j*2);
            }
		}
		return CRC16.calcCrc16(newdata);
	}

	/**
	 * CRC32 of a tile's raw cells read row by row; returns 0 when the grid has no size or buffer,
	 * or when the index falls outside the tile layout.
	 */
	public long getPieceCrc32(int pieceIndex) {
		if (width == 0 || height == 0 || buffer == null) {
			return 0;
		}
		byte[] data = new byte[row_grid * column_grid];
		int row = pieceIndex / column_piece;
		int column = pieceIndex % column_piece;
		if (pieceIndex < 0 || row >= row_piece || column >= column_piece) {
			return 0;
		}
		int columnOffset = column * column_grid;
		int rowOffset = row * row_grid;
		for (int i = 0; i < row_grid; i++) {
			for (int j = 0; j < column_grid; j++) {
				data[column_grid * i + j] = buffer[i + rowOffset][j + columnOffset];
			}
		}
		CRC32 crc32 = new CRC32();
		crc32.update(data);
		return crc32.getValue();
	}

	/**
	 * Stops at the first nonzero cell; a null or all-zero grid counts as no map.
	 */
	public boolean hasMapData() {
		if (buffer != null) {
			for (int i = 0; i < buffer.length; i++) {
				for (int j = 0; j < buffer[i].length; j++) {
					if (buffer[i][j] != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public MapInfo() {
	}

	public MapInfo(int row_grid, int column_grid,int row_piece, int column_piece){
        init(row_grid, column_grid, row_piece, column_piece);
    }

	/**
	 * Sizes the grid only; the tile fields keep their old values, so the piece methods do not
	 * follow this size.
	 */
	public void init(int width, int height) {
		this.width = width;
		this.height = height;
		buffer = new byte[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				buffer[i][j] = 0;
			}
		}
	}
	
	public void init(int row_grid, int column_grid, int row_piece, int column_piece) {
		this.row_grid = row_grid;
		this.column_grid = column_grid;
		this.column_piece = column_piece;
		this.row_piece = row_piece;
		width = column_grid * column_piece;
		height = row_grid * row_piece;
		pieceCount = row_piece * column_piece;
		gridCount = row_grid * column_grid;
		buffer = new byte[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				buffer[i][j] = 0;
			}
		}
		// Taken right after zeroing, so it is the CRC32 of an empty tile. crc32 gets one slot per
		// tile, each still null.
		empty_crc32 = String.valueOf(getPieceCrc32(0));
		crc32 = new String[row_piece * column_piece];
	}

	//从缓存读入地图
	protected void initFromLocalStore(int row_grid, int column_grid, int row_piece, int column_piece, byte[] buffer) {
		// A null array changes nothing. Any length other than height * width still applies the new
		// sizes but leaves the grid all zero; empty_crc32 and crc32 are not set here.
		if (buffer != null) {
			this.row_grid = row_grid;
			this.column_grid = column_grid;
			this.column_piece = column_piece;
			this.row_piece = row_piece;
			width = column_grid * column_piece;
			height = row_grid * row_piece;
			pieceCount = row_piece * column_piece;
			gridCount = row_grid * column_grid;
			this.buffer = new byte[height][width];
			if (height * width == buffer.length) {
				int k = 0;
				for (int i = 0; i < height; i++) {
					for (int j = 0; j < width; j++) {
						this.buffer[i][j] = buffer[k++];
					}
				}
			}
		}
	}

	@Override
	public MapInfo clone() {
		MapInfo o = null;
		try {
			o = (MapInfo) super.clone();
			// super.clone shares arrays, so each row is cloned to give the copy its own cells;
			// crc32 and buffer_arr stay shared.
			if (buffer != null) {
				byte[][] b = buffer.clone();
				for (int i = 0; i < buffer.length; i++) {
					b[i]=buffer[i].clone();
				}
				o.buffer=b;
			}
		} catch (CloneNotSupportedException e) {
			System.out.println(e.getMessage());
		}
		return o;
	}

}
