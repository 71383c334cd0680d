/*
 * Groups several chart DTOs under a group name, an ordinate label and a group type, and records
 * the length of the longest chart at construction. Each is...Group method compares the stored type
 * with one enum constant.
 */
package com.quarorex.indicators.generator.data;

import java.io.Serializable;
import java.util.List;

public class AbstractChartGroupDto<T extends AbstractChartDto<?, ?>> implements Serializable {

    private static final long serialVersionUID = -6573327049090001421L;

    public static enum ChartGroupDtoType {BASE, OPERAND, WEIGHT, EVALUATION, TREND}

    private final String groupName;
    private final String ordinateName;
    private final List<T> charts;
    private final ChartGroupDtoType type;

    /**
     * Stays 0 for an empty chart list, since only the loop in the constructor raises it.
     */
    private int maximumSize;

    public AbstractChartGroupDto(final String groupName, final String ordinateName, final List<T> charts,
                                 final ChartGroupDtoType type) {
        this.groupName = groupName;
        this.ordinateName = ordinateName;
        // The list is kept as passed, so charts added to it later are returned by getCharts but
        // not counted in maximumSize.
        this.charts = charts;
        this.type = type;

        // Find the size of the largest chart
        for (T chart : charts) {
            // For charts of sizes 3, 5 and 4 the running maximum goes 3, 5, 5.
            this.maximumSize = Math.max(this.maximumSize, chart.size());
        }
    }

    public int getMaximumSize() {
        return this.maximumSize;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getOrdinateName() {
        return this.ordinateName;
    }

    public List<T> getCharts() {
        return this.charts;
    }

    public ChartGroupDtoType getType() {
        return this.type;
    }

    public boolean isBaseGroup() {
        return this.type == ChartGroupDtoType.BASE;
    }

    public boolean isRelationOperandGroup() {
        return this.type == ChartGroupDtoType.OPERAND;
    }

    public boolean isRelationWeightGroup() {
        return this.type == ChartGroupDtoType.WEIGHT;
    }

    public boolean isEvaluationGroup() {
        return this.type == ChartGroupDtoType.EVALUATION;
    }

    public boolean isTrendGroup() {
        return this.type == ChartGroupDtoType.TREND;
    }
}
