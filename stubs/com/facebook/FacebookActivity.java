package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's screen activity (a service, not rebuilt): LoginManager and the
 * share dialog start it for a result. The person's answer comes back to the caller's
 * onActivityResult: RESULT_CANCELED, or the extras named here.
 */
public class FacebookActivity extends Activity {
    /** Login screen, asked: the permissions (a string array) and the login behavior's name. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    /** Login screen, answered: the access token, the user id and the granted permissions
     * (a string array). */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    /** Share screen, asked: the link and the dialog mode's name; answered: the post id. */
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_POST_ID = "post_id";
    /** Either screen, failed: the error message, and whether it was an authorization error. */
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_AUTHORIZATION_ERROR = "authorization_error";
}
