package com.quarorex.indicators.generator.data;

/**
 * One level of a frontend indicator string: its name, its parameter text and, for a single-chart
 * level, the chart it reads.
 */
public class IndicatorTransferDto {

    private final int position;
    private final String name;
    private final String chartReference;
    private final String value;

    public IndicatorTransferDto(final int position, final String name, final String chartReference, final String value) {
        this.position = position;
        this.name = name;
        this.chartReference = chartReference;
        this.value = value;
    }

    /**
     * For a level that reads no single chart; isSingleChart is then false.
     */
    public IndicatorTransferDto(final int position, final String name, final String value) {
        this(position, name, null, value);
    }

    public String getName() {
        return this.name;
    }

    /**
     * True exactly when a chart reference was passed, that is, when it is not null.
     */
    public boolean isSingleChart() {
        return this.chartReference != null;
    }

    public String getChartReference() {
        return this.chartReference;
    }

    public String getValue() {
        return this.value;
    }
}
