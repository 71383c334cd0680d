/*
 * Computes momentum: each output is the source value at the window end minus the value
 * sourceExtension positions earlier. The constructor requests n extra source values so that the
 * first output has an earlier partner. initializeData aligns its reads with the end of the
 * source's raw values and passes the results, with the source's full timeline, to setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class M extends AbstractIndicator {

    public static final String ORIGIN_NAME = "M";

    /**
     * Delegation runs first, so an empty list or a wrong element type fails before the size check.
     */
    public M(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)));
        if (!(source.size() == 1 && parameter.size() == 1))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected M(final Integer extension, final IndicatorInterface base, final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension), generateSource(base), generateSourceExtension(n), generateParameters(new Parameter("n", n)));
    }

    @Override
    protected final int initializeData(int size) {
        IndicatorInterface source = getSources().get(0).getSourceIndicator();
        int sourceExtension = getSourceExtension();

        float[] result = null;
        long[] calendarData = null;

        // A source with fewer than size + extension values produces empty arrays and a return of
        // 0.
        if ((size + sourceExtension <= source.size())) {
            result = new float[size];
            calendarData = source.getCompleteRawTimeline();

            float[] sourceValues = source.getRawValues();
            int sourceOffset = sourceValues.length - (size + sourceExtension);
            for (int i = 0; i < size; i++) {
                // With extension 2 and window values 5, 7, 6, the output is 6 - 5 = 1. A fall over
                // the window gives a negative result.
                result[i] = sourceValues[i + sourceOffset + sourceExtension] - sourceValues[i + sourceOffset];
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }


}
