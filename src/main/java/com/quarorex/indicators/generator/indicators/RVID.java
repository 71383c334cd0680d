/*
 * For each step where a base indicator falls, emits the matching value of an SD series of length m
 * over the same base, and 0 where the base rises or stays equal. The source extension is 1, so
 * each output compares a base value with the next one. The SD series, the only underlying
 * indicator, is read from its own tail and aligned by index. Results and the base's complete
 * timeline go to setData. The method returns normalSize, or 0 with empty arrays when either series
 * is too short. RVI averages this series as its down component.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class RVID extends AbstractIndicator {
    public static final String ORIGIN_NAME = "RVID";

    /**
     * Parameter index 0 is m, which is used only as the SD length.
     */
    public RVID(Integer ownExtension, List<Object> sources, List<Number> parameters) {
        this(ownExtension, (IndicatorInterface) sources.get(0), (Integer) parameters.get(0));
        if (sources.size() != 1 || parameters.size() != 1) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected RVID(Integer ownExtension, IndicatorInterface baseIndicator, Integer m) {
        super(generateName(ORIGIN_NAME, baseIndicator.getName(), m),
                generateOwnExtension(ownExtension),
                generateSource(baseIndicator),
                generateSourceExtension(1),
                generateParameters(new Parameter("m", m)),
                generateUnderlyingIndicators(new SD(0, baseIndicator, m)));
    }

    @Override
    protected final int initializeData(int normalSize) {
        IndicatorInterface baseIndicator = getSources().get(0).getSourceIndicator();
        int baseExtension = getSourceExtension();
        IndicatorInterface sdIndicator = getUnderlyingIndicators().get(0);

        float[] data = null;
        long[] completeTimeline = null;

        // The base needs one extra value for the lookback. The SD series needs its own extension
        // on top of normalSize.
        int neededPreparedSize = normalSize + baseExtension;
        int neededPreparedSize2 = normalSize + sdIndicator.getOwnExtension();
        if (neededPreparedSize <= baseIndicator.size() && neededPreparedSize2 <= sdIndicator.size()) {
            data = new float[normalSize];
            completeTimeline = baseIndicator.getCompleteRawTimeline();

            float[] baseData = baseIndicator.getRawValues();
            // Example: normalSize 3 with base values [5, 4, 4, 6] gives baseOffset 0. The steps
            // 5→4, 4→4 and 4→6 yield sdData[sdOffset], 0 and 0.
            int baseOffset = baseData.length - neededPreparedSize;

            float[] sdData = sdIndicator.getRawValues();
            int sdOffset = sdData.length - neededPreparedSize2;
            // standard deviation on falling values, 0 otherwise
            for(int i = 0; i < normalSize; i++) {
                // Equal neighbours give 0, so only a strict fall selects the SD value.
                if (baseData[i + baseOffset + baseExtension] == baseData[i + baseOffset]) {
                    data[i] = 0.0f;
                } else {
                    // The SD value is read at i + sdOffset, independent of the base offset; only
                    // the direction of the base step decides whether it is used.
                    data[i] = baseData[i + baseOffset + baseExtension] < baseData[i + baseOffset] ? sdData[i + sdOffset] : 0.0f;
                }
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        return data.length;
    }
}
