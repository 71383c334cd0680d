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
        Path file = Files.write(this.folder.resolve("iso.csv"), List.of("Date,Close", "2024-01-01,1.0", "2024-01-02,2.0", "2024-01-05,3.0"));

        FileInformation information = new DateTimeConverter().getTimeDetails(file.toString());

        assertThat(information.getSeperator()).isEqualTo(",");
        assertThat(information.getStartingRow()).isEqualTo(1);
        assertThat(information.getDateColumn()).isEqualTo(0);
        assertThat(information.getDateFormat()).isEqualTo("yyyy-MM-dd");
        assertThat(information.getStartDate()).isEqualTo(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-01"));
        assertThat(information.getEndDate()).isEqualTo(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-05"));
        assertThat(information.isAscendingOrder()).isTrue();
        assertThat(information.getIntervallNumber()).isEqualTo(2);

        // a header that names no known time column is still a header row
        Path unnamed = Files.write(this.folder.resolve("unnamed.csv"), List.of("Datum;Wert;Menge", "01.03.2024;10;1", "08.03.2024;20;2", "15.03.2024;30;3"));
        assertThat(new DateTimeConverter().getTimeDetails(unnamed.toString()))
                .extracting(FileInformation::getSeperator, FileInformation::getStartingRow, FileInformation::getDateColumn,
                        FileInformation::getDateFormat, FileInformation::isAscendingOrder)
                .containsExactly(";", 1, 0, "dd.MM.yyyy", true);
    }

    @Test
    void readsHeaderlessGermanDatesNewestFirst() throws Exception {
        Path file = Files.write(this.folder.resolve("de.csv"), List.of("1.5;03.02.2024", "2.5;02.02.2024", "3.5;01.02.2024"));

        FileInformation information = new DateTimeConverter().getTimeDetails(file.toString());

        assertThat(information.getSeperator()).isEqualTo(";");
        assertThat(information.getStartingRow()).isEqualTo(0);
        assertThat(information.getDateColumn()).isEqualTo(1);
        assertThat(information.getDateFormat()).isEqualTo("dd.MM.yyyy");
        assertThat(information.getStartDate()).isEqualTo(new SimpleDateFormat("dd.MM.yyyy").parse("01.02.2024"));
        assertThat(information.getEndDate()).isEqualTo(new SimpleDateFormat("dd.MM.yyyy").parse("03.02.2024"));
        assertThat(information.isAscendingOrder()).isFalse();
    }

    @Test
    void monthlyConversionKeepsEachYearApart() throws Exception {
        List<String> rows = LocalDate.of(2023, 1, 1).datesUntil(LocalDate.of(2025, 1, 6))
                .map(day -> day + ",v" + day.toString().replace("-", "")).collect(Collectors.toList());
        rows.add(0, "Date,Value");
        File input = Files.write(this.folder.resolve("daily.csv"), rows).toFile();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        File output = new File("daily.csvconverted.csv");

        try {
            new FileConverter().convert(List.of(input), Calendar.MONTH, format.parse("2023-01-01"), format.parse("2025-01-01"));
            List<String> values = Files.readAllLines(output.toPath()).stream()
                    .map(line -> line.split(";")[1]).collect(Collectors.toList());

            assertThat(values).hasSize(24).startsWith("v20230131", "v20230228").endsWith("v20241130", "v20241231");
        } finally {
            output.delete();
        }
    }
}
