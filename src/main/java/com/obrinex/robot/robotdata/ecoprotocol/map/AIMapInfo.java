package com.obrinex.robot.robotdata.ecoprotocol.map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapAIObject;
import com.obrinex.robot.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The AI objects (obstacles the robot recognized) of one map, collected page by page like the
 * trace in {@link TraceInfo}: a page holds the objects start..end, as a JSON array of
 * {"type", "x", "y"}. A page that starts past the end is appended.
 */
public class AIMapInfo implements Serializable {
    private static final String TAG = "AIMapInfo";
    public int mapId = -1;
    public ArrayList<MapAIObject> points = new ArrayList<>();

    public void updateObject(int mapId, int layer, int start, int end, String value) {
        if (this.mapId != mapId) {
            points = new ArrayList<>();
        }
        this.mapId = mapId;
        if (value == null || value.isEmpty() || start < 0 || end < start) {
            return;
        }
        List<MapAIObject> page;
        try {
            page = new Gson().fromJson(value, new TypeToken<List<MapAIObject>>() {
            }.getType());
        } catch (JsonParseException e) {
            Logger.warn(TAG, "bad ai objects of map " + mapId + ": " + e.getMessage());
            return;
        }
        if (page == null) {
            return;
        }
        for (int i = 0; i < page.size() && start + i <= end; i++) {
            int index = start + i;
            if (page.get(i) == null) {
                continue;
            }
            if (index < points.size()) {
                points.set(index, page.get(i));
            } else {
                points.add(page.get(i));
            }
        }
    }
}
