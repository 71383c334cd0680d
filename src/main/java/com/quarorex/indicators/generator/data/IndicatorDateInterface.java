/*
 * Fixes the generic date-value pair to a calendar date and a boxed float.
 */
package com.quarorex.indicators.generator.data;

public interface IndicatorDateInterface extends Vector2dInterface<CalendarDateInterface, Float> {

}
