/*
 * Computes a relative range from two indicators, TH and TL, both built on one CalendarChartGroup.
 * The constructor creates them as underlying indicators in that order. The source is the chart
 * group itself and there are no parameters, so the name comes from the group name only.
 * initializeData aligns the tails of both series and writes 2·(TH − TL)/(TH + TL) for normalSize
 * positions, storing it with TH's timeline via setData. If either series is short, it stores empty
 * arrays and returns 0.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

public class RTR extends AbstractIndicator {
    public static final String ORIGIN_NAME = "RTR";

    /**
     * The single source must be a CalendarChartGroup rather than an IndicatorInterface, otherwise
     * the cast fails.
     */
    public RTR(Integer ownExtension, List<Object> sources) {
        this(ownExtension, (CalendarChartGroup) sources.get(0));
        if (sources.size() != 1) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    /**
     * TH is listed before TL, and initializeData relies on that order.
     */
    protected RTR(Integer ownExtension, CalendarChartGroup chartGroup) {
        super(generateName(ORIGIN_NAME, chartGroup.getGroupName()),
                generateOwnExtension(ownExtension),
                generateSource(chartGroup),
                generateSourceExtension(0),
                generateParameters(),
                generateUnderlyingIndicators(new TH(0, chartGroup), new TL(0, chartGroup)));
    }

    @Override
    protected final int initializeData(int normalSize) {
        float[] data = null;
        long[] completeTimeline = null;

        List<IndicatorInterface> underlying = getUnderlyingIndicators();
        // Index 0 is expected to be TH and index 1 TL; swapping them flips the sign of every
        // result.
        IndicatorInterface th = underlying.get(0);
        IndicatorInterface tl = underlying.get(1);

        int neededPreparedSize = normalSize + th.getOwnExtension();
        int neededPreparedSize2 = normalSize + tl.getOwnExtension();
        if (neededPreparedSize <= th.size() && neededPreparedSize2 <= tl.size()) {
            data = new float[normalSize];
            // The output timeline is taken from TH alone.
            completeTimeline = th.getCompleteRawTimeline();

            float[] thData = th.getRawValues();
            int thOffset = thData.length - neededPreparedSize;

            float[] tlData = tl.getRawValues();
            int tlOffset = tlData.length - neededPreparedSize2;
            // range between TH and TL relative to their mean
            for(int i = 0; i < normalSize; i++) {
                // Example: TH 110 and TL 90 give 2·20/200 = 0.2. Equal values give 0.
                data[i] = 2.0f*(thData[i + thOffset] - tlData[i + tlOffset]) / (thData[i + thOffset] + tlData[i + tlOffset]);
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        return data.length;
    }
}
