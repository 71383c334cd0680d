/*
 * Produces its values by cutting the most recent part out of one underlying indicator, an SMA of
 * length n over a TR series of the base group. Construction builds that chain with source
 * extension 0. initializeData copies the final size SMA values, measured back from the SMA's own
 * extension, and pairs them with the SMA's complete timeline.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

/**
 * The Class AverageTrueRangeStandard.
 *
 */
public class ATR extends AbstractIndicator {

    /**
     * The Constant ORIGIN_NAME.
     */
    public static final String ORIGIN_NAME = "ATR";

    public ATR(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // Because delegation to this(...) comes first, the casts and get(0) happen before the size
        // check, so a wrongly typed or empty list throws before this message is reached.
        this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected ATR(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        super(AbstractIndicator.generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                AbstractIndicator.generateOwnExtension(extension),
                AbstractIndicator.generateSource(baseGroup),
                AbstractIndicator.generateSourceExtension(0),
                AbstractIndicator.generateParameters(new Parameter("n", n)),
                AbstractIndicator.generateUnderlyingIndicators(new SMA(0, new TR(0, baseGroup), n))
        );
    }

    /**
     * Inits the data.
     *
     * @param size  Estimated destination array length
     */
    @Override
    protected final int initializeData(final int size) {
        float[] result = null;
        long[] calendarData = null;
        List<IndicatorInterface> underlyingIndicators = this.getUnderlyingIndicators();

        IndicatorInterface smatr = underlyingIndicators.get(0);

        // The SMA needs size points beyond its own extension; if it has fewer, the result is
        // empty.
        int smatrNeededSize = size + smatr.getOwnExtension();

        if (smatrNeededSize <= smatr.size()) {
            result = new float[size];
            calendarData = smatr.getCompleteRawTimeline();
            float[] smatrValues = smatr.getRawValues();
            // The offset skips everything older than the needed span: 30 SMA values, size 20 and
            // extension 2 give offset 8, and indexes 8 to 27 are copied.
            int smatrOffset = smatrValues.length - smatrNeededSize;

            // Slice the result array
            System.arraycopy(smatrValues, smatrOffset, result, 0, size);
        } else {
            // Returning 0 signals that nothing was computed.
            result = new float[0];
            calendarData = new long[0];
        }

        this.setData(result, calendarData);
        return result.length;
    }
}
