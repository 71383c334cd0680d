/*
 * Enumerates every combination of values across the bracketed ranges parsed from an interval
 * token, working like an odometer. addIntervals must be called first; otherwise generateNext fails
 * on the null interval list. The first generateNext returns every interval's start, each later
 * call advances one position, and null marks the end. reset restarts at the starts without parsing
 * again. Each returned list is an unmodifiable view of one internal list that later calls
 * overwrite, so callers must copy any values they keep.
 */
package com.quarorex.indicators.generator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class ParameterGenerator implements GeneratorInterface<List<Number>> {
  private List<Interval<? extends Number>> intervals = null;
  private List<Number> parameters = null;

  public final void addIntervals(final String intervalToken) {
    String intervalTokenCopy = intervalToken;
    // Each call replaces any earlier intervals. A token without both brackets leaves the list
    // empty, so generateNext returns null at once.
    intervals = new ArrayList<Interval<? extends Number>>(0);

    if (!intervalTokenCopy.contains("[") || !intervalTokenCopy.contains("]"))  {
      return;
    }

    while (intervalTokenCopy.contains("[") && intervalTokenCopy.contains("]")) {
      // Each pass takes the text between the first "[" and the first "]" and then drops everything
      // through that "]". For example, "[1:3][0.5]" yields "1:3" and then "0.5".
      String interval = intervalTokenCopy.substring(intervalTokenCopy.indexOf('[') + 1, intervalTokenCopy.indexOf(']'));
      intervalTokenCopy = intervalTokenCopy.substring(intervalTokenCopy.indexOf(']') + 1);

      String start;
      String end;

      // A colon separates start and end. Without one the range holds a single value, so "5" means
      // 5 to 5.
      if (interval.contains(":")) {
        start = interval.substring(0, interval.indexOf(':'));
        end = interval.substring((interval.indexOf(':') + 1));
      } else {
        start = interval;
        end = start;
      }

      Integer startInteger = seekForInteger(start);
      Integer endInteger = seekForInteger(end);
      Float startFloat = seekForFloat(start);
      Float endFloat = seekForFloat(end);

      // The integer parse is tried first, so "2:5" builds an integer interval, while "2:5.5" fails
      // the integer parse on its end and builds a float one. Text that neither parse accepts
      // throws.
      if (startInteger != null && endInteger != null) {
        intervals.add(new Interval<Integer>(startInteger, endInteger));
      } else if (startFloat != null && endFloat != null) {
        intervals.add(new Interval<Float>(startFloat, endFloat));
      } else {
        throw new IllegalArgumentException("Invalid interval token \"".concat(intervalToken).concat("\"."));
      }
    }
  }
  
  @Override
  public List<Number> generateNext() {
    List<Number> nextParameters = null;
    int intervalsSize = intervals.size();
    
    if (parameters == null) {
      if (intervals.isEmpty()) {
        return null;
      } else {
        parameters = new ArrayList<Number>(intervalsSize);
  
        for (int i = 0; i < intervalsSize; i ++) {
          parameters.add(intervals.get(i).getStart());
        }
  
        return Collections.unmodifiableList(parameters);
      }
    } else {
      // Advances the rightmost interval whose next step stays within its end and resets all later
      // ones to their start.
      for (int i = intervalsSize - 1; i >= 0; i--) {
        Interval<? extends Number> currentInterval = intervals.get(i);
        
        // The runtime type of the end bound decides whether this position uses integer or float
        // arithmetic.
        if (currentInterval.getEnd() instanceof Integer) {
          Integer currentParameter = parameters.get(i).intValue();
          
          if (currentParameter.intValue() + currentInterval.getStepSize().intValue() <= currentInterval.getEnd().intValue()) {
            currentParameter = currentParameter.intValue() + currentInterval.getStepSize().intValue();
            nextParameters = setNewParameters(i, currentParameter);
            return nextParameters;
          }
        } else if (currentInterval.getEnd() instanceof Float) {
          Float currentParameter = parameters.get(i).floatValue();
          
          // half a step of slack, so float rounding neither drops the end nor steps past it
          if (currentParameter.floatValue() + currentInterval.getStepSize().floatValue()
              <= currentInterval.getEnd().floatValue() + currentInterval.getStepSize().floatValue() / 2) {
            currentParameter = currentParameter.floatValue() + currentInterval.getStepSize().floatValue();
            nextParameters = setNewParameters(i, currentParameter);
            return nextParameters;
          }
        } else {
          throw new IllegalArgumentException(
              "Unsupported generic interval type \"".concat(currentInterval.getEnd().getClass().getSimpleName()).concat("\"."));
        }
      }
    }
    
    // This is reached only when no position can advance. With intervals 1:2 and 0:1 the calls give
    // [1,0], [1,1], [2,0], [2,1] and then null, and further calls keep returning null until reset.
    return nextParameters;
  }
  
  @Override
  public void reset() {
    parameters = null;
  }
  
  /**
   * Writes the advanced value at index and rewinds every later position to its interval start,
   * which is the carry step of the odometer.
   */
  private <T extends Number> List<Number> setNewParameters(final int index,
      final T currentParameter) {
    parameters.set(index, currentParameter);
    int intervalsSize = intervals.size();
    
    for (int j = index + 1; j < intervalsSize; j++) {
      parameters.set(j, intervals.get(j).getStart());
    }
    
    return Collections.unmodifiableList(parameters);
  }

  /**
   * Returns null instead of throwing for text that is not a decimal integer, so the caller can
   * fall back to the float parse.
   */
  private final Integer seekForInteger(final String ruleToken) {
    Integer value = null;

    try {
      value = Integer.valueOf(ruleToken);
    } catch (NumberFormatException e) {
    }

    return value;
  }

  /**
   * Returns null on failure. Float.valueOf also accepts forms such as "1e2" and "2f", as well as
   * plain integers.
   */
  private final Float seekForFloat(final String ruleToken) {
    Float value = null;

    try {
      value = Float.valueOf(ruleToken);
    } catch (NumberFormatException e) {
    }

    return value;
  }
}
