/*
 * Describes a delimited input file for Example: its name, location, separator, time column with
 * its date pattern, the data columns to read, whether a header line is present and whether rows
 * run oldest first. Instances are only made through Builder, which starts from defaults and
 * overwrites fields one call at a time. The data columns list holds either one CLOSE column or
 * four OPEN, HIGH, LOW, CLOSE columns, which isSingleChart and isGroupChart test by size.
 */
package com.quarorex.indicators.example;

import com.quarorex.indicators.generator.data.AbstractChartDto;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Source {
    private String name;
    private File file;
    private String separator;
    private int timeColumn;
    private List<Column> dataColumns;
    private boolean hasHeader;
    private boolean hasAscendingOrder;
    /**
     * SimpleDateFormat keeps internal state while parsing, so one Source should not be parsed from
     * by several threads at once.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Defaults: default.csv with comma separator, dates as yyyy-MM-dd in column 0, a header line,
     * ascending order and a single CLOSE column at index 1.
     */
    private Source() {
        this.name = "default(source)";
        this.file = new File("default.csv");
        this.separator = ",";
        this.timeColumn = 0;
        this.dataColumns = new ArrayList<>(1);
        this.dataColumns.add(new Column(AbstractChartDto.ChartDtoType.CLOSE,1));
        this.hasHeader = true;
        this.hasAscendingOrder = true;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Every setter mutates the one Source created in the constructor, and build returns that same
     * object, so further calls on the builder after build still change the returned Source.
     */
    public static class Builder {
        private Source instance;

        public Builder() {
            instance = new Source();
        }

        public Builder withName(String name) {
            instance.name = name;
            return this;
        }

        public Builder fromFile(File file) {
            instance.file = file;
            return this;
        }

        public Builder withSeparator(String separator) {
            instance.separator = separator;
            return this;
        }

        /**
         * The date pattern is compiled here, so an invalid pattern throws IllegalArgumentException
         * at this call.
         */
        public Builder withTimeColumn(int column, String dateFormat) {
            instance.timeColumn = column;
            instance.dateFormat = new SimpleDateFormat(dateFormat);
            return this;
        }

        /**
         * Replaces any columns set before, so the last of this and withGroupChartColumns wins.
         */
        public Builder withSingleChartColumn(int dataColumn) {
            instance.dataColumns = new ArrayList<>(1);
            instance.dataColumns.add(new Column(AbstractChartDto.ChartDtoType.CLOSE, dataColumn));
            return this;
        }

        /**
         * Adds columns in the order OPEN, HIGH, LOW, CLOSE; readBaseChart creates charts in this
         * same order.
         */
        public Builder withGroupChartColumns(int openColumn, int highColumn, int lowColumn, int closeColumn) {
            instance.dataColumns = new ArrayList<>(4);
            instance.dataColumns.add(new Column(AbstractChartDto.ChartDtoType.OPEN ,openColumn));
            instance.dataColumns.add(new Column(AbstractChartDto.ChartDtoType.HIGH, highColumn));
            instance.dataColumns.add(new Column(AbstractChartDto.ChartDtoType.LOW, lowColumn));
            instance.dataColumns.add(new Column(AbstractChartDto.ChartDtoType.CLOSE, closeColumn));
            return this;
        }

        public Builder hasHeader(boolean hasHeader) {
            instance.hasHeader = hasHeader;
            return this;
        }

        public Builder hasAscendingOrder(boolean hasAscendingOrder) {
            instance.hasAscendingOrder = hasAscendingOrder;
            return this;
        }

        public Source build() {
            return instance;
        }
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public String getSeparator() {
        return separator;
    }

    public int getTimeColumn() {
        return timeColumn;
    }

    public List<Column> getDataColumns() {
        return dataColumns;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    public boolean hasAscendingOrder() {
        return hasAscendingOrder;
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public boolean isSingleChart() {
        return dataColumns.size() == 1;
    }

    public boolean isGroupChart() {
        // Only the four-column layout from withGroupChartColumns counts as a group; a one-column
        // source is a single chart.
        return dataColumns.size() == 4;
    }

    /**
     * Equality and hashCode use the name alone, so two sources reading different files under the
     * same name compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Source source = (Source) o;
        return name.equals(source.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "Source{" +
                "name='" + name + '\'' +
                ", file=" + file +
                ", separator='" + separator + '\'' +
                ", timeColumn=" + timeColumn +
                ", dataColumns=" + dataColumns +
                ", hasHeader=" + hasHeader +
                ", hasAscendingOrder=" + hasAscendingOrder +
                ", dateFormat=" + dateFormat +
                '}';
    }

    /**
     * Fields are package-private and read directly by Example; index is the zero-based position of
     * the value in a split row.
     */
    public static class Column {
        AbstractChartDto.ChartDtoType type;
        int index;

        public Column(AbstractChartDto.ChartDtoType type, int index) {
            this.type = type;
            this.index = index;
        }

        @Override
        public String toString() {
            return "Column{" +
                    "type=" + type +
                    ", index=" + index +
                    '}';
        }
    }
}
