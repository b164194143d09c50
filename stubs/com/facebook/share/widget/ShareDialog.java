package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog (a service, not rebuilt): show(content, mode)
 * starts the share screen (FacebookActivity) for a result with the link and the mode; its answer
 * goes to the callback registered with registerCallback(callbackManager, callback).
 */
public class ShareDialog {
    private static final String TAG = "ShareDialog";
    private static final int REQUEST_CODE = 0xface + 1;

    /** The dialog's mode. */
    public enum Mode {
        FEED
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Whether the dialog can show content of this type: link content only. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    /** Registers the callback for the share screen's answer. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
            }
        });
    }

    /** Shows the content: starts the share screen. */
    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_LINK, String.valueOf(content.getContentUrl()));
        intent.putExtra(FacebookActivity.EXTRA_MODE, mode.name());
        Log.d(TAG, "share " + content.getContentUrl() + " " + mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
