/*
 * Stand-in for Play In-App Review's ReviewManager (com.google.android.play.core.review): the
 * request gives a ReviewInfo (or fails when a test sets failNextRequest); launching the flow
 * logs it and completes, as the real flow does whatever the user chose.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    /** Test switch: the next requestReviewFlow fails. */
    public static volatile boolean failNextRequest;

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        if (failNextRequest) {
            failNextRequest = false;
            return Task.forException(new IllegalStateException("review request failed (stand-in)"));
        }
        return Task.forResult(new ReviewInfo(context.getPackageName()));
    }

    /**
     * The activity is ignored and nothing is shown, whereas Play's launchReviewFlow may display
     * the review dialog over it.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("StubReviewManager", "review flow shown for " + reviewInfo.packageName);
        return Task.forResult(null);
    }
}
