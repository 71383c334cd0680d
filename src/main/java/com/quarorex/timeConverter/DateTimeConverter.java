package com.quarorex.timeConverter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DateTimeConverter {

    /**
     * Order breaks ties: when counts are equal, the earlier separator wins.
     */
    private static final String[] SEPERATORS = {",", ";", "\t"};
    /**
     * Cells are compared after quotes are stripped, whitespace is trimmed and letters are
     * lower-cased.
     */
    private static final List<String> TIME_HEADERS = List.of("date", "time", "timestamp", "datetime", "day");
    /**
     * Insertion order matters because the first matching pattern wins. Every pattern is anchored
     * to the whole cell.
     */
    private static final Map<String, String> DATE_FORMATS = new LinkedHashMap<>();

    static {
        DATE_FORMATS.put("^\\d{4}-\\d{1,2}-\\d{1,2}$", "yyyy-MM-dd");
        DATE_FORMATS.put("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}:\\d{2}$", "yyyy-MM-dd HH:mm:ss");
        DATE_FORMATS.put("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}$", "yyyy-MM-dd HH:mm");
        DATE_FORMATS.put("^\\d{1,2}\\.\\d{1,2}\\.\\d{4}$", "dd.MM.yyyy");
        DATE_FORMATS.put("^\\d{1,2}\\.\\d{1,2}\\.\\d{4} \\d{1,2}:\\d{2}:\\d{2}$", "dd.MM.yyyy HH:mm:ss");
        // Slash dates with the year last are always read month first, so 03/02/2024 is March 2.
        DATE_FORMATS.put("^\\d{1,2}/\\d{1,2}/\\d{4}$", "MM/dd/yyyy");
        DATE_FORMATS.put("^\\d{4}/\\d{1,2}/\\d{1,2}$", "yyyy/MM/dd");
    }

    /**
     * Reads a CSV file and determines its separator, first data row, date column and format, first
     * and last date and whether the rows run oldest first.
     */
    public FileInformation getTimeDetails(String filePath) {
        try {
            // An empty file fails at get(0) with IndexOutOfBoundsException, which this method does
            // not catch.
            List<String> fileContent = Files.readAllLines(Paths.get(filePath));
            String seperator = findSeperator(fileContent);

            // split treats the separator as a regex; none of the three candidates is a special
            // character.
            String[] firstRow = fileContent.get(0).split(seperator);
            int startingRow = 0;
            int dateColumn = isFirstRowHeader(firstRow);
            if (dateColumn == -1) {
                dateColumn = isFirstRowDateFormat(firstRow);
                if (dateColumn == -1) {
                    // a first row that is neither a known header nor a date row is a header row too
                    startingRow = 1;
                    // Needs a second row. If no cell in it is a date, the column stays -1 and the
                    // indexing below throws.
                    dateColumn = isFirstRowDateFormat(fileContent.get(1).split(seperator));
                }
            } else {
                startingRow = 1;
            }

            // The format comes from the first data row only, so later rows in another format fail
            // to parse.
            String firstDate = fileContent.get(startingRow).split(seperator)[dateColumn];
            String dateFormat = determineDateFormat(firstDate);
            // The format is lenient by default, so out-of-range fields roll over instead of
            // failing.
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            Date firstRowDate = format.parse(firstDate);
            // Only the first and last rows are compared; the rows in between are not checked for
            // order.
            Date lastRowDate = format.parse(fileContent.get(fileContent.size() - 1).split(seperator)[dateColumn]);
            // Equal first and last dates count as ascending.
            boolean ascendingOrder = !lastRowDate.before(firstRowDate);

            // For newest-first files start and end are swapped, so start is never after end.
            // Intervals are data rows minus one: 4 lines with a header give 4 - 1 - 1 = 2.
            return new FileInformation(ascendingOrder ? firstRowDate : lastRowDate, ascendingOrder ? lastRowDate : firstRowDate,
                    fileContent.size() - startingRow - 1, seperator, dateFormat, startingRow, dateColumn, ascendingOrder);
        } catch (IOException | ParseException e) {
            throw new IllegalArgumentException("Unable to read the time details of " + filePath, e);
        }
    }

    /**
     * The separator that occurs most often in the first row.
     */
    public String findSeperator(List<String> fileContent) {
        String firstRow = fileContent.get(0);
        String result = SEPERATORS[0];
        int maximumCount = 0;
        for (String seperator : SEPERATORS) {
            // The limit -1 keeps trailing empty fields, so "a,b," splits into 3 parts and counts 2
            // separators.
            int count = firstRow.split(seperator, -1).length - 1;
            // Strictly greater, so a tie keeps the earlier candidate, and a row with no separator
            // falls back to a comma.
            if (count > maximumCount) {
                maximumCount = count;
                result = seperator;
            }
        }
        return result;
    }

    /**
     * @return the index of the column whose header names the time, or -1 if the row is no header row
     */
    public static int isFirstRowHeader(String[] row) {
        for (int i = 0; i < row.length; i++) {
            if (TIME_HEADERS.contains(row[i].replace("\"", "").trim().toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the index of the first cell holding a date in a known format, or -1 if there is none
     */
    public static int isFirstRowDateFormat(String[] row) {
        for (int i = 0; i < row.length; i++) {
            if (determineDateFormat(row[i]) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the SimpleDateFormat pattern of the given date, or null if no known format fits
     */
    public static String determineDateFormat(String date) {
        for (Map.Entry<String, String> dateFormat : DATE_FORMATS.entrySet()) {
            // Cells are trimmed before matching, so padded values still match.
            if (date.trim().matches(dateFormat.getKey())) {
                return dateFormat.getValue();
            }
        }
        return null;
    }
}
