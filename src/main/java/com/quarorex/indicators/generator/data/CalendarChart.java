/*
 * Turns epoch-millisecond timestamps and float values into date-stamped points ordered from oldest
 * to newest, tracking the smallest and largest value while building them. The points are built
 * once, on first access through the inherited getters.
 */
package com.quarorex.indicators.generator.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CalendarChart extends AbstractChartDto<long[], Date> implements Serializable {

    private static final long serialVersionUID = 426210537981078192L;

    public CalendarChart(final String chartName, final long[] time, final float[] values, ChartDtoType type) {
        // Both arrays are cloned, so later changes to the caller's arrays do not alter the chart.
        super(chartName, time.clone(), values.clone(), type);
    }

    @Override
    protected void doInitialization() {
        // ignore the excessive ticks

        int size = Math.min(this.xValues.length, this.yValues.length);
        // When the lengths differ, only the last size entries of the longer array are used: 5
        // timestamps and 3 values give size 3 with offsets 2 and 0.
        int xValuesOffset = this.xValues.length - size;
        int yValuesOffset = this.yValues.length - size;

        this.data = new ArrayList<>(size);
        // Any real value replaces these starting values; with size 0 they stay as set.
        this.minimumValue = Float.MAX_VALUE;
        this.maximumValue = -Float.MAX_VALUE;

        ChartDate<Date> date;

        // The first and last timestamps decide the direction, so at least one timestamp is
        // required; equal end points take the reversed branch.
        if (this.xValues[0] < this.xValues[this.xValues.length - 1]) {
            for (int i = 0; i < size; i++) {
                date = new ChartDate<>(new Date(this.xValues[i + xValuesOffset]), this.yValues[i + yValuesOffset]);
                this.data.add(date);

                if (this.minimumValue > this.data.get(i).getY()) {
                    this.minimumValue = this.data.get(i).getY();
                }
                if (this.maximumValue < this.data.get(i).getY()) {
                    this.maximumValue = this.data.get(i).getY();
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                // Walking back from index size - 1 turns newest-first input into oldest-first
                // order in data.
                date = new ChartDate<>(new Date(this.xValues[size - 1 - i]), this.yValues[size - 1 - i]);
                this.data.add(date);

                if (this.minimumValue > this.data.get(i).getY()) {
                    this.minimumValue = this.data.get(i).getY();
                }
                if (this.maximumValue < this.data.get(i).getY()) {
                    this.maximumValue = this.data.get(i).getY();
                }
            }
        }
    }
}
