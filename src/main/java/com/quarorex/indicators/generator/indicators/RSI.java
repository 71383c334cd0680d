/*
 * Computes an RSI-style value in percent from two averaged series. The constructor builds an SMA
 * of length n over RSIU, which holds upward moves, and one over RSID, which holds downward moves.
 * The own source extension is 0 because the one-step lookback lives inside RSIU and RSID.
 * initializeData aligns the tails of both underlying series and writes 100·up/(up+down) for
 * normalSize positions. It stores the result with the first underlying indicator's timeline via
 * setData.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

public class RSI extends AbstractIndicator {
    public static final String ORIGIN_NAME = "RSI";

    public RSI(Integer ownExtension, List<Object> sources, List<Number> parameters) {
        this(ownExtension, (IndicatorInterface) sources.get(0), (Integer) parameters.get(0));
        if (sources.size() != 1 || parameters.size() != 1) throw new IllegalArgumentException("wrong number of constructor arguments");
    }

    protected RSI(Integer ownExtension,
                  IndicatorInterface baseIndicator,
                  Integer n) {
        // Each RSI builds its own fresh SMA, RSIU and RSID instances over the same base, listed up
        // series first and down series second.
        super(generateName(ORIGIN_NAME, baseIndicator.getName(), n),
                generateOwnExtension(ownExtension),
                generateSource(baseIndicator),
                generateSourceExtension(0),
                generateParameters(new Parameter("n", n)),
                generateUnderlyingIndicators(new SMA(0, new RSIU(0, baseIndicator), n),
                                             new SMA(0, new RSID(0, baseIndicator), n)));
    }

    @Override
    protected final int initializeData(int normalSize) {
        float[] data = null;
        long[] completeTimeline = null;

        List<IndicatorInterface> underlying = getUnderlyingIndicators();
        // Index 0 is expected to be the averaged up series and index 1 the averaged down series,
        // as passed to the constructor; swapping them would give 100 minus the intended value.
        IndicatorInterface rsiu = underlying.get(0);
        IndicatorInterface rsid = underlying.get(1);

        // Each underlying series needs normalSize values plus its own extension. If either one is
        // short, the output is empty and 0 is returned.
        int neededPreparedSize = normalSize + rsiu.getOwnExtension();
        int neededPreparedSize2 = normalSize + rsid.getOwnExtension();
        if (neededPreparedSize <= rsiu.size() && neededPreparedSize2 <= rsid.size()) {
            data = new float[normalSize];
            completeTimeline = rsiu.getCompleteRawTimeline();

            float[] rsiuData = rsiu.getRawValues();
            int rsiuOffset = rsiuData.length - neededPreparedSize;

            float[] rsidData = rsid.getRawValues();
            int rsidOffset = rsidData.length - neededPreparedSize2;
            // share of the averaged up moves in the sum of averaged up and down moves
            for(int i = 0; i < normalSize; i++) {
                // Example: averaged up 2 and down 6 give 100·2/8 = 25. When both are 0 the float
                // result is NaN.
                data[i] = 100.0f*rsiuData[i + rsiuOffset]/(rsidData[i + rsidOffset] + rsiuData[i + rsiuOffset]);
            }
        } else {
            data = new float[0];
            completeTimeline = new long[0];
        }

        super.setData(data, completeTimeline);
        return data.length;
    }
}
