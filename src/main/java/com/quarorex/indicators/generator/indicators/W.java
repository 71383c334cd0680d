/*
 * Derives, for each point of a calendar chart group, the ratio of an underlying TR value to the
 * rise of the closing price. Its two underlying indicators are TR and a CLOSE with extension 1.
 * initializeData checks that both have enough values, aligns each to the same window counted from
 * its end and takes the timeline from TR.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

/**
 * <h3>Parameters</h3>
 * 
 * no parameters are required
 * 
 * <h3>Sources</h3>
 * 
 * <i>base group</i>: <b>CalendarChartGroup</b>
 * 
 * <h3>Extensions</h3>
 * 
 * <b>source extension</b> must be {@code 0}
 */
public class W extends AbstractIndicator {
	public static final String ORIGIN_NAME = "W";

	public W(final Integer extension,
			final List<Object> source) {
		this(extension, (CalendarChartGroup) source.get(0));
		if (!(source.size() == 1))
			throw new IllegalArgumentException("wrong number of constructor arguments");
	}

	protected W(final Integer extension, final CalendarChartGroup baseGroup) {
		super(generateName(ORIGIN_NAME, baseGroup.getGroupName()), generateOwnExtension(extension),
				generateSource(baseGroup), generateSourceExtension(0), generateParameters(),
				generateUnderlyingIndicators(new TR(0, baseGroup), new CLOSE(1, baseGroup)));
	}

	protected final @Override int initializeData(final int size) {
		float[] values = null;
		long[] timeline = null;

		List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
		IndicatorInterface tr = underlyingIndicators.get(0);
		IndicatorInterface close = underlyingIndicators.get(1);

		int trNeededSize = size + tr.getOwnExtension();
		int closeNeededSize = size + close.getOwnExtension();

		if (trNeededSize <= tr.size() && closeNeededSize <= close.size()) {
			values = new float[size];
			timeline = tr.getCompleteRawTimeline();

			float[] trValues = tr.getRawValues();
			int trOffset = trValues.length - trNeededSize;

			float[] closeValues = close.getRawValues();
			int closeOffset = closeValues.length - closeNeededSize;

			for (int i = 0; i < size; i++) {
				// Closes are rounded to hundredths before subtracting, so diff counts whole steps
				// of 0.01; reading closeOffset + 1 stays in range only when the close's own
				// extension is at least 1.
				int diff = Math.round(closeValues[i + closeOffset + 1] * 100) - Math.round(closeValues[i + closeOffset] * 100);
				// Example: close 10.00 then 10.05 gives diff 5, and TR 0.30 gives 30 / 5 = 6.0;
				// when diff is 0 or negative, the raw TR value is kept.
				values[i] = diff > 0 ? (float) Math.round(trValues[i + trOffset] * 100) / diff : trValues[i + trOffset];
			}
		} else {
			values = new float[0];
			timeline = new long[0];
		}

		super.setData(values, timeline);

		return values.length;
	}
}
