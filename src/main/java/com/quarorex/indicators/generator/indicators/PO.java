/*
 * Computes the difference between simple moving averages of lengths m and n over the same source.
 * It requests no extra source values of its own. Instead, the two SMA objects are registered as
 * underlying indicators, and initializeData reads their raw values. Results go to setData with the
 * m-average's full timeline, or empty arrays go there when either average is too short.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class PO extends AbstractIndicator {

    public static final String ORIGIN_NAME = "PO";

    /**
     * Needs exactly one source and two parameters, with m first. The lists are read before their
     * sizes are checked.
     */
    public PO(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)), ((Integer) parameter.get(1)));
        if (!(source.size() == 1 && parameter.size() == 2))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected PO(final Integer extension, final IndicatorInterface base, final Integer m, final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), m, n),
                generateOwnExtension(extension), generateSource(base), generateSourceExtension(0),
                generateParameters(new Parameter("m", m), new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0, base, m), new SMA(0, base, n)));
    }

    @Override
    protected final int initializeData(int size) {
        float[] result = null;
        long[] calendarData = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface smam = underlyingIndicators.get(0);
        IndicatorInterface sman = underlyingIndicators.get(1);
        int smamNeededSize = size + smam.getOwnExtension();
        int smanNeededSize = size + sman.getOwnExtension();

        // Each average must hold size values plus its own extension.
        if (smamNeededSize <= smam.size() && smanNeededSize <= sman.size()) {
            result = new float[size];
            calendarData = smam.getCompleteRawTimeline();

            float[] smamValues = smam.getRawValues();
            // With 10 values, size 4 and own extension 0, the offset is 6, so indices 6 to 9 are
            // read.
            int smamOffset = smamValues.length - smamNeededSize;

            float[] smanValues = sman.getRawValues();
            int smanOffset = smanValues.length - smanNeededSize;
            for (int i = 0; i < size; i++) {
                // Subtracts the n-average from the m-average at the same aligned position; for
                // example, 10.4 - 10.1 gives 0.3.
                result[i] = smamValues[i + smamOffset] - smanValues[i + smanOffset];
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }

}
