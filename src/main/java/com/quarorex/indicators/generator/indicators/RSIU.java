/*
 * Produces the size of each upward step of a base indicator. A source extension of 1 makes every
 * output compare a base value with the next one, giving the rise or 0. initializeData reads the
 * last normalSize + 1 raw base values and stores the result with the base's complete timeline via
 * setData. It returns normalSize, or 0 with empty arrays when the base is too short. RSI averages
 * this series as its up component.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

public class RSIU extends AbstractIndicator {
    public static final String ORIGIN_NAME = "RSIU";

    public RSIU(Integer ownExtension, List<Object> sources) {
        this(ownExtension, (IndicatorInterface) sources.get(0));
        if (sources.size() != 1) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    /**
     * The fixed source extension of 1 is the one-step lookback used in initializeData; this
     * indicator takes no parameter.
     */
    protected RSIU(Integer ownExtension, IndicatorInterface baseIndicator) {
        super(generateName(ORIGIN_NAME, baseIndicator.getName()),
                generateOwnExtension(ownExtension),
                generateSource(baseIndicator),
                generateSourceExtension(1));
    }

    @Override
    protected final int initializeData(int normalSize) {
        IndicatorInterface baseIndicator = getSources().get(0).getSourceIndicator();
        int baseExtension = getSourceExtension();

        float[] data = null;
        long[] completeTimeline = null;

        // One extra base value is needed because output i looks one position ahead of its starting
        // base value.
        int neededPreparedSize = normalSize + baseExtension;
        if (neededPreparedSize <= baseIndicator.size()) {
            data = new float[normalSize];
            completeTimeline = baseIndicator.getCompleteRawTimeline();

            float[] baseData = baseIndicator.getRawValues();
            // Example: normalSize 3 over base values [5, 7, 4, 4] gives offset 0 and outputs 2, 0,
            // 0.
            int offset = baseData.length - neededPreparedSize;
            // size of the upward move, 0 if the value did not rise
            for(int i = 0; i < normalSize; i++) {
                data[i] = baseData[i + offset + baseExtension] > baseData[i + offset] ? baseData[i + offset + baseExtension] - baseData[i + offset] : 0.0f;
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        return data.length;
    }
}
