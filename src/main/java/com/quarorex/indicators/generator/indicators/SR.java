/*
 * Computes, for each position, where the newest value of W lies between the lowest and highest of
 * n + 1 consecutive W values, as a percentage. The constructor registers W, built from the chart
 * group with n as its first argument, as the only underlying indicator. initializeData scans each
 * window directly, so the cost is about requiredSize times n.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class SR extends AbstractIndicator {

    public static final String ORIGIN_NAME = "SR";

    private final Integer n;

    public SR(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // An empty source or parameter list fails at get(0) here, before the size check; the check
        // rejects extra entries.
        this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected SR(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new W(n, baseGroup)));

        this.n = n;
    }

    @Override
    protected final int initializeData(final int requiredSize) {
        float[] valuesOut = null;
        long[] timeline = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface w = underlyingIndicators.get(0);

        // W must hold requiredSize values plus its own extension, or the output is empty.
        int wNeededSize = requiredSize + w.getOwnExtension();

        if (wNeededSize <= w.size()) {
            valuesOut = new float[requiredSize];
            timeline = w.getCompleteRawTimeline();

            float[] wValues = w.getRawValues();
            // Output i reads n + 1 values from i + sourceOffset, so the last index read is
            // wValues.length - 1 - ownExtension + n; it stays in range only when W's own extension
            // is at least n.
            int sourceOffset = wValues.length - wNeededSize;

            float minValue;
            float maxValue;

            for (int i = 0; i < requiredSize; i++) {
                minValue = wValues[i + sourceOffset];
                maxValue = wValues[i + sourceOffset];

                // j starts at 1 because minValue and maxValue are seeded with the first value of
                // the window.
                for (int j = 1; j <= n; j++) {
                    minValue = minValue > wValues[i + sourceOffset + j] ? wValues[i + sourceOffset + j] : minValue;
                    maxValue = maxValue < wValues[i + sourceOffset + j] ? wValues[i + sourceOffset + j] : maxValue;
                }

                // The newest window value sits at offset n. For n 2 and values 10, 30, 20, the
                // minimum is 10, the maximum is 30 and the output is 100 * 10 / 20 = 50.
                valuesOut[i] = (100 * (wValues[i + sourceOffset + n] - minValue)) / (maxValue - minValue);
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        // Returns requiredSize on success and 0 when W was too short.
        return valuesOut.length;
    }
}
