/*
 * Divides, position by position, the SD of a base over n by the SMA of the same base over n. Both
 * are held as underlying indicators. initializeData checks that each has at least size plus its
 * own extension values. It reads each from an offset aligned with the end of its raw array and
 * stores the ratios with the SD timeline through setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class COV extends AbstractIndicator {

    public static final String ORIGIN_NAME = "COV";

    public COV(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // Because this(...) runs first, a short list fails with IndexOutOfBoundsException and a
        // non-Integer parameter fails with ClassCastException before the count check.
        this(extension,
                (IndicatorInterface) source.get(0),
                (Integer) parameter.get(0));

        if (!(source.size() == 1 && parameter.size() == 1)) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected COV(final Integer extension,
                  final IndicatorInterface base,
                  final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new SD(0, base, n), new SMA(0, base, n)));
    }

    @Override
    protected final int initializeData(final int size) {
        float[] newValues = null;
        long[] calendar = null;

        final List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        final IndicatorInterface sd = underlyingIndicators.get(0);
        final IndicatorInterface sma = underlyingIndicators.get(1);

        final int sdNeededSize = size + sd.getOwnExtension();
        final int smaNeededSize = size + sma.getOwnExtension();

        // Both underlyings need enough data. If either falls short, the else branch stores empty
        // arrays and 0 is returned.
        if (sdNeededSize <= sd.size() && smaNeededSize <= sma.size()) {
            newValues = new float[size];
            // The full timeline of the SD indicator is handed to setData, not a slice of length
            // size.
            calendar = sd.getCompleteRawTimeline();

            final float[] sdRawValues = sd.getRawValues();
            final int sdOffset = sdRawValues.length - sdNeededSize;
            final float[] smaRawValues = sma.getRawValues();
            final int smaOffset = smaRawValues.length - smaNeededSize;

            for (int i = 0; i < size; i++) {
                // Example: 2 over 8 gives 0.25. Under float rules, a zero SMA value gives infinity
                // or NaN.
                newValues[i] = sdRawValues[i + sdOffset] / smaRawValues[i + smaOffset];
            }
        } else {
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
