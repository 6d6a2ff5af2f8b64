package com.obrinex.robot.map.ali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.google.gson.JsonObject;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliMapManagerTest {

    private static IOTPayload<String> mapPiece(String mid, int index, int total, String value) {
        JsonObject piece = new JsonObject();
        piece.addProperty("mid", mid);
        piece.addProperty("type", "ol");
        piece.addProperty("totalCount", total);
        piece.addProperty("index", index);
        piece.addProperty("width", 3);
        piece.addProperty("height", 2);
        piece.addProperty("pixel", 5);
        piece.addProperty("value", value);
        JsonObject event = new JsonObject();
        event.addProperty("identifier", "OnMapData");
        JsonObject inner = new JsonObject();
        inner.addProperty("type", "onMapInfo");
        inner.addProperty("content", piece.toString());
        event.add("value", inner);
        return new IOTPayload<>(IOTPayloadType.JSON, event.toString());
    }

    @Test
    public void mapPiecesInAnyOrderAreJoinedDecodedAndCachedByMapId() throws Exception {
        IotDevice robot = new IotDevice() {
            @Override
            public ArrayList<MoreListItem> getMoreList() {
                return null;
            }

            @Override
            public HashMap<String, Object> getAttributes() {
                return null;
            }
        };
        AliMapManager map = robot.getMapManager();
        final List<String> told = new ArrayList<>();
        map.setMapListener(told::add);
        byte[] cells = {0, 1, 1, 2, 2, 0};
        String encoded = MapManagerTest.encode7z(cells);
        int cut = encoded.length() / 2;
        map.onReceivePayload("/app/down/thing/events", mapPiece("3", 1, 2, encoded.substring(cut)));
        assertNull(map.getMapInfoCache().get("3"));
        map.onReceivePayload("/app/down/thing/events", mapPiece("3", 0, 2, encoded.substring(0, cut)));

        MapInfo info = map.getMapInfoCache().get("3");
        assertEquals(3, info.mapId);
        assertEquals(50, info.pixelWidth);
        assertArrayEquals(new byte[]{0, 1, 1}, info.buffer[0]);
        assertArrayEquals(new byte[]{2, 2, 0}, info.buffer[1]);
        assertEquals("[3]", told.toString());
        // a piece that came already only tells again
        map.onReceivePayload("/app/down/thing/events", mapPiece("3", 0, 2, encoded.substring(0, cut)));
        assertEquals("[3, 3]", told.toString());
        // out of range pieces are dropped
        map.onReceivePayload("/app/down/thing/events", mapPiece("4", 2, 2, encoded));
        assertNull(map.getMapInfoCache().get("4"));
        // a map whose data does not decode is neither kept nor told, until it comes again whole
        map.onReceivePayload("/app/down/thing/events", mapPiece("6", 0, 1, "AAAA"));
        assertNull(map.getMapInfoCache().get("6"));
        map.onReceivePayload("/app/down/thing/events", mapPiece("6", 0, 1, encoded));
        assertArrayEquals(new byte[]{2, 2, 0}, map.getMapInfoCache().get("6").buffer[1]);
        assertEquals("[3, 3, 6]", told.toString());
    }
}
