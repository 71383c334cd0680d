package com.quarorex.indicators.generator.indicators.common;

/**
 * The indicator extension describes, how many additional source values (of the previous periods) must be considered in
 * order to calculate the indicator. For example, consider the "formula": 1-D indicator = T0 + T-1 / 2, the Extension
 * object must be 1, because to calculate the indicator for a particular day T0, you need the daily values for T0 as
 * well as T-1 .
 */
public class Extension {
    /**
     * Number of earlier periods needed; the generate methods in AbstractIndicator never pass a
     * negative value.
     */
    private final int value;

    /**
     * Create a new extension instance.
     *
     * @param value For example, 1 means "T-1"
     */
    public Extension(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
