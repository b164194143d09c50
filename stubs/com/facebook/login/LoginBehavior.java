package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginBehavior (a service, not rebuilt): how the login screen
 * signs the person in; NATIVE_WITH_FALLBACK until a caller sets another.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    DEVICE_AUTH
}
