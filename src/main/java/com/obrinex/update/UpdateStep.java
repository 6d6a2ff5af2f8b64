package com.obrinex.update;

/**
 * Steps of an app update.
 */
public enum UpdateStep {
    DOWNLOAD
}
