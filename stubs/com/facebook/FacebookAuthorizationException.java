package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (a service, not rebuilt): the
 * login screen refused the current authorization.
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
