/*
 * Stores a calendar day as year, month and day, given directly or taken from an epoch-millisecond
 * instant, and renders it as a sortable integer or a dashed string.
 */
package com.quarorex.indicators.generator.data;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class CalendarDate implements CalendarDateInterface {

    private static final int TEN = 10;
    private static final int HUNDRED = 100;
    private static final int TENTHOUSAND = 10000;

    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(final long date) {
        // The conversion uses the JVM's default time zone, so the same instant can map to a
        // different day on machines set to other zones.
        LocalDateTime ldt = new Date(date).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

        this.day = ldt.getDayOfMonth();
        this.month = ldt.getMonthValue();
        this.year = ldt.getYear();
    }

    public CalendarDate(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final int getYear() {
        return this.year;
    }

    @Override
    public final int getMonth() {
        return this.month;
    }

    @Override
    public final int getDay() {
        return this.day;
    }

    @Override
    public final int getRawDate() {
        // Packs the fields as year * 10000 + month * 100 + day, so month 3 and day 7 add 307; for
        // valid months and days, numeric order matches calendar order.
        return this.year * TENTHOUSAND + this.month * HUNDRED + this.day;
    }

    @Override
    public final String getDateString() {
        final StringBuilder date = new StringBuilder(String.valueOf(this.year));

        // Pads one-digit months and days with a zero, so month 3 prints as -03 and month 11 as
        // -11.
        if (this.month < TEN) {
            date.append("-0");
        } else {
            date.append('-');
        }

        date.append(String.valueOf(this.month));

        if (this.day < TEN) {
            date.append("-0");
        } else {
            date.append('-');
        }

        date.append(String.valueOf(this.day));

        return date.toString();
    }
}
