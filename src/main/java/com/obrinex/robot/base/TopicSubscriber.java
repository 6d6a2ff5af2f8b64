package com.obrinex.robot.base;

/**
 * Receives events from TopicDispatcher, filtered by the topics it returns.
 */
public interface TopicSubscriber {
    /**
     * return the subscribed topics
     * if empty or null, subscribe all the published message
     * @return the topics that you want to subscribe
     */
    String[] getTopics();

    /**
     * the event message
     */
    void onEvent(String topic, String message);

}
