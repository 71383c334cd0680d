/*
 * Computes a series as the high of each point minus an exponential moving average of the close
 * over n points. The constructor creates HIGH and EMA of CLOSE from one base group. initializeData
 * checks that both are long enough, aligns each by the end of its own array and subtracts point by
 * point, reusing HIGH's complete timeline for the output.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.base.HIGH;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

/**
 * The Class Bull Power.
 *
 */
public class BULLP extends AbstractIndicator {

    /**
     * The Constant ORIGIN_NAME.
     */
    public static final String ORIGIN_NAME = "BULLP";

    public BULLP(final Integer extension, final List<Object> source, final List<Number> parameter) {
        this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected BULLP(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        super(AbstractIndicator.generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                AbstractIndicator.generateOwnExtension(extension),
                AbstractIndicator.generateSource(baseGroup),
                AbstractIndicator.generateSourceExtension(0),
                AbstractIndicator.generateParameters(new Parameter("n", n)),
                AbstractIndicator.generateUnderlyingIndicators(
                        new HIGH(0, baseGroup),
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

        IndicatorInterface high = underlyingIndicators.get(0);
        IndicatorInterface ema = underlyingIndicators.get(1);

        int highNeededSize = size + high.getOwnExtension();
        int emaNeededSize = size + ema.getOwnExtension();

        // Both the requested size and each indicator's own extension must fit within that
        // indicator's length.
        if (highNeededSize <= high.size() && emaNeededSize <= ema.size()) {
            result = new float[size];
            // Only HIGH supplies the timeline; the EMA's timeline is not consulted.
            calendarData = high.getCompleteRawTimeline();
            float[] highValues = high.getRawValues();
            // The offset aligns the newest high values with the EMA's.
            int highOffset = highValues.length - highNeededSize;
            float[] emaValues = ema.getRawValues();
            // With 60 highs at extension 0, 50 EMA values at extension 3 and size 40, highOffset
            // is 20 and emaOffset is 50 - 43 = 7, so the last three EMA values go unused.
            int emaOffset = emaValues.length - emaNeededSize;

            for (int i = 0; i < size; i++) {
                // The result is positive wherever the high lies above the average.
                result[i] = highValues[i + highOffset] - emaValues[i + emaOffset];
            }
        } else {
            // A short input leaves both arrays empty, and the method returns 0.
            result = new float[0];
            calendarData = new long[0];
        }

        this.setData(result, calendarData);
        return result.length;
    }
}
