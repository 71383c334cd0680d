/*
 * Wraps either an indicator or a calendar chart group as an indicator input and answers size
 * queries by delegating to whichever it holds. Each typed getter returns null when the wrapped
 * object is of the other type, which clone and initialize in AbstractIndicator use to tell the two
 * apart.
 */
package com.quarorex.indicators.generator.indicators.common;

public class Source implements DataSizeInterface {

    /**
     * Fixed at construction and typed only through the two constructors.
     */
    private final Object sourceObject;

    public Source(final IndicatorInterface indicatorSource) {
        this.sourceObject = indicatorSource;
    }

    public Source(final CalendarChartGroup chartGroupSource) {
        this.sourceObject = chartGroupSource;
    }

    public final IndicatorInterface getSourceIndicator() {
        IndicatorInterface indicatorInterface = null;

        if (sourceObject instanceof IndicatorInterface) {
            indicatorInterface = (IndicatorInterface) sourceObject;
        }

        return indicatorInterface;
    }

    public final CalendarChartGroup getSourceChartGroup() {
        CalendarChartGroup chartGroupSource = null;

        if (sourceObject instanceof CalendarChartGroup) {
            chartGroupSource = (CalendarChartGroup) sourceObject;
        }

        return chartGroupSource;
    }

    /**
     * Returns 0 when the wrapped object is neither type, such as after a null constructor
     * argument.
     */
    @Override
    public int getMaximumSize() {
        int result = 0;

        if (sourceObject instanceof CalendarChartGroup){
            final CalendarChartGroup chartGroupSource = (CalendarChartGroup) sourceObject;
            result = chartGroupSource.getMaximumSize();
        } else if (sourceObject instanceof IndicatorInterface) {
            final IndicatorInterface indicatorInterface = (IndicatorInterface) sourceObject;
            result = indicatorInterface.getMaximumSize();
        }

        return result;
    }

    /**
     * For a chart group the limit is taken from the group's maximum size, while an indicator
     * reports its own size limit.
     */
    @Override
    public int getSizeLimit() {
        int result = 0;

        if (sourceObject instanceof CalendarChartGroup){
            final CalendarChartGroup chartGroupSource = (CalendarChartGroup) sourceObject;
            result = chartGroupSource.getMaximumSize();
        } else if (sourceObject instanceof IndicatorInterface) {
            final IndicatorInterface indicatorInterface = (IndicatorInterface) sourceObject;
            result = indicatorInterface.getSizeLimit();
        }

        return result;
    }
}
