/*
 * Builds an index from chained indicators. RMIU and RMID take the up and down moves of the base
 * over m positions, and an SMA of length n smooths each of them. This class combines the two
 * smoothed series into a percentage. No extra source values are requested here, because each
 * underlying indicator asks for its own. Results go to setData with the up-average's full
 * timeline, or empty arrays go there when either average is too short.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class RMI extends AbstractIndicator {

    public static final String ORIGIN_NAME = "RMI";

    /**
     * Needs one source and two parameters: m is the move distance and n is the smoothing length.
     */
    public RMI(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)), ((Integer) parameter.get(1)));
        if (!(source.size() == 1 && parameter.size() == 2))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected RMI(final Integer extension, final IndicatorInterface base, final Integer m, final Integer n) {
        // The order of the underlying indicators matters: initializeData reads the up average at
        // index 0 and the down average at index 1.
        super(generateName(ORIGIN_NAME, base.getName(), m, n),
                generateOwnExtension(extension), generateSource(base), generateSourceExtension(0),
                generateParameters(new Parameter("m", m), new Parameter("n", n)),
                generateUnderlyingIndicators(
                        new SMA(0, new RMIU(0, base, m), n),
                        new SMA(0, new RMID(0, base, m), n))
        );
    }

    @Override
    protected final int initializeData(int size) {
        float[] result = null;
        long[] calendarData = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface smarmiu = underlyingIndicators.get(0);
        IndicatorInterface smarmid = underlyingIndicators.get(1);
        int smarmiuNeededSize = size + smarmiu.getOwnExtension();
        int smarmidNeededSize = size + smarmid.getOwnExtension();

        // Each smoothed series must hold size values plus its own extension.
        if (smarmiuNeededSize <= smarmiu.size() && smarmidNeededSize <= smarmid.size()) {
            result = new float[size];
            calendarData = smarmiu.getCompleteRawTimeline();

            float[] smarmiuValues = smarmiu.getRawValues();
            // The offset starts the reads size values before the last own-extension values of each
            // series.
            int smarmiuOffset = smarmiuValues.length - smarmiuNeededSize;

            float[] smarmidValues = smarmid.getRawValues();
            int smarmidOffset = smarmidValues.length - smarmidNeededSize;
            // An up average of 3 and a down average of 1 give 100 * 3 / 4 = 75. If both averages
            // are 0, the float division is 0 / 0 and the result is NaN.
            for (int i = 0; i < size; i++) {
                // share of the averaged up moves in the sum of averaged up and down moves
                result[i] = 100.0f * smarmiuValues[i + smarmiuOffset] / (smarmidValues[i + smarmidOffset] + smarmiuValues[i + smarmiuOffset]);
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }

}
