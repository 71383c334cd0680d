/*
 * Shared literal values used across the generator. HUNDRED_F sets the hundredth resolution of
 * float intervals, and SOURCE is the leaf word that TradingRuleFamily matches, ignoring case, to
 * bind the base chart group as an indicator argument.
 */
package com.quarorex.indicators.generator;

public final class Constants {
  public final static float  MINUS_TWO_F   =   -2.0f;
  public final static float  MINUS_ONE_F   =   -1.0f;
  public final static float  ZERO_F        =    0.0f;
  public final static float  ONE_F         =    1.0f;
  public final static float  TWO_F         =    2.0f;
  public final static float  HUNDRED_F     =  100.0f;

  public final static long   MINUS_ONE_L   =   -1L ;
  public final static long   ZERO_L        =    0L ;

  public final static String NULL_STRING   =   null;
  public final static String EMPTY_STRING  =     "";
  public final static String SOURCE        = "source";

  public final static float  YEAR_DAYS     =  365.0f;
  

  @Deprecated
  private Constants() {
  }
}
