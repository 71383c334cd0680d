/*
 * Computes a rolling minimum. Each output is the smallest source value in a window made of the
 * extension plus one consecutive values, with n requested as the extension in the constructor.
 * initializeData aligns the windows with the end of the source's raw values and passes the
 * results, with the source's full timeline, to setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class MIN extends AbstractIndicator {

    public static final String ORIGIN_NAME = "MIN";

    /**
     * Delegation runs first, so an empty list or a wrong element type fails before the size check.
     */
    public MIN(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)));
        if (!(source.size() == 1 && parameter.size() == 1))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected MIN(final Integer extension, final IndicatorInterface base, final Integer n) {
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
            // With 6 values, size 3 and extension 2, the offset is 1, and the last window covers
            // indices 3 to 5.
            int sourceOffset = sourceValues.length - (size + sourceExtension);
            for (int i = 0; i < size; i++) {
                // Starts at the oldest value in the window and compares forward. With extension 2
                // and values 3, 8, 5, the result is 3. Math.min returns NaN whenever a compared
                // value is NaN.
                float min = sourceValues[i + sourceOffset];
                for (int j = 1; j <= sourceExtension; j++) {
                    min = Math.min(min, sourceValues[i + sourceOffset + j]);
                }
                result[i] = min;
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }

}
