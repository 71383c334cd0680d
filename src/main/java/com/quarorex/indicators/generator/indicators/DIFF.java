/*
 * Subtracts a second indicator from a first, value by value, with no parameters and no underlying
 * indicators. Both operands are registered as sources and read back through getSources in
 * initializeData, each aligned to the end of its own raw array.
 */
package com.quarorex.indicators.generator.indicators;

import com.quarorex.indicators.generator.indicators.common.AbstractIndicator;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.List;

public class DIFF extends AbstractIndicator {

    public static final String ORIGIN_NAME = "diff";

    public DIFF(final Integer extension, final List<Object> source) {
        // this(...) runs first, so fewer than two sources throw IndexOutOfBoundsException before
        // the count check.
        this(extension,
                (IndicatorInterface) source.get(0),
                (IndicatorInterface) source.get(1));

        if (source.size() != 2) {
            throw new IllegalArgumentException("wrong number of constructor arguments");
        }
    }

    protected DIFF(final Integer extension,
                   final IndicatorInterface firstBase,
                   final IndicatorInterface secondBase) {
        // The name joins both base names with "-", so swapping operands gives a different name as
        // well as negated values.
        super(generateName(ORIGIN_NAME, firstBase.getName() + "-" + secondBase.getName()),
                generateOwnExtension(extension),
                generateSource(firstBase, secondBase),
                generateSourceExtension(0));
    }

    @Override
    protected final int initializeData(final int size) {
        // Source order follows the constructor, so index 0 is the value subtracted from.
        final IndicatorInterface firstBase = getSources().get(0).getSourceIndicator();
        final IndicatorInterface secondBase = getSources().get(1).getSourceIndicator();

        float[] newValues = null;
        long[] calendar = null;

        final int firstBaseNeededSize = size + firstBase.getOwnExtension();
        final int secondBaseNeededSize = size + secondBase.getOwnExtension();

        // Each operand is checked and offset with its own extension, since the two bases can
        // differ.
        if (firstBaseNeededSize <= firstBase.size() && secondBaseNeededSize <= secondBase.size()) {
            newValues = new float[size];
            // The timeline comes from the first operand only.
            calendar = firstBase.getCompleteRawTimeline();

            final float[] firstBaseRawValues = firstBase.getRawValues();
            final int firstBaseOffset = firstBaseRawValues.length - firstBaseNeededSize;
            final float[] secondBaseRawValues = secondBase.getRawValues();
            final int secondBaseOffset = secondBaseRawValues.length - secondBaseNeededSize;

            for (int i = 0; i < size; i++) {
                // Example: 7 and 4 give 3.
                newValues[i] = firstBaseRawValues[i + firstBaseOffset] - secondBaseRawValues[i + secondBaseOffset];
            }
        } else {
            // If either operand is too short, empty arrays are stored and the method returns 0.
            newValues = new float[0];
            calendar = new long[0];
        }

        super.setData(newValues, calendar);
        return newValues.length;
    }
}
