package api;

import statuscodes.StatusCodes;

/**
 * Replacement for Play services' ApiException (a minified name in a plain package): a failed
 * call with its status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": " + StatusCodes.getStatusCodeString(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
