/*
 * Computes a series by slicing the newest values from one underlying indicator, an SMA of n points
 * over an RTR of the same base group. The constructor wires that chain and passes a source
 * extension of 0. initializeData then copies the last size SMA values, shifted back by the SMA's
 * own extension, and stores them with the SMA's full timeline.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

/**
 * The Class ARTR, a simple moving average of RTR.
 *
 */
public class ARTR extends AbstractIndicator {

    /**
     * The Constant ORIGIN_NAME.
     */
    public static final String ORIGIN_NAME = "ARTR";

    public ARTR(final Integer extension, final List<Object> source, final List<Number> parameter) {
        // this(...) must come first, so the casts and get(0) run before the count check; an empty
        // list fails in get(0) rather than with the message below.
        this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0));

        if (source.size() != 1 || parameter.size() != 1) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected ARTR(final Integer extension, final CalendarChartGroup baseGroup, final Integer n) {
        super(AbstractIndicator.generateName(ORIGIN_NAME, baseGroup.getGroupName(), n),
                AbstractIndicator.generateOwnExtension(extension),
                AbstractIndicator.generateSource(baseGroup),
                AbstractIndicator.generateSourceExtension(0),
                AbstractIndicator.generateParameters(new Parameter("n", n)),
                AbstractIndicator.generateUnderlyingIndicators(new SMA(0, new RTR(0, baseGroup), n))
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

        IndicatorInterface smartr = underlyingIndicators.get(0);

        // The SMA must hold size values plus its own extension; otherwise no data is produced.
        int smartrNeededSize = size + smartr.getOwnExtension();

        if (smartrNeededSize <= smartr.size()) {
            result = new float[size];
            // The timeline is the SMA's complete one and is not cut to size.
            calendarData = smartr.getCompleteRawTimeline();
            float[] smartrValues = smartr.getRawValues();
            // With 100 SMA values, size 50 and extension 0 the offset is 50, so the copy takes
            // indexes 50 to 99.
            int smartrOffset = smartrValues.length - smartrNeededSize;

            // Slice the result array
            System.arraycopy(smartrValues, smartrOffset, result, 0, size);
        } else {
            // Too little history yields empty arrays and a returned length of 0.
            result = new float[0];
            calendarData = new long[0];
        }

        this.setData(result, calendarData);
        return result.length;
    }
}
