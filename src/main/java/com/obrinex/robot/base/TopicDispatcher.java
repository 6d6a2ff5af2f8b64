/*
 * A singleton fans published topic messages out to registered TopicSubscribers; the holder class
 * creates it on the first getInstance. dispatch walks the listeners in the order they were added.
 * A subscriber whose topics are null or empty gets every message, and any other subscriber gets it
 * once per matching entry.
 */
package com.obrinex.robot.base;

import java.util.ArrayList;

public class TopicDispatcher {

    private static class InstanceHolder {
        private static TopicDispatcher instance = new TopicDispatcher();
    }

    public static TopicDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private ArrayList<TopicSubscriber> listeners = new ArrayList<>();

    /**
     * Removes every listener; the argument is not used.
     */
    public void clearListeners(TopicSubscriber listener) {
        listeners.clear();
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice stays registered
     * once.
     */
    public void removeListener(TopicSubscriber listener) {
        listeners.remove(listener);
    }

    private TopicDispatcher() {

    }

    /**
     * Runs on the caller's thread. Adding or removing listeners from inside onEvent changes the
     * list while it is being iterated, which makes ArrayList's iterator throw
     * ConcurrentModificationException.
     */
    public void dispatch(String topic, String data) {
        for (TopicSubscriber l : listeners) {
            if (l.getTopics() == null || l.getTopics().length == 0) {
                l.onEvent(topic, data);
            } else {
                String[] subscribers = l.getTopics();
                for (String s : subscribers) {
                    // A topic listed twice in getTopics makes onEvent run twice for one message.
                    if (s.equals(topic)) {
                        l.onEvent(topic, data);
                    }
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so adding the same listener twice delivers each message to it
     * twice.
     */
    public void addListener(TopicSubscriber listener) {
        listeners.add(listener);
    }
}
