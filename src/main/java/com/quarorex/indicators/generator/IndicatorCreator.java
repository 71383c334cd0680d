/*
 * Builds indicator instances from an operand name through reflection. The name is upper-cased and
 * looked up first in a fixed map of the five base price and volume classes. If it is not there,
 * the class with that upper-cased simple name is loaded from the indicators package. The first
 * public constructor is then called with 0 followed by whichever of the argument and parameter
 * lists are non-null. A class that cannot be found throws IllegalArgumentException. Reflective
 * failures during construction are printed and yield null, which TradingRuleFamily treats as a
 * failed operand.
 */
package com.quarorex.indicators.generator;

import com.quarorex.indicators.generator.indicators.base.CLOSE;
import com.quarorex.indicators.generator.indicators.base.HIGH;
import com.quarorex.indicators.generator.indicators.base.LOW;
import com.quarorex.indicators.generator.indicators.base.OPEN;
import com.quarorex.indicators.generator.indicators.base.VOLUME;
import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IndicatorCreator {
  private static final String OPERAND_PACKAGE_NAME = "com.quarorex.indicators.generator.indicators";
  private static final Map<String, Class<? extends IndicatorInterface>> INDICATOR_ORIGIN_NAME_TO_CLASS;

  private IndicatorCreator() {
  }

  public static IndicatorInterface tryToGenerateIndicator(final String indicatorClassName,
                                                  final List<Object> arguments,
                                                  final List<Number> parameters) {
    return tryToGenerateIndicator(indicatorClassName, arguments, parameters, null);
  }
  
  public static IndicatorInterface tryToGenerateIndicator(
      final String indicatorClassName,
      final List<Object> arguments,
      final List<Number> parameters,
      final Map<String, IndicatorInterface> indicatorCache) {
    IndicatorInterface indicator = null;
    Class<? extends IndicatorInterface> indicatorClass = seekForIndicatorClass(indicatorClassName);
    
    if (indicatorClass != null) {
      // Only public constructors are returned here, and the argument shape chosen below must fit
      // the first one returned.
      Constructor<?> constructor = indicatorClass.getConstructors()[0];
      
      if (constructor != null) {
        try {
          // The leading 0 is always passed, and each list is passed whole rather than spread. For
          // example, with both lists non-null this calls newInstance(0, argumentList,
          // parameterList).
          if (arguments != null && parameters != null) {
            indicator = (IndicatorInterface) constructor.newInstance(0, arguments, parameters);
          } else if (arguments != null) {
            indicator = (IndicatorInterface) constructor.newInstance(0, arguments);
          } else if(parameters != null) {
            indicator = (IndicatorInterface) constructor.newInstance(0, parameters);
          } else {
            indicator = (IndicatorInterface) constructor.newInstance(0);
          }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
          e.printStackTrace();
        }
      } else {
        throw new IllegalArgumentException(
            "Unable to get the constructor of the indicator class \"".concat(indicatorClassName).concat("\"."));
      }      
    } else {
      throw new IllegalArgumentException(
          "Unable to create an instance of the indicator class \"".concat(indicatorClassName).concat("\"."));
    }

    return indicator;
  }

  private static Class<? extends IndicatorInterface> seekForIndicatorClass(final String indicatorClassName) {
    // Upper-casing makes the lookup ignore case, so "close" and "Close" both find CLOSE. A null
    // name throws NullPointerException at this point.
    Class<? extends IndicatorInterface> indicatorClass = INDICATOR_ORIGIN_NAME_TO_CLASS.get(indicatorClassName.toUpperCase());

    if (indicatorClass == null) {
      try {
        // Fallback for other operands: "sma" loads OPERAND_PACKAGE_NAME plus ".SMA". An unknown
        // name leaves null, which the caller turns into IllegalArgumentException.
        indicatorClass = Class.forName(
            OPERAND_PACKAGE_NAME.concat("." + indicatorClassName.toUpperCase())).asSubclass(IndicatorInterface.class);
      } catch (ClassNotFoundException e) {
      } catch (ClassCastException e) {
        throw (IllegalArgumentException) new IllegalArgumentException("The class \"" + indicatorClassName
            + "\" does not implement OperandInterface.").initCause(e);
      }
    }

    return indicatorClass;
  }
  
  static {
    // Keys are the classes' simple names, which are already upper case and so match the
    // upper-cased lookup key. The map is wrapped as unmodifiable before it is published.
    final Map<String, Class<? extends IndicatorInterface>> temp = new HashMap<>();
    temp.put(CLOSE.class.getSimpleName(), CLOSE.class);
    temp.put(HIGH.class.getSimpleName(), HIGH.class);
    temp.put(LOW.class.getSimpleName(), LOW.class);
    temp.put(OPEN.class.getSimpleName(), OPEN.class);
    temp.put(VOLUME.class.getSimpleName(), VOLUME.class);
    INDICATOR_ORIGIN_NAME_TO_CLASS = Collections.unmodifiableMap(temp);
  }
}
