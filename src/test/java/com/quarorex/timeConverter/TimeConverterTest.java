/*
 * Checks how DateTimeConverter reads the time details of CSV files and how FileConverter resamples
 * them, using files written to a JUnit temporary folder. The first two tests cover headed and
 * headerless input, separators, date formats and row order; the others convert daily or monthly
 * rows to other steps through the convert helper and compare only the value column of the output.
 */
package com.quarorex.timeConverter;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeConverterTest {

    @TempDir
    Path folder;

    @Test
    void readsHeaderRowsOldestFirst() throws Exception {
        // The header names the column Date, and the three data rows run from 2024-01-01 to
        // 2024-01-05, oldest first.
        Path file = Files.write(this.folder.resolve("iso.csv"), List.of("Date,Close", "2024-01-01,1.0", "2024-01-02,2.0", "2024-01-05,3.0"));

        FileInformation information = new DateTimeConverter().getTimeDetails(file.toString());

        assertThat(information.getSeperator()).isEqualTo(",");
        assertThat(information.getStartingRow()).isEqualTo(1);
        assertThat(information.getDateColumn()).isEqualTo(0);
        assertThat(information.getDateFormat()).isEqualTo("yyyy-MM-dd");
        assertThat(information.getStartDate()).isEqualTo(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-01"));
        assertThat(information.getEndDate()).isEqualTo(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-05"));
        assertThat(information.isAscendingOrder()).isTrue();
        // The interval count is size - startingRow - 1 = 4 - 1 - 1 = 2, the gaps between three
        // data rows.
        assertThat(information.getIntervallNumber()).isEqualTo(2);

        // a header that names no known time column is still a header row
        Path unnamed = Files.write(this.folder.resolve("unnamed.csv"), List.of("Datum;Wert;Menge", "01.03.2024;10;1", "08.03.2024;20;2", "15.03.2024;30;3"));
        // Datum is no known time header and not a date either, so the first row is still skipped
        // and the date column is found in the second row; the first row holds two semicolons and
        // no comma or tab, so ';' is the separator.
        assertThat(new DateTimeConverter().getTimeDetails(unnamed.toString()))
                .extracting(FileInformation::getSeperator, FileInformation::getStartingRow, FileInformation::getDateColumn,
                        FileInformation::getDateFormat, FileInformation::isAscendingOrder)
                .containsExactly(";", 1, 0, "dd.MM.yyyy", true);
    }

    @Test
    void readsHeaderlessGermanDatesNewestFirst() throws Exception {
        // The first row already holds a date in column 1, so the starting row stays 0; its only
        // separator is one semicolon, and the dates fall from 03.02 to 01.02.
        Path file = Files.write(this.folder.resolve("de.csv"), List.of("1.5;03.02.2024", "2.5;02.02.2024", "3.5;01.02.2024"));

        FileInformation information = new DateTimeConverter().getTimeDetails(file.toString());

        assertThat(information.getSeperator()).isEqualTo(";");
        assertThat(information.getStartingRow()).isEqualTo(0);
        assertThat(information.getDateColumn()).isEqualTo(1);
        assertThat(information.getDateFormat()).isEqualTo("dd.MM.yyyy");
        // For a file that runs newest first, the start date comes from the last row and the end
        // date from the first, so the start is always the earlier date.
        assertThat(information.getStartDate()).isEqualTo(new SimpleDateFormat("dd.MM.yyyy").parse("01.02.2024"));
        assertThat(information.getEndDate()).isEqualTo(new SimpleDateFormat("dd.MM.yyyy").parse("03.02.2024"));
        assertThat(information.isAscendingOrder()).isFalse();
    }

    @Test
    void monthlyConversionKeepsEachYearApart() throws Exception {
        // datesUntil leaves out its end, so the rows run daily from 2023-01-01 to 2025-01-05; each
        // value encodes its own date, which shows which day each output row keeps.
        List<String> rows = LocalDate.of(2023, 1, 1).datesUntil(LocalDate.of(2025, 1, 6))
                .map(day -> day + ",v" + day.toString().replace("-", "")).collect(Collectors.toList());
        rows.add(0, "Date,Value");

        // Each month of 2023 and 2024 yields one row, its last day, so January 2023 and January
        // 2024 stay apart and the total is 24.
        assertThat(convert("daily.csv", rows, Calendar.MONTH, "2023-01-01", "2025-01-01"))
                .hasSize(24).startsWith("v20230131", "v20230228").endsWith("v20241130", "v20241231");
    }

    private List<String> convert(String name, List<String> rows, int timeUnit, String start, String end) throws Exception {
        File input = Files.write(this.folder.resolve(name), rows).toFile();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The output is expected under the input's name followed by converted.csv in the working
        // directory, not in the temporary folder, so it is deleted in finally.
        File output = new File(name + "converted.csv");
        try {
            new FileConverter().convert(List.of(input), timeUnit, format.parse(start), format.parse(end));
            // Output lines are split at ';' and only the second field, the carried value, is kept.
            return Files.readAllLines(output.toPath()).stream().map(line -> line.split(";")[1]).collect(Collectors.toList());
        } finally {
            output.delete();
        }
    }

    @Test
    void conversionLeavesOutGapsAndUnreadableRowsAndKeepsASingleRow() throws Exception {
        // no row in February, and one row whose date cannot be read
        List<String> rows = LocalDate.of(2024, 1, 1).datesUntil(LocalDate.of(2024, 4, 3))
                .filter(day -> day.getMonthValue() != 2)
                .map(day -> day + ",v" + day.toString().replace("-", "")).collect(Collectors.toList());
        rows.add(0, "Date,Value");
        // Index 0 is the header and indexes 1 to 19 hold January 1 to 19, so the unreadable row
        // lands between January 19 and 20.
        rows.add(20, "n/a,0");
        // January and March each yield their last day, while February, with no rows, and the
        // unreadable row yield no line.
        assertThat(convert("gap.csv", rows, Calendar.MONTH, "2024-01-01", "2024-04-01")).containsExactly("v20240131", "v20240331");

        // only the February row lies in the range
        List<String> monthly = List.of("Date,Value", "2024-01-01,jan", "2024-02-01,feb", "2024-03-01,mar");
        // Even with daily steps, a single row in range gives exactly one line, not one per day.
        assertThat(convert("monthly.csv", monthly, Calendar.DAY_OF_MONTH, "2024-01-15", "2024-02-10")).containsExactly("feb");
    }
}
