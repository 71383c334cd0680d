/*
 * Holds shared benchmark limits; MAX_INTERVAL_SIZE caps the number of steps any Interval
 * enumerates.
 */
package com.quarorex.indicators.generator;

public final class BenchmarkConstants {
  public final static int PSEUDOPRIME = 4711;
  public final static int MAX_INTERVAL_SIZE = 499;

  @Deprecated
  private BenchmarkConstants() {
  }

  public static enum RuleType {
    BUY, SELL
  }
}
