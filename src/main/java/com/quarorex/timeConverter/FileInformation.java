/*
 * Bundles a file's detected date range, interval number, separator, date format, starting row,
 * date column and order; Lombok adds accessors, equality and an all-fields constructor.
 */
package com.quarorex.timeConverter;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FileInformation {

    private Date startDate;
    private Date endDate;
    private int intervallNumber;

    private String seperator;


    private String dateFormat;
    private int startingRow;
    private int dateColumn;

    private boolean ascendingOrder;

    @Override
    public String toString() {
        // Both dates must be non-null here; only the range and interval are printed.
        return "Start Date [" + startDate.toString() + "] End Date [" + endDate.toString() + " ] Time Interval [ "
                + intervallNumber + " ]";
    }
}
