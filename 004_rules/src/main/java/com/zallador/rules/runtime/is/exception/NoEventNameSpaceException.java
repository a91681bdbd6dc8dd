/*
 * Declares a checked exception with no message or cause, so callers can tell it apart only by its
 * type.
 */
package com.zallador.rules.runtime.is.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class NoEventNameSpaceException extends Exception {
    /** The serial version UID. */
    private static final long serialVersionUID = 3724544046615714801L;

    public NoEventNameSpaceException() {
        // empty constructor
    }
}
