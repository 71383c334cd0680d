/*
 * Computes, for each point, the ordinary least-squares slope of the source indicator's last n
 * values against their position in the window. The constructor asks for n - 1 extra source values
 * so the first window is full. initializeData walks the source from its aligned offset,
 * accumulating five sums per point and clearing them before the next one.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.Arrays;
import java.util.List;

/**
 * The Class Beta.
 *
 */
public class B extends AbstractIndicator {

    /**
     * The Constant ORIGIN_NAME.
     */
    public static final String ORIGIN_NAME = "B";

    private final Integer n;

    public B(final Integer extension, final List<Object> source, final List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    /**
     * Source extension n - 1 requests that many values before the first output point, so its
     * window of n points is complete.
     */
    protected B(final Integer extension, final IndicatorInterface base, final Integer n) {
        super(AbstractIndicator.generateName(ORIGIN_NAME, base.getName(), n),
                AbstractIndicator.generateOwnExtension(extension),
                AbstractIndicator.generateSource(base),
                AbstractIndicator.generateSourceExtension(n - 1),
                AbstractIndicator.generateParameters(new Parameter("n", n))
        );

        this.n = n;
    }

    /**
     * Inits the data.
     *
     * @param size  Estimated destination array length
     */
    @Override
    protected final int initializeData(final int size) {
        IndicatorInterface source = this.getSources().get(0).getSourceIndicator();
        int sourceExtension = this.getSourceExtension();

        float[] result = null;
        long[] calendarData = null;

        int sourceNeededSize = size + sourceExtension;

        // The source must supply size plus n - 1 values; otherwise empty arrays are stored.
        if (sourceNeededSize <= source.size()) {
            result = new float[size];
            calendarData = source.getCompleteRawTimeline();
            float[] sourceValues = source.getRawValues();
            int sourceOffset = sourceValues.length - sourceNeededSize;
            // The slots hold the weighted sum, the sum of weights, the sum of values, the sum of
            // squared weights, and a second sum of weights that is squared after the loop; weight
            // n - j gives the newest value n and the oldest 1.
            float[] sums = new float[5];

            for (int i = 0; i < size; i++) {
                for (int j = 0; j < this.n; j++) {
                    // The index i + sourceOffset + sourceExtension - j falls to i + sourceOffset
                    // at j = n - 1, so the window never reads before the offset.
                    sums[0] += (this.n - j) * sourceValues[i + sourceOffset + sourceExtension - j];
                    sums[1] += this.n - j;
                    sums[2] += sourceValues[i + sourceOffset + sourceExtension - j];
                    sums[3] += (this.n - j) * (this.n - j);
                    sums[4] += this.n - j;
                }

                sums[4] = sums[4] * sums[4];

                // For n = 2 with older value a and newer value b this gives (2(2b + a) - 3(a + b))
                // / (10 - 9) = b - a; n = 1 makes numerator and denominator zero, and the float
                // division yields NaN.
                result[i] = (this.n * sums[0] - sums[1] * sums[2]) / (this.n * sums[3] - sums[4]);

                // The sums are reused for the next window, so they must start from zero again.
                Arrays.fill(sums, 0);
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        this.setData(result, calendarData);
        return result.length;
    }
}
