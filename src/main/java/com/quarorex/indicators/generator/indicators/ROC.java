/*
 * Computes a rate of change in percent. Each output compares a base indicator value with the value
 * n positions later in the base's raw values. The results go to the superclass through setData.
 * The constructor records n as the source extension, so initializeData needs normalSize + n base
 * values. When the base is shorter, it stores empty arrays and returns 0.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class ROC extends AbstractIndicator {
    public static final String ORIGIN_NAME = "ROC";

    /**
     * Creates the indicator from generic lists. The first source must be an IndicatorInterface and
     * the first parameter an Integer, or the casts throw ClassCastException.
     */
    public ROC(Integer ownExtension, List<Object> sources, List<Number> parameters) {
        this(ownExtension, (IndicatorInterface) sources.get(0), (Integer) parameters.get(0));
        if (sources.size() != 1 || parameters.size() != 1) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected ROC(Integer ownExtension, IndicatorInterface baseIndicator, Integer n) {
        super(generateName(ORIGIN_NAME, baseIndicator.getName(), n),
                generateOwnExtension(ownExtension),
                generateSource(baseIndicator),
                generateSourceExtension(n),
                generateParameters(new Parameter("n", n)));
    }

    @Override
    protected final int initializeData(int normalSize) {
        IndicatorInterface baseIndicator = getSources().get(0).getSourceIndicator();
        int baseExtension = getSourceExtension();

        float[] data = null;
        long[] completeTimeline = null;

        // Example: normalSize 5 and n 3 need 8 base values. With 10 raw values, offset is 2 and
        // data[0] compares baseData[5] with baseData[2], so only the tail of the base is used.
        int neededPreparedSize = normalSize + baseExtension;
        if (neededPreparedSize <= baseIndicator.size()) {
            data = new float[normalSize];
            completeTimeline = baseIndicator.getCompleteRawTimeline();

            float[] baseData = baseIndicator.getRawValues();
            int offset = baseData.length - neededPreparedSize;
            // percentage change against the value n periods earlier
            for(int i = 0; i < normalSize; i++) {
                // A base value of 0 yields an infinite or NaN float here, not an exception.
                data[i] = 100.0f*(baseData[i + offset + baseExtension] - baseData[i + offset]) / baseData[i + offset];
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        // Returns normalSize on success and 0 when the base was too short.
        return data.length;
    }
}
