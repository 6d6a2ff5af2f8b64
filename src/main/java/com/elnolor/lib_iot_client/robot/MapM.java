package com.elnolor.lib_iot_client.robot;

/**
 * Map layout the robot reports (GetMapM): pieces, grids, box and piece checksums.
 */
public class MapM {
    public int mapId;
    public int row_grid;
    public int column_grid;
    public int row_piece;
    public int column_piece;
    public int pixelWidth;
    public Position boxTopLeft;
    public Position boxButtomRight;
    public long[] crc;
}
