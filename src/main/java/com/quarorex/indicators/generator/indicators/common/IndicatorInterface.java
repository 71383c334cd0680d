package com.quarorex.indicators.generator.indicators.common;

import com.quarorex.indicators.generator.data.IndicatorDateInterface;

import java.util.List;

public interface IndicatorInterface extends OperandInterface {
    /**
     * Create a clone of this indicator.
     */
    IndicatorInterface clone();

    /**
     * Get an indicator value by its index. The lowest index is 0, which represents the oldest value inside the rawData.
     *
     * @param index Index (0, 1, 2, ...)
     * @return Indicator value
     */
    IndicatorDateInterface getData(final int index);

    /**
     * Retrieve the complete timeline of this indicator, including the values of the indicator's own extension.
     *
     * @return Timeline of this indicator, including the values of the indicator's own extension.
     */
    long[] getCompleteRawTimeline();
    List<IndicatorInterface> getUnderlyingIndicators();
    /**
     * The list must match the current one in size and in the name at each position.
     */
    void replaceUnderlyingIndicators(final List<IndicatorInterface> newUnderlyingIndicators);

    int getNumberOfParameters();
    int getSourceExtension();
    int getOwnExtension();
}
