/*
 * Declares the name accessor that every rule token, including operands, exposes.
 */
package com.quarorex.indicators.generator.indicators.common;

public interface RuleTokenInterface {
    String getName();
}
