/*
 * Computes a linearly weighted moving average of one source indicator: the newest value in each
 * window gets weight n, and each older value gets a weight one lower. The list-taking constructor
 * unpacks generic arguments and hands them to the typed constructor. The typed constructor
 * registers the name, the source, n - 1 extra source values and the parameter with the base class.
 * initializeData reads the source's raw values from their end and passes the results, with the
 * source's full timeline, to setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.Arrays;
import java.util.List;

public class LWMA extends AbstractIndicator {

    public static final String ORIGIN_NAME = "LWMA";

    private final Integer n;

    /**
     * Delegation runs before the size check. An empty list therefore fails on get(0), and a wrong
     * element type fails on the cast, before the count is ever tested.
     */
    public LWMA(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)));
        if (!(source.size() == 1 && parameter.size() == 1))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected LWMA(final Integer extension, final IndicatorInterface base, final Integer n) {
        super(AbstractIndicator.generateName(ORIGIN_NAME, base.getName(), n),
                AbstractIndicator.generateOwnExtension(extension), AbstractIndicator.generateSource(base),
                AbstractIndicator.generateSourceExtension(n - 1),
                AbstractIndicator.generateParameters(new Parameter("n", n)));
        this.n = n;
    }

    @Override
    protected final int initializeData(int size) {
        IndicatorInterface source = getSources().get(0).getSourceIndicator();
        int sourceExtension = getSourceExtension();

        float[] result = null;
        long[] calendarData = null;

        // Each of the size outputs needs sourceExtension earlier values. A shorter source yields
        // empty arrays and a return of 0.
        if ((size + sourceExtension <= source.size())) {
            result = new float[size];
            calendarData = source.getCompleteRawTimeline();

            float[] sourceValues = source.getRawValues();
            // Aligns the windows with the end of the source. With 5 raw values, size 2 and
            // extension 2, the offset is 1, so output 0 ends at index 3 and output 1 at index 4.
            int sourceOffset = sourceValues.length - (size + sourceExtension);

            // sum[0] collects the weighted values and sum[1] the weights; both are zeroed after
            // each output.
            float[] sum = new float[2];

            for (int i = 0; i < size; i++) {
                for (int j = 0; j <= sourceExtension; j++) {
                    // j counts back from the window end. With n = 3, extension 2 and values 1, 2,
                    // 4 (oldest first), the weighted sum is 3*4 + 2*2 + 1*1 = 17.
                    sum[0] += (n - j) * sourceValues[i + sourceOffset + sourceExtension - j];
                }

                for (int j = 0; j <= sourceExtension; j++) {
                    sum[1] += (float) (n - j);
                }

                // The weights in that example sum to 6, so the result is 17 / 6, about 2.83.
                result[i] = sum[0] / sum[1];
                Arrays.fill(sum, 0);
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }


}
