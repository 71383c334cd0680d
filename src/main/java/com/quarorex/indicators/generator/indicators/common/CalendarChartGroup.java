/*
 * Specializes the chart group DTO base to calendar charts, passing the group name, ordinate name,
 * charts and type straight to the superclass constructor.
 */
package com.quarorex.indicators.generator.indicators.common;

import com.quarorex.indicators.generator.data.AbstractChartGroupDto;
import com.quarorex.indicators.generator.data.CalendarChart;

import java.util.List;

public class CalendarChartGroup extends AbstractChartGroupDto<CalendarChart> {

    public CalendarChartGroup(String groupName, String ordinateName, List<CalendarChart> charts, ChartGroupDtoType type) {
        super(groupName, ordinateName, charts, type);
    }
}
