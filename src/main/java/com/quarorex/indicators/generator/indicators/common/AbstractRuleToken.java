/*
 * Stores the name given at construction and returns it unchanged; it cannot be replaced
 * afterwards.
 */
package com.quarorex.indicators.generator.indicators.common;

public abstract class AbstractRuleToken implements RuleTokenInterface {
    private final String name;

    protected AbstractRuleToken(final String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
