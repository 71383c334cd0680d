/*
 * Checks the indicator generator directly on in-memory charts, without the web layer: conversion
 * of frontend strings, generation and file output of parameter variants, shared instances across
 * trading rules, nested indicators, RMI against RSI, parameter ranges and chart maxima. The group
 * helper builds one close series with one-day steps, and the generate helper runs a generator at
 * its maximum size and returns the first variant's data, so tests can compare indicators value by
 * value.
 */
package com.quarorex.indicators.generator;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import com.quarorex.indicators.generator.data.AbstractChartDto.ChartDtoType;
import com.quarorex.indicators.generator.data.AbstractChartGroupDto.ChartGroupDtoType;
import com.quarorex.indicators.generator.data.CalendarChart;
import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndicatorGeneratorTest {

  private static CalendarChartGroup group(final float... close) {
    long[] time = new long[close.length];
    for (int i = 0; i < close.length; i++) {
      // Timestamps are whole days in milliseconds from zero, so n closes span n - 1 days.
      time[i] = 86_400_000L * i;
    }
    // The group is named g, which appears in generated names such as Close(g).
    return new CalendarChartGroup("g", "Time", List.of(new CalendarChart("CLOSE", time, close, ChartDtoType.CLOSE)),
        ChartGroupDtoType.BASE);
  }

  private static float[] generate(final String indicatorString, final CalendarChartGroup group) {
    IndicatorGenerator generator = new IndicatorGenerator(indicatorString, group);
    // Generating at getMaximumSize gives every variant the same length; only the first variant's
    // values are returned.
    generator.generate(generator.getMaximumSize());
    return generator.getRawIndicatorData().get(0);
  }

  @Test
  void convertsFrontendStrings() {
    // $BASECHART$() followed by ::Close becomes close(source), while a list of all four price
    // columns makes the whole argument plain source.
    assertThat(IndicatorStringConverter.convertString("SMA($BASECHART$())[1:3]::Close")).isEqualTo("SMA(close(source))[1:3]");
    assertThat(IndicatorStringConverter.convertString("DSS($BASECHART$())[3][2][2]::Open::High::Low::Close"))
        .isEqualTo("DSS(source)[3][2][2]");
  }

  @Test
  void generatesAndWritesEveryVariant(@TempDir final Path folder) throws Exception {
    // Ten closes and the range [1:3] give three variants.
    IndicatorGenerator generator = new IndicatorGenerator("sma(close(source))[1:3]", group(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
    assertThat(generator.getCombinations()).isEqualTo(3);
    // Eight is what the longest period can fill: 10 - 3 + 1 = 8.
    assertThat(generator.getMaximumSize()).isEqualTo(8);

    generator.generate(generator.getMaximumSize());
    // write returns one file per variant, in variant order, named after the indicator with its
    // parameter in brackets.
    List<File> files = generator.write(folder.toString());

    assertThat(files).extracting(File::getName)
        .containsExactly("SMA(Close(g))[1].csv", "SMA(Close(g))[2].csv", "SMA(Close(g))[3].csv");
    // All variants are cut to the last 8 values: SMA(2) could give 9, yet its file starts at (2 +
    // 3) / 2 = 2.5, not 1.5.
    assertThat(Files.readAllLines(files.get(1).toPath())).containsExactly("2.5", "3.5", "4.5", "5.5", "6.5", "7.5", "8.5", "9.5");
    // SMA(3) over 1..10 runs from (1 + 2 + 3) / 3 = 2.0 to (8 + 9 + 10) / 3 = 9.0.
    assertThat(Files.readAllLines(files.get(2).toPath())).containsExactly("2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0");
  }

  @Test
  void rulesSharingAnIndicatorNameShareOneInstance() {
    TradingRuleFamily family = new TradingRuleFamily(new String[] {"sma(close(source))[2]", "sma(close(source))[2]"},
        group(1, 2, 3, 4));

    // isSameAs demands the very same object for both rules, not merely an equal one.
    assertThat(family.getTokens().get(0).get(0)).isSameAs(family.getTokens().get(1).get(0));
  }

  @Test
  void nestedIndicatorTakesItsOwnParameters() {
    CalendarChartGroup group = group(3, 1, 4, 1, 5, 9, 2, 6, 5, 3);
    // The inner EMA takes [3] and the outer SMA takes [2], so each bracket belongs to the
    // indicator it follows.
    IndicatorGenerator generator = new IndicatorGenerator("sma(ema(close(source))[3])[2]", group);
    generator.generate(generator.getMaximumSize());
    float[] sma = generator.getRawIndicatorData().get(0);
    float[] ema = generate("ema(close(source))[3]", group);

    assertThat(generator.getIndicators().get(0).getName()).isEqualTo("SMA(EMA(Close(g))[3])[2]");
    // The last SMA value must equal the mean of the last two values of the same EMA computed on
    // its own.
    assertThat(sma[sma.length - 1]).isCloseTo((ema[ema.length - 1] + ema[ema.length - 2]) / 2, within(1e-5f));
  }

  @Test
  void rmiWithMomentumOneEqualsRsi() {
    CalendarChartGroup group = group(10, 12, 11, 13, 15, 14, 12, 13, 16, 15, 14, 17, 18, 16, 15, 17);
    // RMI with momentum 1 compares each close with the one just before, as RSI does, so with
    // period 6 both series must match in length and value.
    float[] rmi = generate("rmi(close(source))[1][6]", group);
    float[] rsi = generate("rsi(close(source))[6]", group);

    assertThat(rmi).hasSize(rsi.length);
    for (int i = 0; i < rsi.length; i++) {
      assertThat(rmi[i]).isBetween(0f, 100f).isCloseTo(rsi[i], within(1e-3f));
    }
  }

  @Test
  void parameterRangeStopsAtItsEnd() {
    ParameterGenerator parameterGenerator = new ParameterGenerator();
    // The interval [1:1000] is walked until generateNext returns null.
    parameterGenerator.addIntervals("[1:1000]");
    List<Integer> values = new ArrayList<>();
    for (List<Number> parameters = parameterGenerator.generateNext(); parameters != null; parameters = parameterGenerator.generateNext()) {
      values.add(parameters.get(0).intValue());
    }

    // The number of values must equal the interval's step count, and none may exceed 1000.
    assertThat(values).hasSize(new Interval<Integer>(1, 1000).getSteps()).allMatch(value -> value <= 1000);
  }

  @Test
  void chartOfNegativeValuesKeepsItsMaximum() {
    CalendarChart chart = new CalendarChart("CLOSE", new long[] {0, 1, 2}, new float[] {-3, -1, -2}, ChartDtoType.CLOSE);

    // -1 is the largest of -3, -1 and -2, so an all-negative chart must report a negative maximum.
    assertThat(chart.getMaximumValue()).isEqualTo(-1f);
  }
}
