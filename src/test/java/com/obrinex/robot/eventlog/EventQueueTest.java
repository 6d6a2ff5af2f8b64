package com.obrinex.robot.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventQueueTest {

    @Test
    public void eventsSurviveARestartAndLeaveTheQueueWhenTaken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventQueueManager log = new EventQueueManager(context);
        log.addEvent("ops", new JSONObject().put("event_id", "ROBOT_CLEAN_AUTO_START"));
        JSONArray batch = new JSONArray();
        for (int i = 0; i < 60; i++) {
            batch.put(new JSONObject().put("n", i));
        }
        log.addEvents("ops", batch);

        EventQueueManager restarted = new EventQueueManager(context);
        JSONArray taken = restarted.takeEvents("ops");
        // a batch keeps its newest 50, and so does the saved queue when it is read back
        assertEquals(50, taken.length());
        assertEquals(10, taken.getJSONObject(0).getInt("n"));
        assertEquals(59, taken.getJSONObject(49).getInt("n"));
        assertTrue(restarted.isQueueEmpty("ops"));
        assertTrue(new EventQueueManager(context).isQueueEmpty("ops"));
    }
}
