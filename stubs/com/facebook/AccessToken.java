package com.facebook;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken (a service, not rebuilt): the token string, the app
 * id, the user id and the granted permissions; the current token is kept in memory and every
 * change is told to the started AccessTokenTrackers.
 */
public final class AccessToken {
    private static final String TAG = "AccessToken";
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;

    /**
     * The declined and expired permissions, the token source and the dates have no use here and
     * are not kept.
     */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Collection<String> expiredPermissions,
                       String accessTokenSource, Date expirationTime, Date lastRefreshTime,
                       Date dataAccessExpirationTime) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions == null ? Collections.emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = accessToken;
        }
        AccessTokenTracker.notifyChanged(old, accessToken);
    }

    /** Called once a current token is set; with no service here to tell, it only logs that token's user. */
    public static void refreshCurrentAccessTokenAsync() {
        AccessToken token = getCurrentAccessToken();
        Log.d(TAG, "refresh: " + (token == null ? "no current token" : "user " + token.userId));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
