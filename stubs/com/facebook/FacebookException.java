package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (a service, not rebuilt): an error that a
 * Facebook screen reported.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
