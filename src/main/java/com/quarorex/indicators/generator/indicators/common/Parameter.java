/*
 * Pairs a required name with a numeric value; the value may be null.
 */
package com.quarorex.indicators.generator.indicators.common;

public class Parameter {
    private final String name;
    private final Number value;

    public Parameter(final String name, final Number value) {
        this.name = name;
        this.value = value;

        // A null name throws IllegalArgumentException, so no Parameter exists without one.
        if (this.name == null) {
            throw new IllegalArgumentException("Name is null.");
        }
    }

    public final String getName() {
        return this.name;
    }

    public final Number getValue() {
        return this.value;
    }
}
