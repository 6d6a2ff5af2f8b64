package com.obrinex.bigdatapoint;

import java.util.Map;

/**
 * Receives TrackingEvents values as eventName. flush is the separate upload step.
 */
public interface EventTracker {
    /**
     * 核心方法 业务埋点
     *
     * @param eventName
     */
    void track(String eventName);

    /**
     * 带值的业务埋点
     *
     * @param eventName
     * @param values
     */
    void trackWithParams(String eventName, Map<String, Object> values);

    /**
     * 数据上传
     */
    void flush();
}
