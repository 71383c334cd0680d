package com.quarorex.indicators.generator.exceptions;

/**
 * The Class WickedSickException.
 */
public class WickedSickException extends VeskurException {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 5651544926207054438L;

    /**
     * Instantiates a new wicked sick exception.
     */
    public WickedSickException() {
        super();
    }

    /**
     * Instantiates a new wicked sick exception.
     *
     * @param message the message
     */
    public WickedSickException(final String message) {
        super(message);
    }

	/**
	 * Instantiates a new wicked sick exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public WickedSickException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new wicked sick exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public WickedSickException(final Throwable cause) {
		super(cause);
	}

}
