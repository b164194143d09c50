package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Play's in-app review manager (a service, not rebuilt): a review request is granted
 * and the review flow completes, unless a test's own call failNextRequest(error) makes the next
 * request fail with that error.
 */
public class ReviewManager {
    private static Exception nextError;

    ReviewManager() {
    }

    /** Makes the next review request fail with the given error. */
    public static synchronized void failNextRequest(Exception error) {
        nextError = error;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        Exception error;
        synchronized (ReviewManager.class) {
            error = nextError;
            nextError = null;
        }
        if (error != null) {
            source.setException(error);
        } else {
            source.setResult(new ReviewInfo());
        }
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
