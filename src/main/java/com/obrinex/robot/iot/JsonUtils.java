package com.obrinex.robot.iot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.obrinex.robot.robotmanager.RobotMsgBean;

import java.lang.reflect.Type;
import java.security.SecureRandom;

/**
 * JSON helpers of the Ali protocol and the codes it uses in place of the ECO protocol's names:
 * clean types, map layer types and map subset types. A name or code that has no counterpart is
 * passed on unchanged.
 */
public class JsonUtils {
    /** Store code of an answer to a get or set request, as opposed to a report. */
    public static final int RESPONSE_POSITION = 20181029;

    private static final String[][] AREA_TYPES = {{"auto", "0"}, {"spotArea", "1"}, {"customArea", "2"},
            {"spot", "3"}, {"edge", "4"}};
    private static final String[][] MAP_LAYERS = {{"ol", "0"}, {"st", "1"}, {"sa", "2"}};
    private static final String[][] SUBSET_TYPES = {{"ar", "0"}, {"vw", "1"}, {"mw", "2"}};
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isJsonObjectPresent(JsonElement element) {
        return element != null && element.isJsonObject();
    }

    /**
     * Whether the answer text (a JSON object) holds the field, at its top or inside its "data" or
     * "items" object.
     */
    public static boolean hasDataField(String json, String field) {
        if (json == null || field == null) {
            return false;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return false;
            }
            if (element.getAsJsonObject().has(field)) {
                return true;
            }
            for (String inner : new String[]{"data", "items"}) {
                JsonElement child = element.getAsJsonObject().get(inner);
                if (isJsonObjectPresent(child) && child.getAsJsonObject().has(field)) {
                    return true;
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
        return false;
    }

    /**
     * Reads the "value" of a property ({"value": ..., "time": ...}); a value that is itself a
     * JSON text is parsed first. Null when there is no value or it does not fit the type.
     */
    public static <T> T parseValue(JsonElement property, Type type) {
        if (!isJsonObjectPresent(property)) {
            return null;
        }
        JsonElement value = property.getAsJsonObject().get("value");
        if (value == null || value.isJsonNull()) {
            return null;
        }
        try {
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                try {
                    value = new JsonParser().parse(value.getAsString());
                } catch (JsonParseException e) {
                    // not a JSON text: the string itself is the value
                }
            }
            return new Gson().fromJson(value, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /** RESPONSE_POSITION for the answer to a get or set call, UPSTREAM_DATA_ID for a report. */
    public static int classifyMethodName(String methodName) {
        if (methodName != null && (methodName.startsWith("get") || methodName.startsWith("set"))) {
            return RESPONSE_POSITION;
        }
        return RobotMsgBean.UPSTREAM_DATA_ID;
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String areaTypeToCode(String areaType) {
        return lookup(AREA_TYPES, areaType, 0, 1);
    }

    public static String codeToAreaType(String code) {
        return lookup(AREA_TYPES, code, 1, 0);
    }

    public static String abbreviationToCode(String abbreviation) {
        return lookup(MAP_LAYERS, abbreviation, 0, 1);
    }

    public static String codeToAbbreviation(String code) {
        return lookup(MAP_LAYERS, code, 1, 0);
    }

    public static String abbreviationToId(String abbreviation) {
        return lookup(SUBSET_TYPES, abbreviation, 0, 1);
    }

    public static String idToAbbreviation(String id) {
        return lookup(SUBSET_TYPES, id, 1, 0);
    }

    private static String lookup(String[][] table, String key, int from, int to) {
        if (key == null) {
            return null;
        }
        for (String[] row : table) {
            if (row[from].equals(key)) {
                return row[to];
            }
        }
        return key;
    }
}
