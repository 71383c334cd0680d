/*
 * Describes a numeric parameter range as ordered bounds plus a step size and a step count,
 * swapping the bounds when they are given in descending order. Float ranges step in hundredths and
 * integer ranges in units. When the size reaches MAX_INTERVAL_SIZE, the step is doubled until the
 * count is at most that limit. Because the count comes from integer division, the last step may
 * fall short of the end.
 */
package com.quarorex.indicators.generator;

public class Interval<T extends Number> {
  private final T start;
  private final T end;
  private final T stepSize;
  private final Integer steps;

  /**
   * T is cast unchecked from the Float arguments, so callers must use Interval<Float> with this
   * constructor.
   */
  public Interval(final Float start, final Float end) {
    this.start = start.floatValue() < end.floatValue() ? (T) start : (T) end;
    this.end = start.floatValue() < end.floatValue() ? (T) end : (T) start;
    // Size counts hundredths between the bounds, whatever their order. Example: 0.0 to 1.0 gives
    // (int)(1.0 * 100) + 1 = 101 steps of 0.01.
    int size = (int)(Math.abs(end - start) * Constants.HUNDRED_F) + 1;
    int newStepSize = 1;
    int newSteps;
    
    if (size < BenchmarkConstants.MAX_INTERVAL_SIZE) {
      newSteps = size;
      this.stepSize = (T)Float.valueOf(Constants.ONE_F / Constants.HUNDRED_F);
    } else {
      // Example with floats 0.0 to 10.0: size 1001 gives counts 500 at step 2 and then 250 at step
      // 4, so stepSize is 0.04.
      newSteps = size / newStepSize;

      // double the step size until the interval fits into the maximum number of steps
      while (newSteps > BenchmarkConstants.MAX_INTERVAL_SIZE) {
        newStepSize <<= 1;
        newSteps = size / newStepSize;
      }
      this.stepSize = (T)Float.valueOf(newStepSize / Constants.HUNDRED_F);
    }
    
    this.steps = newSteps;
  }

  public Interval(final Integer start, final Integer end) {
    this.start = start.intValue() < end.intValue() ? (T) start : (T) end;
    this.end = start.intValue() < end.intValue() ? (T) end : (T) start;
    // Example: 0 to 100, or 100 to 0, gives 101 steps of 1.
    int size = Math.abs((int)end - (int)start) + 1;
    int newStepSize = 1;
    int newSteps;
    
    if (size < BenchmarkConstants.MAX_INTERVAL_SIZE) {
      newSteps = size;
      this.stepSize = (T)Integer.valueOf(newStepSize);
    } else {
      // Example with integers 0 to 999: size 1000 gives 500 steps at step 2, still above 499, and
      // then 250 steps at step 4.
      newSteps = size / newStepSize;

      while (newSteps > BenchmarkConstants.MAX_INTERVAL_SIZE) {
        newStepSize <<= 1;
        newSteps = size / newStepSize;
      }
      this.stepSize = (T)Integer.valueOf(newStepSize);
    }
    
    this.steps = newSteps;
  }

  public T getStart() {
    return start;
  }

  public T getEnd() {
    return end;
  }

  public Integer getSteps() {
    return steps;
  }

  public T getStepSize() {
    return stepSize;
  }
}
