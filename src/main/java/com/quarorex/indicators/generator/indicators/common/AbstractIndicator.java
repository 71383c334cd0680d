/*
 * Models an indicator computed from sources, which are chart groups or other indicators, plus
 * optional underlying indicators, and manages its sizing and data lifecycle. Extensions count
 * leading periods that cannot be computed: the source extension is subtracted from each source's
 * sizes and the own extension from this indicator's maximum. initialize cascades in a fixed order:
 * first sources at their maximum size, then underlying indicators, then the subclass's
 * initializeData. destroy releases data unless the indicator is marked cached. getData and
 * getRawValues read the arrays last stored through setData, and the static generate helpers build
 * constructor arguments for subclasses.
 */
package com.quarorex.indicators.generator.indicators.common;

import com.quarorex.indicators.generator.IndicatorCreator;
import com.quarorex.indicators.generator.data.CalendarDate;
import com.quarorex.indicators.generator.data.IndicatorDate;
import com.quarorex.indicators.generator.data.IndicatorDateInterface;
import com.quarorex.indicators.generator.exceptions.InvalidMethodImpelmentationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractIndicator extends AbstractOperand implements IndicatorInterface, Cloneable {
    private final Extension ownExtension;
    private final Extension sourceExtension;
    protected final List<Source> sources;
    private final List<Parameter> parameters;
    /**
     * Kept mutable because replaceUnderlyingIndicators swaps entries in place with set.
     */
    private final List<IndicatorInterface> underlyingIndicators;

    /**
     * Computed values, oldest first; getData assumes this is no longer than completeCalendarData,
     * whose extra leading entries belong to the own extension.
     */
    private float[] indicatorValues;
    // values of complete calendar data (including the values of the indicator extension):
    private long[] completeCalendarData;
    /**
     * Set after a successful initialize and cleared by destroy of a non-cached indicator; it is
     * only read to warn on reinitialization.
     */
    private boolean initialized;

    protected AbstractIndicator(String name, Extension ownExtension, List<Source> sources, Extension sourceExtension) {
        // Defaults to no parameters and no underlying indicators, each as a new mutable list.
        this(name, ownExtension, sources, sourceExtension, new ArrayList<>(), new ArrayList<>());
    }

    protected AbstractIndicator(String name, Extension ownExtension, List<Source> sources, Extension sourceExtension,
                                List<Parameter> parameters) {
        this(name, ownExtension, sources, sourceExtension, parameters, new ArrayList<>());
    }
    protected AbstractIndicator(String name, Extension ownExtension, List<Source> sources, Extension sourceExtension,
                             List<Parameter> parameters, List<IndicatorInterface> underlyingIndicators) {
        super(name);

        this.ownExtension = ownExtension;
        this.sources = sources;
        this.sourceExtension = sourceExtension;
        this.parameters = parameters;
        this.underlyingIndicators = underlyingIndicators;

        initialized = false;
    }

    /**
     * Rebuilds an equivalent indicator through IndicatorCreator from the simple class name:
     * chart-group sources are passed as the same objects, indicator sources are cloned
     * recursively, and parameters are passed as their values. An empty source or parameter list is
     * passed as null rather than as an empty list. Only the class name, sources and parameter
     * values reach the creator, so stored data and size state stay with this instance.
     */
    @Override
    public final IndicatorInterface clone() {
        IndicatorInterface result = null;

        // Get the indicator's class name (without package).
        String indicatorClassName = this.getClass().getSimpleName();

        // prepare sources object
        List<Object> sources = null;
        if (!this.sources.isEmpty()) {
            sources = new ArrayList<>();
            for (Source source : this.sources) {
                if ((source.getSourceChartGroup() != null)) {
                    sources.add(source.getSourceChartGroup());
                } else if (source.getSourceIndicator() != null) {
                    sources.add(source.getSourceIndicator().clone());
                }
            }
        }

        // prepare parameters object
        List<Number> parameters = null;
        if (!this.parameters.isEmpty()) {
            parameters = new ArrayList<>();
            for (Parameter parameter: this.parameters) {
                parameters.add(parameter.getValue());
            }
        }

        result = IndicatorCreator.tryToGenerateIndicator(indicatorClassName , sources, parameters);

        return result;
    }

    /**
     * Aligns the values with the end of the calendar by skipping leading entries that have no
     * value: with 10 calendar entries and 7 values, index 0 reads calendar entry 3 and index 6
     * reads entry 9. Indexes outside 0 to values-1 throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public final IndicatorDateInterface getData(final int index) {
        int calendarStart = this.completeCalendarData.length - this.indicatorValues.length;

        return new IndicatorDate(new CalendarDate(this.completeCalendarData[calendarStart + index]), this.indicatorValues[index]);
    }

    /**
     * Returns the stored array itself, so a caller's changes alter this indicator's timeline; it
     * is null before data is set or after destroy of a non-cached indicator.
     */
    @Override
    public final long[] getCompleteRawTimeline() {
        return this.completeCalendarData;
    }

    @Override
    public List<IndicatorInterface> getUnderlyingIndicators() {
        return Collections.unmodifiableList(underlyingIndicators);
    }

    /**
     * Swaps in indicators position by position, requiring the same count and an equal name at each
     * position. Entries before a mismatching name have already been replaced when the exception is
     * thrown.
     */
    @Override
    public void replaceUnderlyingIndicators(final List<IndicatorInterface> newUnderlyingIndicators) {
        int underlyingIndicatorsSize = underlyingIndicators.size();
        final int newUnderlyingIndicatorsSize = newUnderlyingIndicators.size();

        if (underlyingIndicatorsSize == newUnderlyingIndicatorsSize) {
            for (int i = 0; i < underlyingIndicatorsSize; i++) {
                if (underlyingIndicators.get(i).getName().equals(newUnderlyingIndicators.get(i).getName())) {
                    underlyingIndicators.set(i, newUnderlyingIndicators.get(i));
                } else {
                    throw new IllegalArgumentException("underlying operand names do not match: " + underlyingIndicators.get(i).getName()
                            + " vs. " + newUnderlyingIndicators.get(i).getName());
                }
            }
        } else {
            throw new IllegalArgumentException("underlying operand size does not match: " + underlyingIndicatorsSize + " vs. "
                    + newUnderlyingIndicatorsSize);
        }
    }

    @Override
    public final int getNumberOfParameters() {
        return this.parameters.size();
    }

    @Override
    public final int getSourceExtension() {
        return this.sourceExtension.getValue();
    }

    @Override
    public final int getOwnExtension() {
        return this.ownExtension.getValue();
    }

    /**
     * Acts only when the requested size plus the own extension exceeds the current size: with an
     * own extension of 3, initialize(20) needs 23, and a later initialize(15) needs 18 and does
     * nothing.
     */
    @Override
    public final void initialize(final int size) {
        final int neededSize = size + ownExtension.getValue();
        if (neededSize > this.currentSize) {
            final int sizeLimit = this.getSizeLimit();
            // Rejects sizes the sources cannot supply before any source or underlying indicator is
            // touched.
            if (neededSize > sizeLimit) {
                throw new IllegalArgumentException(this.getName() + ": requested size (" + neededSize + ") is greater "
                        + "than the maximum indicator size (" + this.getSizeLimit() + ")");
            }

            if (this.initialized) {
                System.out.println("WARNING: indicator " + this.getName() + " is reinitialized: current size (" +
                        this.currentSize + ") vs. requested size (" + neededSize + ")");
            }

            // First: initialize source indicators
            for (Source source : sources) {
                // Source indicators are initialized to their own maximum size regardless of the
                // size requested here.
                IndicatorInterface baseIndicator = source.getSourceIndicator();
                if (baseIndicator != null) {
                    // Initialize base indicator with highest available size.
                    baseIndicator.initialize(baseIndicator.getMaximumSize());
                }
            }

            // Second: initialize underlying indicators
            for (IndicatorInterface underlyingIndicator : this.underlyingIndicators) {
                // Underlying indicators get the size including this indicator's own extension, not
                // the raw requested size.
                underlyingIndicator.initialize(neededSize);
            }

            // Third: initialize data
            if (this.isCached()) {
                // The data is cached: maximize the data size
                this.currentSize = this.initializeData(this.getSizeLimit());
            } else {
                // The data is not cached: set the size to the requested size
                this.currentSize = this.initializeData(neededSize);
            }

            // currentSize holds initializeData's result, which may exceed neededSize because a
            // cached indicator asks for its whole size limit, but must not fall below it; the
            // larger value makes later smaller requests return early.
            if (this.currentSize < neededSize) {
                throw new InvalidMethodImpelmentationException(this.getName() + ": method \"initializeData(...)\" returned "
                        + "size (" + this.currentSize + ") instead of the requested size (" + neededSize + ")");
            }

            this.initialized = true;
        }
    }

    @Override
    public final void destroy() {
        // Cached indicators keep their data, size and initialized flag, so a later initialize
        // within currentSize skips recomputation; underlying indicators are destroyed either way,
        // each applying its own cached rule.
        if (!this.isCached()) {
            // Data is not cached: delete all data.
            this.currentSize = 0;
            this.initialized = false;

            // From here until the next initialize, getData fails and the raw accessors return
            // null.
            this.indicatorValues = null;
            this.completeCalendarData = null;
        }

        // Destroy underlying indicators
        for (IndicatorInterface underlyingIndicator : this.underlyingIndicators) {
            underlyingIndicator.destroy();
        }
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    @Override
    public final float[] getRawValues() {
        return this.indicatorValues;
    }

    /**
     * Takes the smallest capacity among sources, each reduced by the source extension, and among
     * underlying indicators, then removes the own extension with a floor of 0. Example: source
     * maxima 100 and 80 with source extension 2 give 78, and an own extension of 5 leaves 73,
     * while an own extension of 78 or more gives 0. With no sources and no underlying indicators
     * the result is Integer.MAX_VALUE minus the own extension.
     */
    @Override
    public final int determineMaximumSize() {
        // Find the minimum source (or underlying indicator) maximum.
        int result = Integer.MAX_VALUE;
        for (Source source : sources) {
            result = Math.min(result, source.getMaximumSize() - this.sourceExtension.getValue());
        }

        for (IndicatorInterface underlyingIndicator : this.underlyingIndicators) {
            result = Math.min(result, underlyingIndicator.getMaximumSize());
        }

        // Consider the indicator extension: the first values of the indicator cannot be calculated.
        // Hence, the indicator's size will decrease.
        final int minSize = this.ownExtension.getValue();
        if (minSize < result) {
            result -= minSize;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Unlike determineMaximumSize, subtracts each underlying indicator's own extension from that
     * indicator's limit and never this indicator's own extension. Example: a source limit of 50
     * with source extension 1 gives 49, and an underlying limit of 40 with own extension 4 gives
     * 36, so the limit is 36; a negative result becomes 0.
     */
    @Override
    public final int determineSizeLimit() {
        // Find the minimum source (or underlying indicator) size limit.
        int result = Integer.MAX_VALUE;
        for (Source source : sources) {
            result = Math.min(result, source.getSizeLimit() - this.sourceExtension.getValue());
        }

        for (IndicatorInterface underlyingIndicator : this.underlyingIndicators) {
            result = Math.min(result, underlyingIndicator.getSizeLimit() - underlyingIndicator.getOwnExtension());
        }

        // This can happen if the extension is positive and is greater than the base indicator size or chart group size.
        if (result < 0) {
            result = 0;
        }

        return result;
    }

    /**
     * Generate a unique indicator name.
     * @param indicatorName Indicator name
     * @param baseIndicatorName Name of the base indicator
     * @param parameters Indicator parameters (optional)
     * @return Unique name
     */
    public static String generateName(String indicatorName, String baseIndicatorName, final Number... parameters) {
        // Name of the indicator, followed by the base indicator name in parentheses.
        String result = indicatorName.concat("(" + baseIndicatorName + ")");

        // Append the parameters (if needed)
        if (parameters.length > 0) {
            // Parameters are joined with a comma and a space inside brackets: generateName("Avg",
            // "Close", 14, 2.5) gives Avg(Close)[14, 2.5], and with no parameters the result is
            // just Avg(Close).
            result = result.concat("[");
            for (int i = 0; i < parameters.length; i++) {
                result = result.concat(String.valueOf(parameters[i]));
                if (i != parameters.length - 1) {
                    result = result.concat(", ");
                }
            }
            result = result.concat("]");
        }

        return result;
    }

    /**
     * Generate the indicator's own extension.
     * @param value Extension value (for example, 1 means "T-1")
     * @return the indicator's own extension
     */
    public static Extension generateOwnExtension(int value) {
        Extension result;
        // Zero and negative values both become an extension of 0, so -3 yields 0.
        if (value > 0) {
            result = new Extension(value);
        } else {
            result = new Extension(0);
        }

        return result;
    }

    /**
     * Generate the sources (base indicators or chart groups).
     *
     * @param sources Base indicators or chart groups
     * @return Sources
     */
    public static List<Source> generateSource(final Object... sources) {
        List<Source> result = new ArrayList<>(sources.length);
        for (final Object source : sources) {
            // Order is kept, and each element must be an IndicatorInterface or a
            // CalendarChartGroup; any other type throws, and a null element fails with
            // NullPointerException when the message calls getClass.
            if (source instanceof IndicatorInterface) {
                result.add(new Source((IndicatorInterface) source));
            } else if (source instanceof CalendarChartGroup) {
                result.add(new Source((CalendarChartGroup) source));
            } else {
                throw new IllegalArgumentException("given source class " + source.getClass().getSimpleName()
                        + " is not allowed");
            }
        }

        return result;
    }

    /**
     * Generate the source extension.
     * @param value Extension value (for example, 1 means "T-1")
     * @return the source extension
     */
    public static Extension generateSourceExtension(int value) {
        Extension result;
        // Clamped like generateOwnExtension: any value of 0 or below gives 0.
        if (value > 0) {
            result = new Extension(value);
        } else {
            result = new Extension(0);
        }

        return result;
    }

    /**
     * Copies the arguments, in order, into a new mutable list that is independent of the varargs
     * array.
     */
    public static List<Parameter> generateParameters(final Parameter... parameters) {
        List<Parameter> result = new ArrayList<>(parameters.length);
        for (final Parameter parameter : parameters) {
            result.add(parameter);
        }

        return result;
    }

    /**
     * The copy is mutable, which replaceUnderlyingIndicators relies on when it calls set.
     */
    public static List<IndicatorInterface> generateUnderlyingIndicators(final IndicatorInterface... underlyingIndicators) {
        List<IndicatorInterface> result = new ArrayList<>(underlyingIndicators.length);
        for (IndicatorInterface underlyingIndicator : underlyingIndicators) {
            result.add(underlyingIndicator);
        }

        return result;
    }

    /**
     * Read-only views: subclasses cannot add or remove entries, though the views still reflect the
     * backing lists.
     */
    protected final List<Source> getSources() {
        return Collections.unmodifiableList(this.sources);
    }

    protected final List<Parameter> getParameters() {
        return Collections.unmodifiableList(this.parameters);
    }

    /**
     * Stores copies of both arrays, so later changes to the caller's arrays do not reach getData,
     * which aligns the values with the end of calendarData.
     */
    protected final void setData(final float[] indicatorValues, final long[] calendarData) {
        if ((indicatorValues == null) || (calendarData == null)) {
            throw new IllegalArgumentException("Data is null.");
        }

        this.indicatorValues = indicatorValues.clone();
        this.completeCalendarData = calendarData.clone();
    }

    /**
     * Returns the size actually prepared; initialize stores it as currentSize and throws
     * InvalidMethodImpelmentationException if it is below the requested size.
     */
    protected abstract int initializeData(int size);
}
