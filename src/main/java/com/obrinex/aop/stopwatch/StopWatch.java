/*
 * Measures one interval with System.nanoTime: start clears earlier values, and stop records the
 * end only if start ran.
 */
package com.obrinex.aop.stopwatch;

import java.util.concurrent.TimeUnit;

public class StopWatch {
  private long startTime;
  private long stopTime;
  private long durationNanos;

  private void reset() {
    startTime = 0L;
    stopTime = 0L;
    durationNanos = 0L;
  }

  public long getElapsedMillis() {
    // A result is returned only after start then stop; for example, a 2,500,000 ns interval
    // truncates to 2 ms.
    return durationNanos != 0L ? TimeUnit.NANOSECONDS.toMillis(stopTime - startTime) : 0L;
  }

  public void start() {
    reset();
    startTime = System.nanoTime();
  }

  public void stop() {
    if (startTime != 0L) {
      stopTime = System.nanoTime();
      durationNanos = stopTime - startTime;
    } else {
      reset();
    }
  }
}
