/*
 * Reads a delimited time-series file into a chart group and runs IndicatorGenerator over it,
 * writing the results under indicators/. DateTimeConverter first inspects the file for its
 * separator, date column and format, header and sort order; those values configure a Source, which
 * readBaseChart uses to parse every row. Each data column becomes one CalendarChart sharing a
 * single time array.
 */
package com.quarorex.indicators.example;

import com.quarorex.indicators.generator.IndicatorGenerator;
import com.quarorex.indicators.generator.data.AbstractChartGroupDto;
import com.quarorex.indicators.generator.data.CalendarChart;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.timeConverter.DateTimeConverter;
import com.quarorex.timeConverter.FileInformation;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Example {
    /**
     * Builds a Source with one CLOSE column at chartColumn, generates every indicator combination
     * up to the generator's maximum size, and returns the files written.
     */
    public List<File> generate(String name, String filePath, boolean singleChart, int chartColumn, String indicatorString) {
        DateTimeConverter timeDetails = new DateTimeConverter();

        FileInformation information = timeDetails.getTimeDetails(filePath);

        Source source = new Source.Builder()
                .withName(name)
                .fromFile(new File(filePath))
                .withSeparator(information.getSeperator())
                .withTimeColumn(information.getDateColumn(), information.getDateFormat())
                .withSingleChartColumn(chartColumn)
                .hasHeader(information.getStartingRow() != 0)
                .hasAscendingOrder(information.isAscendingOrder())
                .build();

        CalendarChartGroup ccg = readBaseChart(source);
        IndicatorGenerator ig = new IndicatorGenerator(indicatorString, ccg);
        System.out.println(ig.getCombinations());
        System.out.println(ig.getMaximumSize());
        ig.generate(ig.getMaximumSize());
        return ig.write("indicators/");
    }

    /**
     * @param source is the data base to read from
     * @return the chart group built from the source's data columns
     */
    private static CalendarChartGroup readBaseChart(Source source) {
        CalendarChartGroup result = null;
        // Files.lines reads lazily, and the try-with-resources closes the underlying file once the
        // rows are collected.
        try (Stream<String> stream = Files.lines(Paths.get(source.getFile().getAbsolutePath()))) {
            // Exactly one line is skipped when a header is present; each remaining line is split
            // on the separator, which String.split treats as a regular expression.
            List<String[]> rows = stream
                    .skip(source.hasHeader() ? 1 : 0)
                    .map(line -> line.split(source.getSeparator()))
                    .collect(Collectors.toList());

            // Rows are reversed for a file that lists newest first, so time and data arrays always
            // run oldest to newest.
            if (!source.hasAscendingOrder()) Collections.reverse(rows);
            final int fileRows = rows.size();

            long[] time = new long[fileRows];

            for (int i = 0; i < fileRows; i++) {
                String[] line = rows.get(i);
                try {
                    // Parsed dates become epoch milliseconds; a bad date is rethrown as
                    // IOException with the row position counted after header skipping.
                    time[i] = source.getDateFormat().parse(line[source.getTimeColumn()]).getTime();
                } catch (ParseException e) {
                    throw new IOException("chart time parsing failed for source " + source.toString() + "in line position " + i, e);
                }
            }

            List<CalendarChart> charts = new ArrayList<>(source.getDataColumns().size());
            float[] data = new float[fileRows];
            for(int chartIndex = 0; chartIndex < source.getDataColumns().size(); chartIndex++) {
                for (int rowIndex = 0; rowIndex < fileRows; rowIndex++) {
                    String[] line = rows.get(rowIndex);
                    // Column.index is a zero-based position in the split row; a non-numeric cell
                    // throws NumberFormatException, which is not wrapped like the IO errors.
                    data[rowIndex] = Float.parseFloat(line[source.getDataColumns().get(chartIndex).index]);
                }
                charts.add(new CalendarChart(
                        source.getDataColumns().get(chartIndex).type.name(),
                        time,
                        data,
                        source.getDataColumns().get(chartIndex).type));
            }
            result = new CalendarChartGroup(source.getName(), "Time", charts, AbstractChartGroupDto.ChartGroupDtoType.BASE);

        } catch (IOException e) {
            // Wraps IO and date failures as unchecked so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }

        return result;
    }
}
