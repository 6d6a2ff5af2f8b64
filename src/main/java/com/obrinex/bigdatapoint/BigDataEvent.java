/*
 * Builds one analytics event step by step and hands it to the shared BigDataTracker. newBuilder
 * wraps a Context, setEventId and addParam fill in the builder, and send passes the id and the
 * collected params to trackWithParams, which buffers the event and may start an upload.
 */
package com.obrinex.bigdatapoint;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

public class BigDataEvent {

    public static EventBuilder newBuilder(Context context) {
        return new EventBuilder(context);
    }

    public static class EventBuilder {

        private String eventId;
        private Map<String, Object> params;
        private Context context;

        public EventBuilder(Context context) {
            this.context = context;
        }

        /**
         * The map is created only on the first addParam, so send passes null params when none were
         * added, and the tracker then uses a fresh map of its own.
         */
        private void initParams() {
            if (params == null) {
                params = new ArrayMap<>();
            }
        }

        public EventBuilder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public EventBuilder addParam(String key, Object value) {
            initParams();
            params.put(key, value);
            return this;
        }

        /**
         * With no context, or a null or empty id, nothing is tracked, so the tracker never gets a
         * null id from this path.
         */
        public void send() {
            if (context != null && !TextUtils.isEmpty(eventId)) {
                BigDataTracker tracker = BigDataTracker.getInstance(context);
                tracker.trackWithParams(eventId, params);
            }
        }
    }
}
