/*
 * Serializes a request payload through Gson's streaming writer as one JSON object: a nested header
 * object with four fields, then whatever writeBody adds for the body's data.
 */
package com.obrinex.robot.atmobot.airdetector.protocol;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AdTypeAdapter<T> extends TypeAdapter<BaseRequestPayload<T>> {

    @Override
    public void write(JsonWriter jw, BaseRequestPayload<T> payload) throws IOException {
        jw.beginObject();
        // The header is dereferenced without a check, so any payload written here must carry a
        // header.
        RequestHeader header = payload.getHeader();
        jw.name("header").beginObject()
                .name("pri").value(header.getPri())
                .name("tzm").value(header.getTzm())
                .name("ts").value(header.getTs())
                .name("ver").value(header.getVer())
                .endObject();
        BaseBody<T> body = payload.getBody();
        if (body != null) {
            // writeBody runs while the outer object is still open, so any names it writes sit
            // beside header rather than inside it.
            writeBody(body.data, jw);
        }
        jw.endObject();
    }

    public void writeBody(T t, JsonWriter jw) throws IOException {

    }

    @Override
    public BaseRequestPayload<T> read(JsonReader jr) throws IOException {

        return null;
    }
}
