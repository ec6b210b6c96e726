// Stand-in for the Facebook SDK's com.facebook.share.Sharer: the result of a post.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
