/*
 * Reads the group's chart whose type name is CLOSE as a basic indicator named Close, keeping the
 * caller's own extension.
 */
package com.quarorex.indicators.generator.indicators.base;

import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;

import java.util.List;

public class CLOSE extends AbstractBasicIndicator {
	public static final String ORIGIN_NAME = "Close";

	public CLOSE(final Integer extension, final List<Object> source) {
		// get(0) and the cast run before the size check, so an empty list fails there first.
		this(extension, (CalendarChartGroup) source.get(0));
		if (!(source.size() == 1))
			throw new IllegalArgumentException("wrong number of constructor arguments");
	}

	public CLOSE(final Integer extension, final CalendarChartGroup baseGroup) {
		super(ORIGIN_NAME, extension, baseGroup);
	}
}
