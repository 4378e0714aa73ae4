package com.bravano.vvportal.exception;

/** A failed read or write of the app's local databases. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
