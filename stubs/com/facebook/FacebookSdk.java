package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (a service, not rebuilt): sdkInitialize(context)
 * initializes it, reading the app id from the manifest meta-data com.facebook.sdk.ApplicationId;
 * getApplicationId() returns it.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            applicationId = info.metaData == null ? null : info.metaData.getString(APPLICATION_ID_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
        if (applicationId == null) {
            Log.w(TAG, "No " + APPLICATION_ID_KEY + " in the manifest");
        }
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }
}
