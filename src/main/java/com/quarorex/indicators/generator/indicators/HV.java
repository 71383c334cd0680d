/*
 * Computes for each position the root mean square deviation of n X values from an SMA over n of X,
 * scaled by the square root of 252. It uses two underlyings. One is that SMA with extension 0. The
 * other is a separate X with extension n - 1, so the inner loop can read n values from each
 * aligned position.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class HV extends AbstractIndicator {

    public static final String ORIGIN_NAME = "HV";

    /**
     * n is kept for the inner loop length and the divisor.
     */
    private final Integer n;

    public HV(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // A short list or a non-Integer parameter fails on this(...) before the count check.
        this(extension,
                (IndicatorInterface) source.get(0),
                (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected HV(final Integer extension,
                 final IndicatorInterface base,
                 final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0,
                                new X(0, base), n),
                        new X(n - 1, base)));
        this.n = n;
    }

    @Override
    protected final int initializeData(final int size) {
        float[] newValues = null;
        long[] calendar = null;

        final List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        final IndicatorInterface smax = underlyingIndicators.get(0);
        final IndicatorInterface x = underlyingIndicators.get(1);

        final int smaxNeededSize = size + smax.getOwnExtension();
        final int xNeededSize = size + x.getOwnExtension();

        // Both underlyings must cover size plus their own extension, or empty data is stored.
        if (smaxNeededSize <= smax.size() && xNeededSize <= x.size()) {
            newValues = new float[size];
            calendar = smax.getCompleteRawTimeline();

            final float[] smaxRawValues = smax.getRawValues();
            final int smaxOffset = smaxRawValues.length - smaxNeededSize;
            final float[] xRawValues = x.getRawValues();
            final int xOffset = xRawValues.length - xNeededSize;

            float val;

            // The square root of 252, about 15.87, is computed once outside the loops.
            final float rate = (float) Math.sqrt(252.0d);

            float sum = 0.0f;

            for (int i = 0; i < size; i++) {
                // The sum is reset for each position, so values from earlier windows do not leak
                // in.
                sum = 0.0f;

                for (int j = 0; j < n; j++) {
                    // Every j in the window is compared against the same SMA value at index i.
                    val = xRawValues[i + xOffset + j] - smaxRawValues[i + smaxOffset];
                    sum += val * val;
                }

                // Example with n = 2: X values 1 and 3 with an SMA of 2 give a sum of 2. Dividing
                // by 2 gives 1, and its root times 15.87 gives 15.87.
                newValues[i] = (float) (Math.sqrt(sum / n) * rate);
            }
        } else {
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
