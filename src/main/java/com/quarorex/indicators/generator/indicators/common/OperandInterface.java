package com.quarorex.indicators.generator.indicators.common;

public interface OperandInterface extends RuleTokenInterface, DataSizeInterface {

    /**
     * Get the current size of the data.
     */
    int size();

    /**
     * Initialize the operand.
     * @param size Operand data size
     */
    void initialize(final int size);

    /**
     * Destroy the operand. The operand data will only be deleted in case of non-caching.
     */
    void destroy();

    /**
     * Cached operands keep their data when destroyed.
     */
    boolean isCached();
    void markAsCached();
    float[] getRawValues();
}
