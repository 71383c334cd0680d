/*
 * Computes, for each position, where the close lies between a window minimum of LOW and a window
 * maximum of HIGH, as a percentage. The constructor builds three underlying indicators from the
 * same chart group, all with extension 0: CLOSE, MIN over LOW with window n, and MAX over HIGH
 * with window n. initializeData reads them back by index 0, 1 and 2, so their order in the
 * constructor must stay the same. Each input array is aligned at its end, so output i combines
 * values from the same position.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.base.HIGH;
import com.quarorex.indicators.generator.indicators.base.LOW;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class SK extends AbstractIndicator {

    public static final String ORIGIN_NAME = "SK";

    public SK(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // An empty source or parameter list fails at get(0) here, before the size check; the check
        // rejects lists with extra entries.
        this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected SK(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(
                        new CLOSE(0, baseGroup),
                        new MIN(0, new LOW(0, baseGroup), n),
                        new MAX(0, new HIGH(0, baseGroup), n)
                ));
    }

    /**
     * O(n)
     */
    @Override
    protected final int initializeData(final int requiredSize) {

        float[] valuesOut = null;
        long[] timeline = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface close = underlyingIndicators.get(0);
        IndicatorInterface min = underlyingIndicators.get(1);
        IndicatorInterface max = underlyingIndicators.get(2);

        // Each input needs requiredSize values plus its own extension; if any one is shorter, the
        // method takes the else branch and returns 0.
        int closeNeededSize = requiredSize + close.getOwnExtension();
        int minNeededSize = requiredSize + min.getOwnExtension();
        int maxNeededSize = requiredSize + max.getOwnExtension();

        if (closeNeededSize <= close.size() && minNeededSize <= min.size() && maxNeededSize <= max.size()) {
            valuesOut = new float[requiredSize];
            timeline = close.getCompleteRawTimeline();

            float[] closeValues = close.getRawValues();
            // Each offset skips the older values that are not needed, so i + closeOffset, i +
            // minOffset and i + maxOffset fall on the same position counted from the end.
            int closeOffset = closeValues.length - closeNeededSize;

            float[] minValues = min.getRawValues();
            int minOffset = minValues.length - minNeededSize;

            float[] maxValues = max.getRawValues();
            int maxOffset = maxValues.length - maxNeededSize;

            for (int i = 0; i < requiredSize; i++) {
                // Example: close 15, minimum 10 and maximum 20 give 100 * 5 / 10 = 50; a close at
                // the minimum gives 0 and at the maximum 100.
                valuesOut[i] = 100 * (closeValues[i + closeOffset] - minValues[i + minOffset]) / (maxValues[i + maxOffset] - minValues[i + minOffset]);
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        // setData receives the complete timeline of CLOSE together with the computed values.
        super.setData(valuesOut, timeline);

        // Returns requiredSize when all inputs were long enough, otherwise 0.
        return valuesOut.length;
    }
}
