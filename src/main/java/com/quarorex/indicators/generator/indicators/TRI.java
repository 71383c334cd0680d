/*
 * Builds an indicator over a calendar chart group from one underlying EMA, which wraps an SR built
 * from the group with n and is smoothed with m. The constructors name it from the group and both
 * parameters. initializeData then copies a window of the EMA's raw values unchanged into this
 * indicator's data.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

/**
 * <h3>Parameters</h3>
 * 
 * <i>m</i>: <b>int</b>
 * <br><i>n</i>: <b>int</b>
 * 
 * <h3>Sources</h3>
 * 
 * <i>base group</i>: <b>CalendarChartGroup</b>
 * 
 * <h3>Extensions</h3>
 * 
 * <b>source extension</b> must be {@code 0}
 */
public class TRI extends AbstractIndicator {
	public static final String ORIGIN_NAME = "TRI";

	@SuppressWarnings("unchecked")
	public TRI(final Integer extension, final List<Object> source, final List<Number> parameter) {
		// The delegating call runs before the size check, so an empty list fails in get(0) and a
		// wrong element type fails in the cast before the count is tested.
		this(extension, (CalendarChartGroup) source.get(0), (Integer) parameter.get(0), (Integer) parameter.get(1));
		if (!(source.size() == 1) || !(parameter.size() == 2))
			throw new IllegalArgumentException("wrong number of constructor arguments");
	}

	protected TRI(final Integer extension, final CalendarChartGroup baseGroup, final Integer m, final Integer n) {
		super(generateName(ORIGIN_NAME, baseGroup.getGroupName(), m, n), generateOwnExtension(extension),
				generateSource(baseGroup), generateSourceExtension(0),
				generateParameters(new Parameter("m", m), new Parameter("n", n)),
				generateUnderlyingIndicators(new EMA(0,
						new SR(0, baseGroup, n), m)));
	}

	protected final @Override int initializeData(final int size) {
		float[] values = null;
		long[] timeline = null;

		List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
		IndicatorInterface sr = underlyingIndicators.get(0);

		int srNeededSize = size + sr.getOwnExtension();

		if (srNeededSize <= sr.size()) {
			values = new float[size];
			timeline = sr.getCompleteRawTimeline();

			float[] srValues = sr.getRawValues();
			// Example: 10 raw values, size 5 and own extension 1 give needed size 6 and offset 4,
			// so indices 4 to 8 are copied.
			int srOffset = srValues.length - srNeededSize;

			System.arraycopy(srValues, srOffset, values, 0, size);
		} else {
			// When the EMA holds too few values, both arrays stay empty and 0 is returned.
			values = new float[0];
			timeline = new long[0];
		}

		super.setData(values, timeline);

		return values.length;
	}
}
