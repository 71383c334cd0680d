/*
 * Builds two chains from a chart group's CLOSE, HIGH and LOW. The first is EMA over z of EMA over
 * y of DIFF(CLOSE, MIN of LOW over n). The second smooths DIFF(MAX of HIGH over n, MIN of LOW over
 * n) the same way. Every inner node is created with extension 0. initializeData divides the first
 * chain by the second at each position, scales by 100, and stores the result with the first
 * chain's timeline.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.base.HIGH;
import com.quarorex.indicators.generator.indicators.base.LOW;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class DSS extends AbstractIndicator {

    public static final String ORIGIN_NAME = "DSS";

    public DSS(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // Parameters are read in the order n, y, z. A short list throws IndexOutOfBoundsException
        // before the count check, since this(...) must come first.
        this(extension,
                (CalendarChartGroup) source.get(0),
                (Integer) parameter.get(0),
                (Integer) parameter.get(1),
                (Integer) parameter.get(2));

        if (source.size() != 1 || parameter.size() != 3) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected DSS(final Integer extension,
                  final CalendarChartGroup baseGroup,
                  final Integer n,
                  final Integer y,
                  final Integer z) {
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), n, y, z),
                generateOwnExtension(extension),
                generateSource(baseGroup),
                generateSourceExtension(0),
                generateParameters(
                        new Parameter("n", n),
                        new Parameter("y", y),
                        new Parameter("z", z)),
                generateUnderlyingIndicators(new EMA(0, new EMA(0, new DIFF(0,
                                new CLOSE(0, baseGroup), new MIN(0, new LOW(0, baseGroup), n)), y), z),
                        new EMA(0, new EMA(0, new DIFF(0,
                                new MAX(0, new HIGH(0, baseGroup), n),
                                new MIN(0, new LOW(0, baseGroup), n)), y), z)));

    }

    @Override
    protected final int initializeData(final int size) {
        float[] newValues = null;
        long[] calendar = null;

        final List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        final IndicatorInterface emacmin = underlyingIndicators.get(0);
        final IndicatorInterface emamaxmin = underlyingIndicators.get(1);

        final int emacminNeededSize = size + emacmin.getOwnExtension();
        final int emamaxminNeededSize = size + emamaxmin.getOwnExtension();

        // Both chains must cover size plus their own extension; otherwise empty data is stored.
        if (emacminNeededSize <= emacmin.size() && emamaxminNeededSize <= emamaxmin.size()) {
            newValues = new float[size];
            // The complete timeline of the first chain is used, not a slice.
            calendar = emacmin.getCompleteRawTimeline();

            final float[] emacminRawValues = emacmin.getRawValues();
            final int emacminOffset = emacminRawValues.length - emacminNeededSize;

            final float[] emamaxminRawValues = emamaxmin.getRawValues();
            final int emamaxminOffset = emamaxminRawValues.length - emamaxminNeededSize;

            for (int i = 0; i < size; i++) {
                // Example: 3 over 4 gives 75, and equal values give 100. Under float rules, a zero
                // denominator gives NaN or infinity.
                newValues[i] = 100 * emacminRawValues[i + emacminOffset]
                        / emamaxminRawValues[i + emamaxminOffset];
            }
        } else {
            // Too little data in either chain leaves the indicator empty with a returned size of
            // 0.
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
