/*
 * Expresses in percent how much the GD series of a chart group over n changes across m positions.
 * The single underlying GD is built with m as its extension. initializeData reads pairs of GD raw
 * values m positions apart and divides their difference by the lower-indexed value.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class CV extends AbstractIndicator {

    public static final String ORIGIN_NAME = "CV";

    /**
     * m is kept because the loop needs the step between the two compared values; n is only passed
     * on to GD and the name.
     */
    private final Integer m;

    public CV(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // Parameter order is m first, then n. As this(...) runs before the size check, a short
        // list throws IndexOutOfBoundsException first.
        this(extension,
                (CalendarChartGroup) source.get(0),
                (Integer) parameter.get(0),
                (Integer) parameter.get(1));

        if (source.size() != 1 || parameter.size() != 2) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected CV(final Integer extension,
                 final CalendarChartGroup baseGroup,
                 final Integer m,
                 final Integer n) {
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), m, n),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(new Parameter("m", m), new Parameter("n", n)),
                generateUnderlyingIndicators(new GD(m, baseGroup, n)));

        this.m = m;
    }

    @Override
    protected final int initializeData(final int size) {
        float[] newValues = null;
        long[] calendar = null;

        final List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        final IndicatorInterface gd = underlyingIndicators.get(0);

        final int gdNeededSize = size + gd.getOwnExtension();

        if (gdNeededSize <= gd.size()) {
            newValues = new float[size];
            calendar = gd.getCompleteRawTimeline();

            final float[] gdRawValues = gd.getRawValues();
            final int gdOffset = gdRawValues.length - gdNeededSize;

            for (int i = 0; i < size; i++) {
                // Example: with length 10, own extension 2, m 2 and size 3, the offset is 5. For i
                // = 0 the loop compares indices 7 and 5, and i = 2 reaches index 9, the last one.
                // Values 4 then 5 give 100 * 1 / 4 = 25.
                newValues[i] = 100 * (gdRawValues[i + gdOffset + m] - gdRawValues[i + gdOffset])
                        / gdRawValues[i + gdOffset];
            }
        } else {
            // Without enough GD values, empty arrays are stored and 0 is returned.
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
