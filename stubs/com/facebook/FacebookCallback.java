package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (a service, not rebuilt): told the outcome of
 * a login or share screen.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
