/*
 * Computes a series as the low of each point minus an exponential moving average of the close over
 * n points. The constructor builds both underlying indicators, LOW and EMA of CLOSE, from the same
 * base group. initializeData aligns them by their newest values, subtracts them point by point and
 * takes the timeline from LOW.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.base.LOW;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

/**
 * The Class Bear Power.
 *
 */
public class BEARP extends AbstractIndicator {

    /**
     * The Constant ORIGIN_NAME.
     */
    public static final String ORIGIN_NAME = "BEARP";

    public BEARP(final Integer extension, final List<Object> source, final List<Number> parameter) {
        this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected BEARP(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        super(AbstractIndicator.generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                AbstractIndicator.generateOwnExtension(extension),
                AbstractIndicator.generateSource(baseGroup),
                AbstractIndicator.generateSourceExtension(0),
                AbstractIndicator.generateParameters(new Parameter("n", n)),
                AbstractIndicator.generateUnderlyingIndicators(
                        new LOW(0, baseGroup),
                        new EMA(0, new CLOSE(0, baseGroup), n)
                )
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

        IndicatorInterface low = underlyingIndicators.get(0);
        IndicatorInterface ema = underlyingIndicators.get(1);

        int lowNeededSize = size + low.getOwnExtension();
        int emaNeededSize = size + ema.getOwnExtension();

        // Both series must reach their needed length; if either falls short, the indicator gets
        // empty arrays and reports 0.
        if (lowNeededSize <= low.size() && emaNeededSize <= ema.size()) {
            result = new float[size];
            // The timeline comes from LOW alone, not from the EMA.
            calendarData = low.getCompleteRawTimeline();
            float[] lowValues = low.getRawValues();
            // Each offset counts from the end of its own array, so result[i] pairs values at the
            // same distance from the newest point: with 120 lows, 100 EMA values, size 80 and zero
            // extensions, result[0] is low[40] minus ema[20].
            int lowOffset = lowValues.length - lowNeededSize;
            float[] emaValues = ema.getRawValues();
            int emaOffset = emaValues.length - emaNeededSize;

            for (int i = 0; i < size; i++) {
                // The result is negative wherever the low lies below the average.
                result[i] = lowValues[i + lowOffset] - emaValues[i + emaOffset];
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        this.setData(result, calendarData);
        return result.length;
    }
}
