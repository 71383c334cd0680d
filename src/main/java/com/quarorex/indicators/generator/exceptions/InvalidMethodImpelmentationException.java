package com.quarorex.indicators.generator.exceptions;

/**
 * The Class InvalidMethodImpelmentationException.
 */
public class InvalidMethodImpelmentationException extends RuntimeException {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = -2792294033571319961L;

    /**
     * Instantiates a new invalid method implementation exception.
     *
     * @param message the message
     */
    public InvalidMethodImpelmentationException(final String message) {
        super(message);
    }
}
