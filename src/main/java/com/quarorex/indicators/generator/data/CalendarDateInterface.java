/*
 * Read-only view of a calendar day: its fields, a packed integer form and a text form.
 */
package com.quarorex.indicators.generator.data;

public interface CalendarDateInterface {

	public int getYear();

	public int getMonth();

	public int getDay();

	public int getRawDate();

	public String getDateString();
}
