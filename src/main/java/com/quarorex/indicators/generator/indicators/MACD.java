/*
 * Computes the difference between two exponential moving averages of the same source, of lengths m
 * and n. It requests no extra source values of its own. Instead, the two EMA objects are
 * registered as underlying indicators, and initializeData reads their raw values. Results go to
 * setData with the m-average's full timeline, or empty arrays go there when either average is too
 * short.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class MACD extends AbstractIndicator {

    public static final String ORIGIN_NAME = "MACD";

    /**
     * Needs exactly one source and two parameters, with m first. The lists are read before their
     * sizes are checked, so short lists fail on get.
     */
    public MACD(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)), ((Integer) parameter.get(1)));
        if (!(source.size() == 1 && parameter.size() == 2))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected MACD(final Integer extension, final IndicatorInterface base, final Integer m, final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), m, n),
                generateOwnExtension(extension), generateSource(base), generateSourceExtension(0),
                generateParameters(new Parameter("m", m), new Parameter("n", n)),
                generateUnderlyingIndicators(new EMA(0, base, m), new EMA(0, base, n)));
    }

    @Override
    protected final int initializeData(int size) {
        float[] result = null;
        long[] calendarData = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface emam = underlyingIndicators.get(0);
        IndicatorInterface eman = underlyingIndicators.get(1);
        // Each average must hold size values plus its own extension.
        int emamNeededSize = size + emam.getOwnExtension();
        int emanNeededSize = size + eman.getOwnExtension();

        if (emamNeededSize <= emam.size() && emanNeededSize <= eman.size()) {
            result = new float[size];
            calendarData = emam.getCompleteRawTimeline();

            float[] emamValues = emam.getRawValues();
            // The offset skips the older values. With 10 values, size 4 and own extension 0,
            // reading runs from index 6 to 9.
            int emamOffset = emamValues.length - emamNeededSize;

            float[] emanValues = eman.getRawValues();
            int emanOffset = emanValues.length - emanNeededSize;
            for (int i = 0; i < size; i++) {
                // Subtracts the n-average from the m-average at the same aligned position; for
                // example, 10.4 - 10.1 gives 0.3.
                result[i] = emamValues[i + emamOffset] - emanValues[i + emanOffset];
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }

}
