/*
 * Computes the ratio of two simple moving averages of the same indicator, as a percentage. The
 * constructor builds an SMA with window m and an SMA with window n, both with extension 0, in that
 * order. initializeData reads them back by index 0 and 1. The first parameter value is m and the
 * second is n, and the m average is the numerator, so swapping the parameters inverts the ratio.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class TCI extends AbstractIndicator {

    public static final String ORIGIN_NAME = "TCI";

    public TCI(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // Both parameters are read before the size check, so a shorter list fails at get; the
        // check then rejects any list whose size is not 2.
        this(extension, (IndicatorInterface) source.get(0), (Integer) parameter.get(0), (Integer) parameter.get(1));

        if (source.size() != 1 || parameter.size() != 2) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected TCI(final Integer extension, final IndicatorInterface base, final Integer m, final Integer n) {
        super(generateName(ORIGIN_NAME, base.getName(), m, n),
                generateOwnExtension(extension),
                generateSource(base),
                generateSourceExtension(0),
                generateParameters(new Parameter("m", m), new Parameter("n", n)),
                generateUnderlyingIndicators(
                        new SMA(0, base, m),
                        new SMA(0, base, n)
                ));
    }

    @Override
    protected final int initializeData(final int requiredSize) {
        float[] valuesOut = null;
        long[] timeline = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface smam = underlyingIndicators.get(0);
        IndicatorInterface sman = underlyingIndicators.get(1);

        int smamNeededSize = requiredSize + smam.getOwnExtension();
        int smanNeededSize = requiredSize + sman.getOwnExtension();

        // Both averages must hold requiredSize values plus their own extension; otherwise the
        // output is empty.
        if (smamNeededSize <= smam.size() && smanNeededSize <= sman.size()) {
            valuesOut = new float[requiredSize];
            // The timeline comes from the m average and is handed whole to setData.
            timeline = smam.getCompleteRawTimeline();

            float[] smamValues = smam.getRawValues();
            // Each offset aligns its array at the end, so index i refers to the same position in
            // both averages.
            int smamOffset = smamValues.length - smamNeededSize;

            float[] smanValues = sman.getRawValues();
            int smanOffset = smanValues.length - smanNeededSize;

            for (int i = 0; i < requiredSize; i++) {
                // Example: an m average of 110 and an n average of 100 give 110; equal averages
                // give 100.
                valuesOut[i] = 100 * smamValues[i + smamOffset] / smanValues[i + smanOffset];
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        // Returns requiredSize on success and 0 when either average was too short.
        return valuesOut.length;
    }
}
