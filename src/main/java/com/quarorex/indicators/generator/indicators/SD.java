/*
 * Computes a rolling standard deviation of one indicator over a window of n values. The
 * constructor registers an SMA of the same base and window as the only underlying indicator.
 * initializeData pairs each window of raw source values with that mean and takes the root of the
 * averaged squared differences. Both arrays are aligned at their ends, so output i uses the mean
 * and the window that end at the same position.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class SD extends AbstractIndicator {

    public static final String ORIGIN_NAME = "SD";

    private final Integer n;

    public SD(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // An empty source or parameter list fails at get(0) in this delegated call, before the
        // size check runs; the check then rejects lists with extra entries.
        this(extension, (IndicatorInterface) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected SD(final Integer extension, final IndicatorInterface base, final Integer n) {
        // A source extension of n - 1 reserves n - 1 values before the first output, so each
        // output has a full window of n source values.
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(n - 1),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0, base, n)));

        this.n = n;
    }

    @Override
    protected final int initializeData(final int requiredSize) {
        IndicatorInterface source = getSources().get(0).getSourceIndicator();
        int sourceExtension = getSourceExtension();

        float[] valuesOut = null;
        long[] timeline = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface smax = underlyingIndicators.get(0);

        int smaxNeededSize = requiredSize + smax.getOwnExtension();
        int sourceNeededSize = requiredSize + sourceExtension;

        if (smaxNeededSize <= smax.size() && sourceNeededSize <= source.size()) {
            valuesOut = new float[requiredSize];
            timeline = source.getCompleteRawTimeline();

            float[] smaxValues = smax.getRawValues();
            // Offsets count from the array end: with requiredSize 5, n 3 and 10 source values,
            // sourceNeededSize is 7 and sourceOffset is 3, so output 0 reads source indices 3 to
            // 5.
            int smaxOffset = smaxValues.length - smaxNeededSize;

            float[] sourceValues = source.getRawValues();
            int sourceOffset = sourceValues.length - sourceNeededSize;

            float sub = 0;

            for (int i = 0; i < requiredSize; i++) {
                sub = 0;

                for (int j = 0; j <= sourceExtension; j++) {
                    float diff = sourceValues[i + sourceOffset + j] - smaxValues[i + smaxOffset];
                    sub += diff * diff;
                }

                // Divides by n, not n - 1: for n 2 and values 4 and 6 the mean is 5, sub is 1 + 1
                // = 2 and the result is sqrt(2 / 2) = 1.
                valuesOut[i] = (float) Math.sqrt(sub / n);
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        return valuesOut.length;
    }
}
