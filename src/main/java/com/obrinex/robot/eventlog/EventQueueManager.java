/*
 * Routes event operations to one EventQueue per name. Each queue is created on first use and
 * cached in memory, so repeated calls with the same name share its list and preferences file.
 */
package com.obrinex.robot.eventlog;

import android.content.Context;

import androidx.collection.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventQueueManager {

    private Context context;
    private ArrayMap<String, EventQueue> queues = new ArrayMap<>();

    public EventQueueManager(Context context) {
        this.context = context;
    }

    /**
     * The queue name doubles as the SharedPreferences file name, so a newly created queue
     * immediately loads any events saved there earlier.
     */
    private EventQueue getQueue(String name) {
        EventQueue queue = queues.get(name);
        if (queue == null) {
            queue = new EventQueue(context, name);
            queues.put(name, queue);
        }
        return queue;
    }

    public void addEvents(String queueName, JSONArray events) {
        EventQueue queue = getQueue(queueName);
        queue.addAll(events);
    }

    public boolean isQueueEmpty(String queueName) {
        EventQueue queue = getQueue(queueName);
        return queue.isEmpty();
    }

    public void addEvent(String queueName, JSONObject event) {
        EventQueue queue = getQueue(queueName);
        queue.add(event);
    }

    /**
     * Returns the queued events and leaves both the queue and its file empty; if nothing is
     * queued, the returned array is empty.
     */
    public JSONArray takeEvents(String queueName) {
        EventQueue queue = getQueue(queueName);
        return queue.takeAll();
    }
}
