/*
 * Turns one source indicator into log10 ratios between each value and the value one source
 * extension further on. It has no underlying indicators, and the constructor fixes the source
 * extension at 1. initializeData reads the last size plus extension source values and uses the
 * source's full raw timeline.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

/**
 * <h3>Parameters</h3>
 * 
 * no parameters are required
 * 
 * <h3>Sources</h3>
 * 
 * <i>base</i>: <b>IndicatorInterface</b>
 * 
 * <h3>Extensions</h3>
 * 
 * <b>source extension</b> must be {@code 1}
 */
public class X extends AbstractIndicator {
	public static final String ORIGIN_NAME = "X";

	public X(final Integer extension,
			final List<Object> source) {
		this(extension, (IndicatorInterface) source.get(0));
		if (!(source.size() == 1))
			throw new IllegalArgumentException("wrong number of constructor arguments");
	}

	protected X(final Integer extension, final IndicatorInterface base) {
		super(generateName(ORIGIN_NAME, base.getName()), generateOwnExtension(extension), generateSource(base),
				generateSourceExtension(1));
	}

	protected final @Override int initializeData(final int size) {
		IndicatorInterface source = getSources().get(0).getSourceIndicator();
		int sourceExtension = getSourceExtension();

		float[] values = null;
		long[] timeline = null;

		int sourceNeededSize = size + sourceExtension;

		// With fewer source values than size plus extension, both arrays stay empty and 0 is
		// returned.
		if (sourceNeededSize <= source.size()) {
			values = new float[size];
			timeline = source.getCompleteRawTimeline();

			float[] sourceValues = source.getRawValues();
			int sourceOffset = sourceValues.length - sourceNeededSize;

			for (int i = 0; i < size; i++) {
				// Example with extension 1: 100 followed by 110 gives log10(1.1), about 0.0414; a
				// ratio of zero gives negative infinity and a negative ratio gives NaN.
				values[i] = (float) Math.log10(sourceValues[i + sourceOffset + sourceExtension]
						/ sourceValues[i + sourceOffset]);
			}
		} else {
			values = new float[0];
			timeline = new long[0];
		}

		super.setData(values, timeline);

		return values.length;
	}
}
