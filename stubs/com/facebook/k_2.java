package com.facebook;

/**
 * Stand-in for the Facebook SDK's authorization exception (a service, not rebuilt; minified name
 * k_2): the login screen refused the current authorization.
 */
public class k_2 extends FacebookException {
    public k_2(String message) {
        super(message);
    }
}
