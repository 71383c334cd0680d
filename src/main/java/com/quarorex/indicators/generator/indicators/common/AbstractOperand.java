/*
 * Holds the size state shared by operands: currentSize is set by subclasses, while the maximum
 * size and size limit are computed lazily once through the subclass hooks and then reused.
 */
package com.quarorex.indicators.generator.indicators.common;

public abstract class AbstractOperand extends AbstractRuleToken implements OperandInterface {
    protected int currentSize = 0;
    /**
     * -1 marks a value that is not yet computed; any other result, including 0, is kept for the
     * object's lifetime.
     */
    private int maximumSize = -1;
    private int sizeLimit = -1;
    private boolean cached;

    protected AbstractOperand(final String name) {
        super(name);
    }

    @Override
    public final int size() {
        return this.currentSize;
    }

    @Override
    public final int getMaximumSize() {
        if (this.maximumSize == -1) {
            this.maximumSize = determineMaximumSize();
        }

        return this.maximumSize;
    }

    @Override
    public final int getSizeLimit() {
        if (this.sizeLimit == -1) {
            this.sizeLimit = determineSizeLimit();
        }

        return this.sizeLimit;
    }

    @Override
    public final boolean isCached() {
        return this.cached;
    }

    /**
     * Nothing here clears the flag again.
     */
    @Override
    public final void markAsCached() {
        this.cached = true;
    }

    @Override
    public abstract float[] getRawValues();

    protected abstract int determineMaximumSize();

    protected abstract int determineSizeLimit();
}
