/*
 * A stateful sequence, as ParameterGenerator implements it: generateNext moves forward and reset
 * restarts from the beginning.
 */
package com.quarorex.indicators.generator;

public interface GeneratorInterface<T> {
  public T generateNext();
  
  public void reset();
}
