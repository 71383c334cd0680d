/*
 * Smooths one base indicator exponentially with a weight derived from n. It seeds the output with
 * the first value of its window and blends each later base value with the previous result. The
 * base is read through getSources. The window is sized with this indicator's source extension, not
 * the base's own extension.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class EMA extends AbstractIndicator {

    public static final String ORIGIN_NAME = "EMA";

    /**
     * n sets the smoothing weight and is only used in initializeData.
     */
    private final Integer n;

    public EMA(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // A short list or a non-Integer parameter fails on this(...) before the count check runs.
        this(extension,
                (IndicatorInterface) source.get(0),
                (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected EMA(final Integer extension,
                  final IndicatorInterface base,
                  final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)));
        this.n = n;
    }

    @Override
    protected final int initializeData(final int size) {
        final IndicatorInterface base = getSources().get(0).getSourceIndicator();
        final int baseExtension = getSourceExtension();

        float[] newValues = null;
        long[] calendar = null;

        // The needed size uses getSourceExtension(), unlike the other combined indicators, which
        // add each underlying's getOwnExtension().
        final int baseNeededSize = size + baseExtension;

        if (baseNeededSize <= base.size()) {
            newValues = new float[size];
            calendar = base.getCompleteRawTimeline();

            final float[] baseRawValues = base.getRawValues();
            final int baseOffset = baseRawValues.length - baseNeededSize;

            // n + 1 is computed as an int before the float division: n = 3 gives 0.5, and n = 1
            // gives 1, so the output then equals the base.
            final float alpha = 2.0f / (n + 1);

            // Guards size 0, where the array is empty and no seed may be written.
            if (size > 0) {
                newValues[0] = baseRawValues[baseOffset];
            }

            for (int i = 1; i < size; i++) {
                // Each value depends on the previous one, so the loop must run in ascending order.
                // Example with alpha 0.5 and base 10 then 20: the outputs are 10 and 15.
                newValues[i] = alpha * baseRawValues[i + baseOffset]
                        + (1 - alpha) * newValues[i - 1];
            }
        } else {
            // With too few base values, empty arrays are stored and 0 is returned.
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
