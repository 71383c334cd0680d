/*
 * Immutable pair of an x value of any type and a float y value, used as one chart point.
 */
package com.quarorex.indicators.generator.data;

public class ChartDate<X> {

    private final X xValue;
    private final float yValue;

    public ChartDate(final X time, final float value) {
        this.xValue = time;
        this.yValue = value;
    }

    public X getX() {
        return this.xValue;
    }

    public float getY() {
        return this.yValue;
    }
}
