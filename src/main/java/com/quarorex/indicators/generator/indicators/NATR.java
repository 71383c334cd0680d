/*
 * Divides an average true range of length n by the closing price at the same position. The result
 * is a plain ratio with no percentage scaling. The source is a calendar chart group rather than a
 * single indicator. ATR and CLOSE objects built from that group are registered as underlying
 * indicators, and initializeData reads their raw values. Results go to setData with the ATR's full
 * timeline, or empty arrays go there when either series is too short.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class NATR extends AbstractIndicator {

    public static final String ORIGIN_NAME = "NATR";

    /**
     * The single source must be a CalendarChartGroup; any other type fails on the cast before the
     * count check.
     */
    public NATR(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (CalendarChartGroup) source.get(0), ((Integer) parameter.get(0)));
        if (!(source.size() == 1 && parameter.size() == 1))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected NATR(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        // The name is built from the group's name, not from an indicator name as in the
        // single-source indicators.
        super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                generateOwnExtension(extension), generateSource(baseGroup), generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new ATR(0, baseGroup, n), new CLOSE(0, baseGroup)));
    }

    @Override
    protected final int initializeData(int size) {
        float[] result = null;
        long[] calendarData = null;

        List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
        IndicatorInterface atr = underlyingIndicators.get(0);
        IndicatorInterface close = underlyingIndicators.get(1);
        int atrNeededSize = size + atr.getOwnExtension();
        int closeNeededSize = size + close.getOwnExtension();

        // Each series must hold size values plus its own extension, or both arrays end up empty
        // and the method returns 0.
        if (atrNeededSize <= atr.size() && closeNeededSize <= close.size()) {
            result = new float[size];
            calendarData = atr.getCompleteRawTimeline();

            float[] atrValues = atr.getRawValues();
            // The offset starts the reads size values before the last own-extension values of each
            // series.
            int atrOffset = atrValues.length - atrNeededSize;

            float[] closeValues = close.getRawValues();
            int closeOffset = closeValues.length - closeNeededSize;

            for (int i = 0; i < size; i++) {
                // An ATR of 2.5 over a close of 50 gives 0.05. A close of zero gives an infinite
                // or NaN float rather than an exception.
                result[i] = atrValues[i + atrOffset] / closeValues[i + closeOffset];
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }


}
