/*
 * Rewrites a frontend indicator string into nested call syntax around the word source. Each "("
 * marks one indicator level. The value segments after the closing parentheses are read in reverse,
 * so the outermost indicator takes the last segment. A level whose segment has at most two "::"
 * parts is treated as a single chart and gets an extra lower-cased chart call wrapped around its
 * argument.
 */
package com.quarorex.indicators.generator;

import com.quarorex.indicators.generator.data.IndicatorTransferDto;

import java.util.ArrayList;
import java.util.List;

public class IndicatorStringConverter {
    public static void main( String[] args ) {
        String finishString = convertString("SMA(GROUP(GROUP($BASECHART$())[0,100]::Open::High::Low::Close)[0,100]::Open::High::Low::Close)[0,100,10]::Open)");

        finishString = convertString("SMA($BASECHART$())[0,100]::Close");
    }

    public static String convertString(String indicatorString) {
        List<IndicatorTransferDto> indicatorList = convertFrontendStringToTransferObject(indicatorString);

        StringBuilder finishString = new StringBuilder();

        for (IndicatorTransferDto indicator : indicatorList) {
            finishString.append(indicator.getName()).append("(");
            if (indicator.isSingleChart()) {
                finishString.append(indicator.getChartReference().toLowerCase()).append("(");
            }
        }

        finishString.append("source");

        // Levels are closed innermost first, and each level's value is emitted right after its own
        // closing parentheses. For "SMA($BASECHART$())[0,100]::Close" this gives
        // "SMA(close(source))" followed by that level's getValue().
        for (int i = indicatorList.size() - 1; i >= 0; i--) {
            finishString.append(")");
            if (indicatorList.get(i).isSingleChart()) {
                finishString.append(")");
            }
            finishString.append(indicatorList.get(i).getValue());
        }
        return finishString.toString();
    }

    private static List<IndicatorTransferDto> convertFrontendStringToTransferObject(String indicatorString) {
        // Dropping the placeholder leaves an empty innermost argument, so
        // "SMA($BASECHART$())[0,100]::Close" becomes "SMA()[0,100]::Close".
        indicatorString = indicatorString.replace("$BASECHART$()","");
        String[] indicators = indicatorString.split("\\(");
        // In the example, indicators is ["SMA", ")[0,100]::Close"] and values is ["",
        // "[0,100]::Close"]; only the last piece of indicators carries the value segments.
        String[] values = indicators[indicators.length-1].split("\\)");

        List<IndicatorTransferDto> indicatorList = new ArrayList<>();

        for (int i = 0; i < indicators.length -1; i++) {

            // Level i takes the i-th segment counted from the end, which pairs the outermost name
            // with the last segment.
            String currentValue = values[values.length-1-i];
            String parameter = currentValue.split("::")[0];
            // "[0,100]::Close" splits into two parts, so it names one chart, while a GROUP segment
            // such as "[0,100]::Open::High::Low::Close" has five.
            boolean isSingleChart = currentValue.split("::").length <= 2;

            IndicatorTransferDto indicatorObject;
            if (isSingleChart) {
                String chartReference =  currentValue.split("::")[1];
                indicatorObject = new IndicatorTransferDto(i, indicators[i], chartReference, parameter);
            } else {
                indicatorObject = new IndicatorTransferDto(i, indicators[i], parameter);
            }

            indicatorList.add(indicatorObject);
        }
        return indicatorList;
    }
}
