/*
 * Checked exception carrying either a message or a cause.
 */
package com.brivivia.framework.debug;

public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
