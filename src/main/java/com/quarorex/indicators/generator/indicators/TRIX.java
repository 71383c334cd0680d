/*
 * Computes, for any source indicator, the percentage change between consecutive values of a chain
 * of three EMAs with period n laid over LOG of the source. The constructors build that chain once
 * as the single underlying indicator. initializeData reads its raw values in pairs to fill this
 * indicator's data.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.Parameter;

import java.util.List;

/**
 * <h3>Parameters</h3>
 * 
 * <i>n</i>: <b>int</b>
 * 
 * <h3>Sources</h3>
 * 
 * <i>base</i>: any <b>IndicatorInterface</b>
 * 
 * <h3>Extensions</h3>
 * 
 * <b>source extension</b> must be {@code 0}
 */
public class TRIX extends AbstractIndicator {
	public static final String ORIGIN_NAME = "TRIX";

	@SuppressWarnings("unchecked")
	public TRIX(final Integer extension, final List<Object> source, final List<Number> parameter) {
		this(extension, (IndicatorInterface) source.get(0), (Integer) parameter.get(0));
		if (!(source.size() == 1) || !(parameter.size() == 1))
			throw new IllegalArgumentException("wrong number of constructor arguments");
	}

	protected TRIX(final Integer extension, final IndicatorInterface base, final Integer n) {
		super(generateName(ORIGIN_NAME, base.getName(), n), generateOwnExtension(extension), generateSource(base),
				generateSourceExtension(0), generateParameters(new Parameter("n", n)),
				generateUnderlyingIndicators(new EMA(1,
						new EMA(0,
								new EMA(0,
										new LOG(0, base), n), n), n)));
	}

	protected final @Override int initializeData(final int size) {
		float[] values = null;
		long[] timeline = null;

		List<IndicatorInterface> underlyingIndicators = getUnderlyingIndicators();
		IndicatorInterface ema = underlyingIndicators.get(0);

		// The extra own-extension points let each output read one value past its window; index i +
		// offset + 1 stays inside the array only when that extension is at least 1.
		int emaNeededSize = size + ema.getOwnExtension();

		if (emaNeededSize <= ema.size()) {
			values = new float[size];
			timeline = ema.getCompleteRawTimeline();

			float[] emaValues = ema.getRawValues();
			int emaOffset = emaValues.length - emaNeededSize;

			for (int i = 0; i < size; i++) {
				// Example: 2.00 followed by 2.02 gives 100 * 0.02 / 2.00 = 1.0; a previous value
				// of zero yields an infinite or NaN float.
				values[i] = 100 * (emaValues[i + emaOffset + 1] - emaValues[i + emaOffset]) / emaValues[i + emaOffset];
			}
		} else {
			values = new float[0];
			timeline = new long[0];
		}

		super.setData(values, timeline);

		return values.length;
	}
}
