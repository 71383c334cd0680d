package com.quarorex.timeConverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class FileConverter {

    Map<Integer, String> validTimeOptions;

    public FileConverter(){
        validTimeOptions = new HashMap<>();
        validTimeOptions.put(Calendar.YEAR, "Year");
        validTimeOptions.put(Calendar.MONTH, "Month");
        validTimeOptions.put(Calendar.DAY_OF_MONTH, "Day");
        validTimeOptions.put(Calendar.HOUR, "Hours");
        validTimeOptions.put(Calendar.MINUTE, "Minutes");
        validTimeOptions.put(Calendar.SECOND, "Seconds");
        validTimeOptions.put(Calendar.MILLISECOND, "Milliseconds");
    }


    /**
     * converts a List of Files into one time unit
     * @param files the files to convert
     * @param timeUnit The target time unit
     * @param startTime  The start time
     * @param endTime The end time
     * @throws IOException
     * @throws OutOfRangeException
     * @throws ParseException
     */
    public void convert(List<File> files, int timeUnit, Date startTime, Date endTime) throws IOException, OutOfRangeException, ParseException {
        for(File file:files) {
            //Converts the File into a List of Strings
            BufferedReader csvReader = new BufferedReader(new FileReader(file.getPath()));
            List<String> fileContent = csvReader.lines().collect(Collectors.toList());
            csvReader.close();

            //Converts the List of Strings into a Map<Date, List<String>> with the date being the key and every other value the respective values
            Map<Date, List<String>> convertedFile = convertFileToMap(fileContent);

            //crops the map to the start and end date
            convertedFile = cropToStartAndEndDate(convertedFile, timeUnit, startTime, endTime);


            Map<Date,List<String>> resultMap = convertToCorrectTimeUnit(convertedFile, timeUnit, startTime, endTime);
            // The output is written to the working directory under the input's file name, not
            // beside the input file.
            convertMapToFile(resultMap, file.getName()+"converted.csv");
            System.out.println("Test");
        }
    }

    private void convertMapToFile(Map<Date, List<String>> resultMap, String fileName) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
            for(Date d : resultMap.keySet()){
                // Keys are written in the map's order, chronological for a TreeMap, and each line
                // ends with a trailing separator.
                String s = d.toString() + ";" + getCsvList(resultMap.get(d));
                writer.write(s);
                writer.newLine();
            }
        }
    }

    private String getCsvList(List<String> stringList){
        StringBuilder s = new StringBuilder();
        for(String object:stringList){
            s.append(object).append(";");
        }
        return s.toString();
    }

    private Map<Date,List<String>> convertToCorrectTimeUnit(Map<Date, List<String>> inputFile, int timeUnit, Date startTime, Date endTime) throws ParseException {
        //Get all valid dates
        Calendar first = Calendar.getInstance();
        first.setTime(startTime);
        List<Date> allValidDates = new ArrayList<>();
        // endTime is exclusive; for example, a start of 1 Jan, an end of 4 Jan and DAY_OF_MONTH
        // yield 1, 2 and 3 Jan.
        while(first.getTime().before(endTime)){
            allValidDates.add(first.getTime());
            first.add(timeUnit,1);
        }

        //Determining what time interval the file has to ascribe its data to
        int fileInterval = -1;

        //Run over all options from the finest to the coarsest unit and take the first one in which the dates of the file differ
        for (Integer field : validTimeOptions.keySet().stream().sorted((left, right) -> left.compareTo(right) * -1).collect(Collectors.toList())) {
            int listLength = inputFile.keySet().stream()
                    .map(date -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        return calendar;
                    })
                    .map(calendar -> calendar.get(field)).distinct()
                    .collect(Collectors.toList()).size();
            // With one key no field qualifies and fileInterval stays -1.
            if (listLength != 1){
                fileInterval = field;
                break;
            }
        }

        //Returnmap
        Map<Date,List<String>> returnMap = new TreeMap<>();

        //If the file is finer than the wanted time unit, each date takes the latest entry with the same unit value
        if(fileInterval > timeUnit){
            for(Date d:allValidDates){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                // The timeUnit field and every coarser field are compared; a date that no key
                // matches is left out.
                Date cropped = getLatestMatchingDate(inputFile.keySet(),timeUnit, calendar);
                if (cropped != null) {
                    returnMap.put(d,inputFile.get(cropped));
                }
            }

        //if not every entry is assigned to the dates within its interval
        } else {
            for(Date key:inputFile.keySet()){

                Calendar calendarKey = Calendar.getInstance();
                calendarKey.setTime(key);

                Calendar rangeEnd = Calendar.getInstance();
                rangeEnd.setTime(key);
                // An entry covers the half-open range [key, key + one fileInterval); every target
                // date inside it gets the entry's values. A single entry covers its own date only.
                if (fileInterval != -1) {
                    rangeEnd.add(fileInterval, 1);
                }

                for (Date d:allValidDates) {
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(d);

                    // If ranges overlap, the later key in iteration order overwrites the earlier
                    // one.
                    if(calendarDate.compareTo(calendarKey) == 0 || (calendarDate.after(calendarKey) && calendarDate.before(rangeEnd))){
                        returnMap.put(d, inputFile.get(key));
                    }

                }
            }
        }

        return returnMap;
    }

    /**
     * Returns the latest key that equals the target in the timeUnit field and in every coarser
     * field, or null if there is none.
     */
    private Date getLatestMatchingDate(Set<Date> keySet, int timeUnit, Calendar target) {

        Calendar latest = null;

        for(Date date:keySet) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if(validTimeOptions.keySet().stream().allMatch(field -> field > timeUnit || calendar.get(field) == target.get(field))){
                if (latest == null || latest.before(calendar)){
                    latest = calendar;
                }
            }
        }

        return latest == null ? null : latest.getTime();
    }

    private Map<Date,List<String>> cropToStartAndEndDate(Map<Date, List<String>> inputFile, int timeUnit, Date startDate, Date endDate) throws OutOfRangeException {

        // The first and last keys are the earliest and latest only because convertFileToMap builds
        // a TreeMap; an empty map fails at index 0.
        Date firstDate = inputFile.keySet().toArray(new Date[inputFile.size()])[0];
        Date lastDate = inputFile.keySet().toArray(new Date[inputFile.size()])[inputFile.size()-1];

        // The file must cover the whole requested range up to its last date, one unit before the
        // exclusive end, otherwise nothing is cropped.
        Calendar lastNeededDate = Calendar.getInstance();
        lastNeededDate.setTime(endDate);
        lastNeededDate.add(timeUnit, -1);
        if(firstDate.after(startDate)||lastDate.before(lastNeededDate.getTime())){
            throw new OutOfRangeException("The start date is not in range of the File");
        } else {
            List<Date> removingKeys = new ArrayList<>();
            for(Date key:inputFile.keySet()){
                // Both bounds are inclusive here, unlike the exclusive end in
                // convertToCorrectTimeUnit.
                if(key.before(startDate)||key.after(endDate)){
                    removingKeys.add(key);
                }
            }
            for(Date key:removingKeys){
                inputFile.remove(key);
            }

            return inputFile;
        }
    }

    private Map<Date,List<String>> convertFileToMap(List<String> fileContent) {
        DateTimeConverter dtc = new DateTimeConverter();
        String seperator = dtc.findSeperator(fileContent);
        int counter = 0;

        for(String row:fileContent){
            String[] data = row.split(seperator);
            // Rows are scanned until the first header or date row; a header row moves the data
            // start one row down.
            int dateColumn = DateTimeConverter.isFirstRowHeader(data);

            if (dateColumn == -1) {
                dateColumn = DateTimeConverter.isFirstRowDateFormat(data);

                if (dateColumn == -1) {
                    counter++;
                    continue;
                }
            } else {
                counter++;
            }

            // counter counts the rows skipped before the data, so it is the index of the first
            // data row.
            int beginningRow = counter;

            // The date pattern is taken from the first data row only and applied to every later
            // row.
            String datePattern = DateTimeConverter.determineDateFormat(fileContent.get(beginningRow).split(seperator)[dateColumn]);

            int finalDateColumn = dateColumn;

            Map<Date,List<String>> dateMap = new TreeMap<Date, List<String>>();

            fileContent.stream().skip(beginningRow).forEach(line -> {

                String dateString = line.split(seperator)[finalDateColumn];
                Date date = null;
                try {
                    date = new SimpleDateFormat(datePattern).parse(dateString);
                } catch (ParseException e) {
                    System.err.println("DATE ERROR - Failed to parse String {"+ dateString +"}");
                }
                List<String> values = new LinkedList<String>(Arrays.asList(line.split(seperator)));
                // Removes the first cell equal to the date string, which may be in a column other
                // than the date column.
                values.remove(dateString);
                // A row whose date cannot be parsed is left out; rows with the same date overwrite
                // each other.
                if (date != null) {
                    dateMap.put(date,values);
                }
            });

            return dateMap;
        }
        throw new IllegalArgumentException("No row of the file looks like a header or a date");
    }
}
