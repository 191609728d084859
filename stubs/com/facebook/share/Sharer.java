/* Stand-in for the Facebook SDK share kit (com.facebook.share), which cannot be had here: only the members the code calls. */
package com.facebook.share;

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
