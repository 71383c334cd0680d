package com.quarorex.indicators.generator.exceptions;

/**
 * The Class VeskurException.
 */
public class VeskurException extends Exception {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 2933033923792224232L;

    /**
     * Instantiates a new Veskur exception.
     */
    public VeskurException() {
    }

    /**
     * Instantiates a new Veskur exception.
     *
     * @param message the message
     */
    public VeskurException(final String message) {
        super(message);
    }

	/**
	 * Instantiates a new Veskur exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public VeskurException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new Veskur exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public VeskurException(final Throwable cause) {
		super(cause);
	}

}
