/*
 * Computes a weighted moving average of one indicator over n values, with squared weights that
 * give newer values more weight. The constructor requests n - 1 source values before the first
 * output. initializeData rebuilds both the weighted sum and the weight total for every output, so
 * the cost is about requiredSize times n.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.Arrays;
import java.util.List;

public class SWMA extends AbstractIndicator {

    public static final String ORIGIN_NAME = "SWMA";

    private final Integer n;

    public SWMA(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // An empty source or parameter list fails at get(0) here, before the size check; the check
        // rejects extra entries.
        this(extension, (IndicatorInterface) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected SWMA(final Integer extension, final IndicatorInterface base, final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(n - 1),
                generateParameters(new Parameter("n", n)));

        this.n = n;
    }

    @Override
    protected final int initializeData(final int requiredSize) {
        IndicatorInterface source = getSources().get(0).getSourceIndicator();
        int sourceExtension = getSourceExtension();

        float[] valuesOut = null;
        long[] timeline = null;

        int sourceNeededSize = requiredSize + sourceExtension;

        if (sourceNeededSize <= source.size()) {
            valuesOut = new float[requiredSize];
            timeline = source.getCompleteRawTimeline();

            float[] sourceValues = source.getRawValues();
            // Aligned at the end: output i uses source indices i + sourceOffset to i +
            // sourceOffset + n - 1.
            int sourceOffset = sourceValues.length - sourceNeededSize;

            // acc[0]: weighted sum, acc[1]: sum of squared weights
            float[] acc = new float[2];

            for (int i = 0; i < requiredSize; i++) {
                for (int j = 0; j <= sourceExtension; j++) {
                    // j counts back from the newest window value, which gets weight n squared; the
                    // oldest, at j = n - 1, gets weight 1.
                    acc[0] += sourceValues[i + sourceOffset + sourceExtension - j] * (float) Math.pow((n - j), 2);
                }

                for (int j = 0; j <= sourceExtension; j++) {
                    // The weight total is the same for every output, but it is summed again
                    // because acc is cleared after each output.
                    acc[1] += (float) Math.pow((n - j), 2);
                }

                // For n 2 with older value 1 and newer value 6, acc[0] is 6 * 4 + 1 * 1 = 25 and
                // acc[1] is 5, so the output is 5.
                valuesOut[i] = acc[0] / acc[1];
                // Both sums must be cleared here; without this, each output would also include the
                // sums of the earlier windows.
                Arrays.fill(acc, 0);
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        return valuesOut.length;
    }
}
