package com.quarorex.indicators.generator.indicators.common;

/**
 * The maximum size is at most the size limit for indicators built on these sources.
 */
public interface DataSizeInterface {
    /**
     * Get the maximum size of the data.
     */
    int getMaximumSize();

    /**
     * Get the size limit of the data.
     */
    int getSizeLimit();
}
