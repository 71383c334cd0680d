/*
 * Computes, for each position, the smaller of a LOW value and the CLOSE value one step earlier.
 * The constructor builds LOW and CLOSE from the chart group, each with extension 1, so there is a
 * value before the first output. initializeData reads them back by index 0 and 1, so the
 * constructor order must stay the same.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.base.LOW;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

public class TL extends AbstractIndicator {

    public static final String ORIGIN_NAME = "TL";

    public TL(final Integer extension, final List<Object> source) {
        // An empty source list fails at get(0) here, before the size check; the check rejects
        // extra entries.
        this(extension, (CalendarChartGroup) source.get(0));

        if (source.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected TL(final Integer extension, final CalendarChartGroup baseGroup) {
        // There are no parameters, so the name is built from the group name alone.
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName()),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(),
                generateUnderlyingIndicators(
                        new LOW(1, baseGroup),
                        new CLOSE(1, baseGroup)
                ));
    }

    @Override
    protected final int initializeData(final int requiredSize) {
        float[] valuesOut = null;
        long[] timeline = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface low = underlyingIndicators.get(0);
        IndicatorInterface close = underlyingIndicators.get(1);

        // Each input needs requiredSize values plus its own extension; if either is short, the
        // output is empty.
        int lowNeededSize = requiredSize + low.getOwnExtension();
        int closeNeededSize = requiredSize + close.getOwnExtension();

        if (lowNeededSize <= low.size() && closeNeededSize <= close.size()) {
            valuesOut = new float[requiredSize];
            // The complete CLOSE timeline is passed to setData with the values.
            timeline = close.getCompleteRawTimeline();

            float[] lowValues = low.getRawValues();
            int lowOffset = lowValues.length - lowNeededSize;

            float[] closeValues = close.getRawValues();
            int closeOffset = closeValues.length - closeNeededSize;

            for (int i = 0; i < requiredSize; i++) {
                // Both offsets are aligned to the array ends, so the +1 reads LOW one position
                // later than CLOSE; when both arrays hold the same number of values, each low is
                // paired with the close before it. Example: low 9 and earlier close 8 give 8.
                valuesOut[i] = Math.min(lowValues[i + lowOffset + 1], closeValues[i + closeOffset]);
            }
        } else {
            valuesOut = new float[0];
            timeline = new long[0];
        }

        super.setData(valuesOut, timeline);

        // Returns requiredSize on success and 0 when an input was too short.
        return valuesOut.length;
    }
}
