/*
 * Generic pair contract exposing one date-like x part and one value-like y part.
 */
package com.quarorex.indicators.generator.data;

public interface Vector2dInterface<X, Y> {

	public X getDate();

	public Y getValue();
}
