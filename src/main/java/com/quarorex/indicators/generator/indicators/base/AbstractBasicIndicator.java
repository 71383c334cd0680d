/*
 * Base for indicators that read a raw series straight from a calendar chart group, with no
 * parameters or underlying indicators and a source extension of 0. initializeData picks the chart
 * by type name and keeps only its last size points.
 */
package com.quarorex.indicators.generator.indicators.base;

import com.quarorex.indicators.generator.data.CalendarChart;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;

public abstract class AbstractBasicIndicator extends AbstractIndicator {
	protected AbstractBasicIndicator(final String indicatorName, final int ownExtension, final CalendarChartGroup baseChartGroup) {
		super(generateName(indicatorName, baseChartGroup.getGroupName()), generateOwnExtension(ownExtension),
				generateSource(baseChartGroup), generateSourceExtension(0));
	}
	
	protected final @Override int initializeData(final int size) {
		//shorten data
		int neededSize = size;

		CalendarChartGroup baseChartGroup = getSources().get(0).getSourceChartGroup();
		int i = -1;

		for (CalendarChart baseChart : baseChartGroup.getCharts()) {
			// The match uses the subclass's simple name, such as CLOSE, rather than the name
			// passed to the constructor, and only the first matching chart is used.
			if (baseChart.getType().name().equals(getClass().getSimpleName())) {
				// Example: 250 points and size 100 give offset 150, copying indices 150 to 249; a
				// size above the chart's length makes the offset negative and arraycopy throws.
				int baseOffset = baseChart.size() - neededSize;

				float[] trimmedValues = new float[neededSize];
				System.arraycopy(baseChart.getYs(), baseOffset, trimmedValues, 0, neededSize);

				long[] trimmedCalendarData = new long[neededSize];
				System.arraycopy(baseChart.getXs(), baseOffset, trimmedCalendarData, 0, neededSize);

				super.setData(trimmedValues, trimmedCalendarData);

				i = neededSize;
				break;
			}
		}

		if (i == -1)
			throw new IllegalArgumentException("default base chart type is not available");

		return i;
	}
}
