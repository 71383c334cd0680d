/*
 * Takes the base-10 logarithm of each value of one base indicator, with no parameters or
 * underlying indicators. The window read from the base's raw array is sized with this indicator's
 * source extension and aligned to the array's end.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

public class LOG extends AbstractIndicator {

    public static final String ORIGIN_NAME = "log";

    public LOG(final Integer extension, final List<Object> source) {
        // this(...) runs first, so an empty list fails with IndexOutOfBoundsException before the
        // count check.
        this(extension,
                (IndicatorInterface) source.get(0));

        if (source.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected LOG(final Integer extension,
                  final IndicatorInterface base) {
        super(generateName(ORIGIN_NAME, base.getName()),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(0));
    }

    @Override
    protected final int initializeData(final int size) {
        final IndicatorInterface base = getSources().get(0).getSourceIndicator();
        final int baseExtension = getSourceExtension();

        float[] newValues = null;
        long[] calendar = null;

        final int baseNeededSize = size + baseExtension;

        if (baseNeededSize <= base.size()) {
            newValues = new float[size];
            calendar = base.getCompleteRawTimeline();

            final float[] baseRawValues = base.getRawValues();
            final int baseOffset = baseRawValues.length - baseNeededSize;

            for (int i = 0; i < size; i++) {
                // Each float is widened to double and cast back. 100 gives 2 and 1 gives 0, while
                // 0 gives negative infinity and negative values give NaN, as Math.log10 defines.
                newValues[i] = (float) Math.log10(baseRawValues[i + baseOffset]);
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
