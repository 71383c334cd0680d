/*
 * Computes a relative volatility value in percent. The constructor builds an SMA of length n over
 * RVIU and another over RVID, and both of those take m as their parameter. RVIU and RVID already
 * hold the SD value on rising or falling steps, so RVI's source extension is 0 and initializeData
 * only aligns the tails of the two averaged series. Each of the normalSize outputs is
 * 100·up/(up+down), stored with the first underlying indicator's timeline via setData. If either
 * series is short, it stores empty arrays and returns 0.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class RVI extends AbstractIndicator {
    public static final String ORIGIN_NAME = "RVI";

    /**
     * Parameters are read by position: index 0 is m, passed to RVIU and RVID, and index 1 is n,
     * the SMA length.
     */
    public RVI(Integer ownExtension, List<Object> sources, List<Number> parameters) {
        this(ownExtension, (IndicatorInterface) sources.get(0), (Integer) parameters.get(0), (Integer) parameters.get(1));
        if (sources.size() != 1 || parameters.size() != 2) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected RVI(Integer ownExtension,
                  IndicatorInterface baseIndicator,
                  Integer m, Integer n) {
        // The name includes both m and n, in that order.
        super(generateName(ORIGIN_NAME, baseIndicator.getName(), m, n),
                generateOwnExtension(ownExtension),
                generateSource(baseIndicator),
                generateSourceExtension(0),
                generateParameters(new Parameter("m", m),new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0, new RVIU(0, baseIndicator, m), n),
                                             new SMA(0, new RVID(0, baseIndicator, m), n)));
    }

    @Override
    protected final int initializeData(int normalSize) {
        float[] data = null;
        long[] completeTimeline = null;

        List<IndicatorInterface> underlying = getUnderlyingIndicators();
        // Index 0 is the averaged RVIU series and index 1 the averaged RVID series, in constructor
        // order.
        IndicatorInterface iau = underlying.get(0);
        IndicatorInterface iad = underlying.get(1);

        // Each averaged series needs normalSize values plus its own extension.
        int neededPreparedSize = normalSize + iau.getOwnExtension();
        int neededPreparedSize2 = normalSize + iad.getOwnExtension();
        if (neededPreparedSize <= iau.size() && neededPreparedSize2 <= iad.size()) {
            data = new float[normalSize];
            completeTimeline = iau.getCompleteRawTimeline();

            float[] iauData = iau.getRawValues();
            int iauOffset = iauData.length - neededPreparedSize;

            float[] iadData = iad.getRawValues();
            int iadOffset = iadData.length - neededPreparedSize2;
            // share of the averaged up volatility in the sum of averaged up and down volatility
            for(int i = 0; i < normalSize; i++) {
                // Example: up 3 and down 1 give 100·3/4 = 75. When both are 0 the result is NaN.
                data[i] = 100.0f*iauData[i + iauOffset]/(iadData[i + iadOffset] + iauData[i + iauOffset]);
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        return data.length;
    }
}
