package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (a service, not rebuilt): its Result's getPostId() is
 * the id of the post that the share screen made.
 */
public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
