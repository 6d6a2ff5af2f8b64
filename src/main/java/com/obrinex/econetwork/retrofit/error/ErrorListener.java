/*
 * Callbacks for an error that should trigger a retry or show a message.
 */
package com.obrinex.econetwork.retrofit.error;

public interface ErrorListener {
    /**
     * 重试处理
     */
    void onRetry();

    /**
     * 信息展示
     */
    void onMessage(String message);
}
