package com.obrinex.utils.log;

/**
 * Older name of {@link Logger}; same switches and output.
 */
public class LogUtils extends Logger {
}
