package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play's in-app review factory (a service, not rebuilt): makes a review manager.
 */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
