/*
 * Holds a named chart series of raw x values and float y values with a type tag, and builds a list
 * of point objects plus the minimum and maximum y lazily. getData, getMinimumValue and
 * getMaximumValue call initialize on first use. initialize runs the subclass's doInitialization,
 * which fills data, minimumValue and maximumValue, and then sets the flag.
 */
package com.quarorex.indicators.generator.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public abstract class AbstractChartDto<RawX, DateX> implements Serializable {

    private static final long serialVersionUID = -4523390807041146349L;

    public static enum ChartDtoType {
        OPEN, HIGH, LOW, CLOSE, VOLUME,
        OPERAND, WEIGHT, BENCHMARK_EVALUATION,
        BENCHMARK_SIGNAL, TREND_EVALUATION,
        TREND_SIGNAL, BEAR, BULL
    }

    private final String name;
    protected final RawX xValues;
    protected final float[] yValues;
    private final ChartDtoType type;

    /**
     * These derived fields are transient, so after deserialization initialized reads false and the
     * first getter rebuilds them from xValues and yValues.
     */
    protected transient List<ChartDate<DateX>> data;
    protected transient float minimumValue;
    protected transient float maximumValue;

    protected transient boolean initialized;

    public AbstractChartDto(final String chartName, final RawX xValues, final float[] yValues,
                            final ChartDtoType type) {
        this.name = chartName;
        this.xValues = xValues;
        this.yValues = yValues;
        this.type = type;
    }

    public int size() {
        return this.yValues.length;
    }

    public String getName() {
        return this.name;
    }

    public RawX getXs() {
        return this.xValues;
    }

    public float[] getYs() {
        return this.yValues;
    }

    public List<ChartDate<DateX>> getData() {
        if (!this.initialized) {
            this.initialize();
        }

        // The caller gets a read-only view; only this object can change the list.
        return Collections.unmodifiableList(this.data);
    }

    public float getMinimumValue() {
        if (!this.initialized) {
            this.initialize();
        }

        return this.minimumValue;
    }

    public float getMaximumValue() {
        if (!this.initialized) {
            this.initialize();
        }

        return this.maximumValue;
    }

    public ChartDtoType getType() {
        return this.type;
    }

    protected void initialize() {
        // The flag is set only after doInitialization returns, so a run that throws is attempted
        // again on the next getter call.
        this.doInitialization();
        this.initialized = true;
    }

    protected abstract void doInitialization();
}
