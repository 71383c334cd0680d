/*
 * Parses one or more rule strings into lists of operand tokens, one list per rule, with one
 * operand per parameter combination. The constructor runs four steps in order: it parses every
 * string, registers every indicator token in an IndicatorCache and seals it, replaces each token
 * with the instance the cache returns for it, and multiplies the list sizes into the combination
 * count. Caching and replacement read the token lists, so parsing has to come first. After
 * construction, getTokens exposes the lists read-only, and determineMaximumOperandSize reports the
 * smallest maximum size among the operands.
 */
package com.quarorex.indicators.generator;

import com.quarorex.indicators.generator.indicators.common.CalendarChartGroup;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;
import com.quarorex.indicators.generator.indicators.common.OperandInterface;
import com.quarorex.indicators.generator.indicators.common.RuleTokenInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TradingRuleFamily implements TradingRuleFamilyInterface {
  private final String[] originalRpnRuleFamily;
  private final CalendarChartGroup source;
  private final List<List<? extends RuleTokenInterface>> ruleFamilyTokens;
  private final IndicatorCache indicatorCache;
  private int numberOfCombinations;
  
  public TradingRuleFamily(final String[] rpnRuleFamily, final CalendarChartGroup source) {
    // The array is cloned so that later changes the caller makes to its own array do not affect
    // this family.
    this.originalRpnRuleFamily = rpnRuleFamily.clone();
    this.source = source;
    this.ruleFamilyTokens = new ArrayList<>();
    this.indicatorCache = new IndicatorCache();
    createRuleTokens();
    cacheRuleTokens();
    replaceRuleTokens();
    determineCombinations();
  }

  @Override
  public final List<List<? extends RuleTokenInterface>> getTokens() {
    return Collections.unmodifiableList(ruleFamilyTokens);
  }

  @Override
  public final int getNumberOfCombinations() {
    return this.numberOfCombinations;
  }

  @Override
  public final CalendarChartGroup getSource() {
    return source;
  }

  @Override
  public final int determineMaximumOperandSize() {
    // The search starts at Integer.MAX_VALUE, which is also the result when no token is an
    // OperandInterface. Operands with maximum sizes 300 and 120 give 120.
    int maximumSize = Integer.MAX_VALUE;
    int rpnRuleFamilySize = ruleFamilyTokens.size();

    for (int i = 0; i < rpnRuleFamilySize; i++) {
      List<? extends RuleTokenInterface> tokenFamily = ruleFamilyTokens.get(i);
      int tokenFamilySize = tokenFamily.size();
      
      for (int j = 0; j < tokenFamilySize; j++) {
        RuleTokenInterface token = tokenFamily.get(j);

        if (token instanceof OperandInterface) {
          int operandMaximumSize = ((OperandInterface) token).getMaximumSize();
          maximumSize = maximumSize < operandMaximumSize ? maximumSize : operandMaximumSize;
        }
      }
    }
    
    return maximumSize;
  }
  
  /**
   * Every IndicatorInterface token across all rules is registered before seal is called.
   */
  private void cacheRuleTokens() {
    for (List<? extends RuleTokenInterface> ruleTokens : ruleFamilyTokens) {
      for (RuleTokenInterface token : ruleTokens) {
        if (token instanceof IndicatorInterface) {
          IndicatorInterface indicator = (IndicatorInterface) token;
          indicatorCache.put(indicator);
        }
      }
    }
    
    indicatorCache.seal();
  }
  
  private void replaceRuleTokens() {
    int ruleFamilyTokensSize = ruleFamilyTokens.size();

    for (int i = 0; i < ruleFamilyTokensSize; i++) {
      List<? extends RuleTokenInterface> ruleTokens = ruleFamilyTokens.get(i);
      // The stored lists are unmodifiable, so replacements go into a copy that then takes the old
      // list's place.
      List<RuleTokenInterface> newRuleTokens = new ArrayList<>(ruleTokens);
      int ruleTokensSize = ruleTokens.size();
      
      for (int j = 0; j < ruleTokensSize; j++) {
        RuleTokenInterface token = ruleTokens.get(j);

        if (token instanceof IndicatorInterface) {
          IndicatorInterface indicator = (IndicatorInterface) token;
          IndicatorInterface newIndicator = indicatorCache.get(indicator);
          newRuleTokens.set(j, newIndicator);
        }
      }
      
      ruleFamilyTokens.set(i, newRuleTokens);
    }
  }
  
  private void createRuleTokens() {
    int rpnRuleFamilySize = originalRpnRuleFamily.length;
    List<String> ruleFamilyList = new ArrayList<>(rpnRuleFamilySize);

    for (int i = 0; i < rpnRuleFamilySize; i++) {
      // Commas become decimal points anywhere in the string, so "[0,5:1,5]" is read as the float
      // range 0.5 to 1.5.
      ruleFamilyList.add(originalRpnRuleFamily[i].replace(',', '.'));
    }

    for (int i = 0; i < ruleFamilyList.size(); i++) {
      List<OperandInterface> operandFamily = seekForOperandFamily(ruleFamilyList.get(i));

      if (operandFamily != null) {
        this.ruleFamilyTokens.add(Collections.unmodifiableList(operandFamily));
      } else {
        throw new IllegalArgumentException("Unable to create rule token \"".concat(ruleFamilyList.get(i)).concat("\"."));
      }
    }
  }

  /**
   * Recursive: the text between the first "(" and the last ")" is parsed as a nested operand, and
   * the recursion ends at "source". The interval text is what follows the last ")".
   */
  private List<OperandInterface> seekForOperandFamily(final String ruleToken) {
    List<OperandInterface> operandFamily = null;
    
    // A token lacking either parenthesis yields null. The caller reads that as a leaf and checks
    // it for the source word.
    if (ruleToken.contains("(") && ruleToken.contains(")")) {
      String operandToken = ruleToken.substring(0, ruleToken.indexOf('('));
      String argumentToken = ruleToken.substring(ruleToken.indexOf('(') + 1, ruleToken.lastIndexOf(')'));
      String intervalToken = Constants.EMPTY_STRING;
      
      // Interval text is taken only when both brackets appear anywhere in the token, and then it
      // spans everything after the last ")". For example, "SMA(source)[5:20]" gives "[5:20]".
      if (ruleToken.contains("[") && ruleToken.contains("]")) {
        intervalToken = ruleToken.substring(ruleToken.lastIndexOf(')') + 1);
      }
      
      operandFamily = tryToGenerateOperandFamily(operandToken, argumentToken, intervalToken);
    }

    return operandFamily;
  }
  
  private List<OperandInterface> tryToGenerateOperandFamily(
      final String operandToken,
      final String argumentToken,
      final String intervalToken) {
    List<OperandInterface> operands = new ArrayList<>(1);
    // The inner family is built before this level. For "SMA(EMA(source)[2:3])[5:6]", both EMA
    // variants land in the argument list, and each SMA variant is constructed with that whole
    // list.
    List<OperandInterface> arguments = seekForOperandFamily(argumentToken);
    List<Object> argumentList = null;
    
    if (arguments != null) {
      argumentList = new ArrayList<Object>(arguments);
    } else if (Constants.SOURCE.equalsIgnoreCase(argumentToken)) {
      argumentList = new ArrayList<Object>(Arrays.asList(this.source));
    }
    
    ParameterGenerator parameterGenerator = new ParameterGenerator();
    parameterGenerator.addIntervals(intervalToken);
    List<Number> parameters = parameterGenerator.generateNext();
    
    // Without intervals, one indicator is built with null parameters; otherwise one indicator is
    // built per combination, in generator order.
    if (parameters != null) {
      while (parameters != null) {
        operands.add(IndicatorCreator.tryToGenerateIndicator(operandToken, argumentList, parameters));
        parameters = parameterGenerator.generateNext();
      }
    } else {
      operands.add(IndicatorCreator.tryToGenerateIndicator(operandToken, argumentList, null));
    }
    
    // Only the first element is checked. A null here makes the whole family null, which
    // createRuleTokens reports as IllegalArgumentException.
    if (operands.isEmpty() || operands.get(0) == null) {
      operands = null;
    }
    
    return operands;
  }

  private void determineCombinations() {
    // The count is the product of the family sizes, so families of 4 and 3 operands give 12, and
    // an empty set of rules gives 1.
    int relationCombinations = 1;
    
    for (List<? extends RuleTokenInterface> ruleTokens : ruleFamilyTokens) {
      relationCombinations *= ruleTokens.size();
    }
    
    if (this.numberOfCombinations == 0) {
      this.numberOfCombinations = relationCombinations;
    }
  }
}
