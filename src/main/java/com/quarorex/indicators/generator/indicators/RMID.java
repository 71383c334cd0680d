/*
 * Produces the downward move of a source over m positions: a decline is reported as a positive
 * amount, and no decline gives 0. RMI uses this series, smoothed, as its down component. The
 * constructor requests m extra source values. initializeData aligns its reads with the end of the
 * source's raw values and passes the results, with the source's full timeline, to setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class RMID extends AbstractIndicator {

    public static final String ORIGIN_NAME = "RMID";

    /**
     * Delegation runs first, so an empty list or a wrong element type fails before the size check.
     */
    public RMID(Integer extension, List<Object> source, List<Number> parameter) {
        this(extension, (IndicatorInterface) source.get(0), ((Integer) parameter.get(0)));
        if (!(source.size() == 1 && parameter.size() == 1))
            throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected RMID(final Integer extension, final IndicatorInterface base, final Integer m) {
        super(generateName(ORIGIN_NAME, base.getName(), m),
                generateOwnExtension(extension), generateSource(base), generateSourceExtension(m),
                generateParameters(new Parameter("m", m)));
    }

    @Override
    protected final int initializeData(int size) {
        IndicatorInterface source = getSources().get(0).getSourceIndicator();
        int sourceExtension = getSourceExtension();

        float[] result = null;
        long[] calendarData = null;

        // A source with fewer than size + extension values produces empty arrays and a return of
        // 0.
        if ((size + sourceExtension <= source.size())) {
            result = new float[size];
            calendarData = source.getCompleteRawTimeline();
            float[] sourceValues = source.getRawValues();
            int sourceOffset = sourceValues.length - (size + sourceExtension);
            for (int i = 0; i < size; i++) {
                // Compares the window end with the value sourceExtension positions earlier. With
                // extension 1, a move from 10 to 8 gives 2, while a move from 8 to 9, or no
                // change, gives 0.
                result[i] = sourceValues[i + sourceOffset + sourceExtension] < sourceValues[i + sourceOffset] ?
                        sourceValues[i + sourceOffset] - sourceValues[i + sourceOffset + sourceExtension] : 0;
            }
        } else {
            result = new float[0];
            calendarData = new long[0];
        }

        super.setData(result, calendarData);

        return result.length;
    }

}
