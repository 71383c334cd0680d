/*
 * Computes, for each requested position, 100 times the difference of two underlying series divided
 * by their sum. The two series are the SMA over n of RSIU and the SMA over n of RSID, both built
 * on the same base. The constructor wires this tree through the superclass. Later, initializeData
 * reads both raw arrays aligned to their ends and stores the results with the first series'
 * timeline via setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class CMO extends AbstractIndicator {

    public static final String ORIGIN_NAME = "CMO";

    public CMO(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // this(...) must be the first statement, so the get calls and casts run before the size
        // check below. A list that is too short throws IndexOutOfBoundsException, and a wrong
        // element type throws ClassCastException. Only surplus elements reach the check.
        this(extension,
                (IndicatorInterface) source.get(0),
                (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected CMO(final Integer extension,
                  final IndicatorInterface base,
                  final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0, new RSIU(0, base), n),
                        new SMA(0, new RSID(0, base), n)));
    }

    @Override
    protected final int initializeData(final int size) {
        float[] newValues = null;
        long[] calendar = null;

        final List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        final IndicatorInterface smau = underlyingIndicators.get(0);
        final IndicatorInterface smad = underlyingIndicators.get(1);

        final int smauNeededSize = size + smau.getOwnExtension();
        final int smadNeededSize = size + smad.getOwnExtension();

        // Each underlying must hold at least size values plus its own extension, so the two series
        // are checked separately.
        if (smauNeededSize <= smau.size() && smadNeededSize <= smad.size()) {
            newValues = new float[size];
            calendar = smau.getCompleteRawTimeline();

            final float[] smauRawValues = smau.getRawValues();
            // The offset aligns the window with the end of the array: with length 10, own
            // extension 2 and size 5, the offset is 3 and the loop reads indices 3 to 7.
            final int smauOffset = smauRawValues.length - smauNeededSize;
            final float[] smadRawValues = smad.getRawValues();
            final int smadOffset = smadRawValues.length - smadNeededSize;

            for (int i = 0; i < size; i++) {
                // Example: 3 and 1 give 100 * 2 / 4 = 50. Under float rules, a zero sum yields NaN
                // or infinity rather than an exception.
                newValues[i] = 100 * (smauRawValues[i + smauOffset] - smadRawValues[i + smadOffset])
                        / (smauRawValues[i + smauOffset] + smadRawValues[i + smadOffset]);
            }
        } else {
            // With too little underlying data, both arrays are empty, so the method stores no
            // values and returns 0.
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
