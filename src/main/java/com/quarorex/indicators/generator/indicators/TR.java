/*
 * Computes, for each position, the difference between the TH and TL values of the same chart
 * group. The constructor registers TH and TL, both with extension 0, as the two underlying
 * indicators. initializeData reads them back by index 0 and 1 and aligns both at the ends of their
 * raw value arrays, so output i subtracts values from the same position.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

public class TR extends AbstractIndicator {

    public static final String ORIGIN_NAME = "TR";

    public TR(final Integer extension, final List<Object> source) {
        // An empty source list fails at get(0) here, before the size check; the check rejects
        // extra entries.
        this(extension, (CalendarChartGroup) source.get(0));

        if (source.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected TR(final Integer extension, final CalendarChartGroup baseGroup) {
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName()),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(),
                generateUnderlyingIndicators(
                        new TH(0, baseGroup),
                        new TL(0, baseGroup)
                ));
    }

    @Override
    protected final int initializeData(final int requiredSize) {
        float[] valuesOut = null;
        long[] timeline = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface th = underlyingIndicators.get(0);
        IndicatorInterface tl = underlyingIndicators.get(1);

        int thNeededSize = requiredSize + th.getOwnExtension();
        int tlNeededSize = requiredSize + tl.getOwnExtension();

        // TH and TL must each hold requiredSize values plus their own extension; otherwise the
        // output is empty.
        if (thNeededSize <= th.size() && tlNeededSize <= tl.size()) {
            valuesOut = new float[requiredSize];
            // The complete TH timeline is passed to setData with the values.
            timeline = th.getCompleteRawTimeline();

            float[] thValues = th.getRawValues();
            int thOffset = thValues.length - thNeededSize;

            float[] tlValues = tl.getRawValues();
            int tlOffset = tlValues.length - tlNeededSize;

            for (int i = 0; i < requiredSize; i++) {
                // Example: TH 13 and TL 9 give 4.
                valuesOut[i] = thValues[i + thOffset] - tlValues[i + tlOffset];
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        // Returns requiredSize on success and 0 when either input was too short.
        return valuesOut.length;
    }
}
