/*
 * Expands one indicator expression into every parameter combination and writes their values to CSV
 * files. The constructor parses the string into a TradingRuleFamily against the base chart group,
 * then records its combination count and the smallest operand maximum size. generate must run
 * before getIndicators, getRawIndicatorData or write, because only generate initializes each
 * operand to the requested size and collects it. Calling generate a second time appends the same
 * operands again.
 */
package com.quarorex.indicators.generator;

import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.OperandInterface;
import com.quarorex.indicators.generator.indicators.common.RuleTokenInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class IndicatorGenerator {
  private final TradingRuleFamily tradingRuleFamily;
  private final int combinations;
  private final int maximumSize;
  private final List<OperandInterface> indicators;
  
  public IndicatorGenerator(String indicatorString, CalendarChartGroup baseChartGroup) {
    this.indicators = new ArrayList<>();
    this.tradingRuleFamily = new TradingRuleFamily(new String[] { indicatorString }, baseChartGroup);
    this.combinations = tradingRuleFamily.getNumberOfCombinations();
    this.maximumSize = tradingRuleFamily.determineMaximumOperandSize();
  }
  
  public int getCombinations() {
    return combinations;
  }
  
  public int getMaximumSize() {
    return maximumSize;
  }
  
  public List<OperandInterface> getIndicators() {
    return Collections.unmodifiableList(indicators);
  }

  public List<float[]> getRawIndicatorData() {
    return indicators.stream().map(indicator -> indicator.getRawValues()).collect(Collectors.toList());
  }

  public void generate(int size) {
    List<List<? extends RuleTokenInterface>> tokens = tradingRuleFamily.getTokens();
    
    for (List<? extends RuleTokenInterface> ruleToken : tokens) {
      for (RuleTokenInterface token : ruleToken) {
        // Only operand tokens are initialized and kept; any other rule token is skipped.
        if (token instanceof OperandInterface) {
          OperandInterface indicator = (OperandInterface) token;
          indicator.initialize(size);
          indicators.add(indicator);
        }
      }
    }
  }

  public List<File> write(String folderPath) {
    List<File> generatedFiles = new ArrayList<>();
    File folder = new File(folderPath);
    File file = null;
    float[] data = null;
    
    if (!folder.exists()) {
      folder.mkdirs();
    }
    
    for (OperandInterface indicator : indicators) {
      // One file is written per operand, named after getName(). Operands that share a name
      // overwrite the same file, and the returned list then holds that file more than once.
      file = new File(folder.getAbsolutePath().concat("/" + indicator.getName() + ".csv"));
      data = indicator.getRawValues();
  
      try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
        for (int i = 0; i < data.length; i++) {
          pw.println(data[i]);
        }
        // PrintWriter records write errors instead of throwing them, so checkError is what
        // surfaces a failed write; the error is then rethrown unchecked.
        if (pw.checkError()) {
          throw new IOException("Unable to write " + file);
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      
      generatedFiles.add(file);
    }
    
    return generatedFiles;
  }
}
