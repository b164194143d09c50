package com.google.android.play.core.review;

/**
 * Stand-in for Play's in-app review info (a service, not rebuilt): a granted review request,
 * handed to launchReviewFlow.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
