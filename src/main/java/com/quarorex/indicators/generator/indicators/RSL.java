/*
 * Divides each base indicator value by the matching value of an SMA of length n over the same
 * base. The constructor builds that SMA as the only underlying indicator. The source extension is
 * 0, so the base and the SMA are each read from the tail of their raw values, normalSize positions
 * long, and aligned by index. The results and the base's complete timeline go to setData. When
 * either series is too short, the output is empty and 0 is returned.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class RSL extends AbstractIndicator {
    public static final String ORIGIN_NAME = "RSL";

    public RSL(Integer ownExtension, List<Object> sources, List<Number> parameters) {
        this(ownExtension, (IndicatorInterface) sources.get(0), (Integer) parameters.get(0));
        if (sources.size() != 1 || parameters.size() != 1) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected RSL(Integer ownExtension,
                  IndicatorInterface baseIndicator,
                  Integer n) {
        super(generateName(ORIGIN_NAME, baseIndicator.getName(), n),
                generateOwnExtension(ownExtension),
                generateSource(baseIndicator),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0, baseIndicator, n)));
    }

    @Override
    protected final int initializeData(int normalSize) {
        IndicatorInterface baseIndicator = getSources().get(0).getSourceIndicator();
        int baseExtension = getSourceExtension();
        // This is the single underlying indicator created in the constructor; its own extension
        // decides how many extra values it must hold.
        IndicatorInterface maIndicator = getUnderlyingIndicators().get(0);

        float[] data = null;
        long[] completeTimeline = null;

        // With baseExtension 0, this requires at least normalSize base values. Both size checks
        // must pass before anything is computed.
        int neededPreparedSize = normalSize + baseExtension;
        int neededPreparedSize2 = normalSize + maIndicator.getOwnExtension();
        if (neededPreparedSize <= baseIndicator.size() && neededPreparedSize2 <= maIndicator.size()) {
            data = new float[normalSize];
            completeTimeline = baseIndicator.getCompleteRawTimeline();

            float[] baseData = baseIndicator.getRawValues();
            // Example: 12 base values and normalSize 10 give baseOffset 2, so data[0] uses
            // baseData[2] and the two oldest values are skipped.
            int baseOffset = baseData.length - neededPreparedSize;

            float[] maData = maIndicator.getRawValues();
            int maOffset = maData.length - neededPreparedSize2;
            // ratio of the value to its moving average
            for(int i = 0; i < normalSize; i++) {
                // A result of 1 means the base equals its average. A zero average yields an
                // infinite or NaN float.
                data[i] = baseData[i + baseOffset]/maData[i + maOffset];
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        return data.length;
    }
}
