/*
 * Checked exception raised when a requested date range exceeds a file's data.
 */
package com.quarorex.timeConverter;

public class OutOfRangeException extends Exception {
    public OutOfRangeException() { }

    public OutOfRangeException(String message)
    {
        super(message);
    }
}
