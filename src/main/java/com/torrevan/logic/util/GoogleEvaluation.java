/*
 * Asks Google Play for the in-app review flow and reports the outcome as an int code to a
 * GoogleEvaInterface listener. The constructor sets supported by looking up the review factory
 * class through ReflexUtil. requestEvaluation either reports EVAL_INITFAILED at once or requests
 * review info, whose completion goes to handleReviewTask. That method launches the flow and
 * reports the final code.
 */
package com.torrevan.logic.util;

import android.app.Activity;

import com.torrevan.baselib.reflex.ReflexUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GoogleEvaluation {

    /**
     * False when the review factory class can't be found; requestEvaluation checks it before
     * touching any review class.
     */
    public boolean supported;

    public GoogleEvaluation() {
        if (ReflexUtil.getClass("com.google.android.play.core.review.ReviewManagerFactory") == null) {
            this.supported = false;
            return;
        }
        this.supported = true;
    }

    /**
     * 开启评价请求
     */
    public void requestEvaluation(Activity activity,GoogleEvaInterface listener) {
        if(supported){
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    handleReviewTask(task,manager,activity,listener);
                }
            });
        }else{
            // Reported synchronously, before requestEvaluation returns.
            listener.onEvaluationStateChange(GoogleEvaInterface.EVAL_INITFAILED);
        }
    }

    public final void handleReviewTask(Task<ReviewInfo> task,ReviewManager manager,Activity activity,GoogleEvaInterface listener) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            final Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            // Bound to the activity, so Play Tasks drops this listener if the activity stops
            // first, and then no code is delivered.
            flow.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Means only that the flow finished; the review API does not say whether the
                    // user rated.
                    listener.onEvaluationStateChange(GoogleEvaInterface.EVAL_SUCCESS);
                }
            });
        } else {
            // Covers a failed review info request; the flow is not launched.
            listener.onEvaluationStateChange(GoogleEvaInterface.EVAL_FAILED);
        }
    }

    public interface GoogleEvaInterface{
        int EVAL_SUCCESS = 0;
        int EVAL_FAILED = -1;
        int EVAL_INITFAILED = -2;
        void onEvaluationStateChange(int value);
    }
}
