/*
 * Immutable pairing of a calendar date with a boxed float value; the constructor accepts any
 * Float, including null.
 */
package com.quarorex.indicators.generator.data;

public class IndicatorDate implements IndicatorDateInterface {

	private final CalendarDateInterface date;
	private final Float value;

	public IndicatorDate(final CalendarDateInterface date, final Float value) {
		this.date = date;
		this.value = value;
	}

	@Override
	public final CalendarDateInterface getDate() {
		return date;
	}

	@Override
	public final Float getValue() {
		return value;
	}
}
