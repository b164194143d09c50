package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's share result (a service, not rebuilt; minified name a_2): a()
 * is the id of the post that the share screen made.
 */
public final class a_2 {
    private final String postId;

    public a_2(String postId) {
        this.postId = postId;
    }

    public String a() {
        return postId;
    }
}
