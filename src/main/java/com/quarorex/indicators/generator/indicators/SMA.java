/*
 * Computes a simple moving average of one indicator over n values using a running sum, so each
 * output after the first costs one subtraction and one addition. The constructor requests n - 1
 * extra source values before the first output. initializeData aligns the windows to the end of the
 * source's raw values.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class SMA extends AbstractIndicator {

    public static final String ORIGIN_NAME = "SMA";

    private final Integer n;

    public SMA(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // An empty source or parameter list fails at get(0) here, before the size check; the check
        // rejects extra entries.
        this(extension, (IndicatorInterface) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected SMA(final Integer extension, final IndicatorInterface base, final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(n - 1),
                generateParameters(new Parameter("n", n)));

        this.n = n;
    }

    /**
     * O(n)
     */
    @Override
    protected final int initializeData(final int requiredSize) {
        IndicatorInterface source = getSources().get(0).getSourceIndicator();
        int sourceExtension = getSourceExtension();

        float[] valuesOut;
        long[] timeline;

        // With n 3, sourceExtension is 2, so 5 outputs need 7 source values.
        int sourceNeededSize = requiredSize + sourceExtension;

        if (sourceNeededSize <= source.size()) {
            valuesOut = new float[requiredSize];
            timeline = source.getCompleteRawTimeline();

            float sum = 0;

            float[] sourceValues = source.getRawValues();
            // Offset from the end: with 10 source values and a needed size of 7, the first window
            // covers indices 3 to 5.
            int sourceOffset = sourceValues.length - sourceNeededSize;

            for (int i = 0; i <= sourceExtension; i++) {
                sum += sourceValues[i + sourceOffset];
            }

            // Only the first output needs the full sum; later ones adjust it. For values 1, 2, 3,
            // 4 and n 3, the first sum is 6 and the average is 2.
            valuesOut[0] = sum / n;

            // sliding window: drop the oldest value, add the newest
            for (int i = 1; i < requiredSize; i++) {
                // Continuing the example, the sum becomes 6 - 1 + 4 = 9 and the average 3.
                sum += -sourceValues[i + sourceOffset - 1] + sourceValues[i + sourceOffset + sourceExtension];
                valuesOut[i] = sum / n;
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        // Returns requiredSize on success and 0 when the source was too short.
        return valuesOut.length;
    }
}
