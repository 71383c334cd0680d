/*
 * Read access to a parsed rule family: its token lists, its combination count, its base chart
 * group and its smallest operand maximum size.
 */
package com.quarorex.indicators.generator;

import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.RuleTokenInterface;

import java.util.List;

public interface TradingRuleFamilyInterface {
  public List<List<? extends RuleTokenInterface>> getTokens();
  
  public int getNumberOfCombinations();
  
  public CalendarChartGroup getSource();
  
  public int determineMaximumOperandSize();
}
