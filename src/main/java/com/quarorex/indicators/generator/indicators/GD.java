/*
 * Averages the HIGH minus LOW gap of a chart group over n consecutive values for each position.
 * HIGH and LOW are created as underlying indicators with extension n - 1. That gives each output
 * position room to read n values starting at its own aligned index. The averages are stored with
 * the HIGH timeline via setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.HIGH;
import com.quarorex.indicators.generator.indicators.base.LOW;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class GD extends AbstractIndicator {

    public static final String ORIGIN_NAME = "GD";

    /**
     * n is kept because the inner loop length and the divisor both use it.
     */
    private final Integer n;

    public GD(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // A short list or a non-Integer parameter fails on this(...) before the count check.
        this(extension,
                (CalendarChartGroup) source.get(0),
                (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected GD(final Integer extension,
                 final CalendarChartGroup baseGroup,
                 final Integer n) {
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new HIGH(n - 1, baseGroup),
                        new LOW(n - 1, baseGroup)));
        this.n = n;
    }

    @Override
    protected final int initializeData(final int size) {
        float[] newValues = null;
        long[] calendar = null;

        final List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        final IndicatorInterface high = underlyingIndicators.get(0);
        final IndicatorInterface low = underlyingIndicators.get(1);

        final int highNeededSize = size + high.getOwnExtension();
        final int lowNeededSize = size + low.getOwnExtension();

        if (highNeededSize <= high.size() && lowNeededSize <= low.size()) {
            newValues = new float[size];
            calendar = high.getCompleteRawTimeline();

            final float[] highRawValues = high.getRawValues();
            // Example: with length 10, extension 2 (n = 3) and size 4, the offset is 4. For i = 0
            // the loop reads 4 to 6, and i = 3 reads 7 to 9, the last index.
            final int highOffset = highRawValues.length - highNeededSize;
            final float[] lowRawValues = low.getRawValues();
            final int lowOffset = lowRawValues.length - lowNeededSize;

            float temp;

            for (int i = 0; i < size; i++) {
                // The sum restarts for every position; no running total is carried between
                // positions.
                temp = 0.0f;

                for (int j = 0; j < n; j++) {
                    // HIGH and LOW share j but keep separate offsets, since their arrays may
                    // differ in length.
                    temp += (highRawValues[i + highOffset + j] - lowRawValues[i + lowOffset + j]);
                }

                // Example with n = 2: highs 5 and 7 with lows 3 and 4 give (2 + 3) / 2 = 2.5.
                newValues[i] = temp / n;
            }
        } else {
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
