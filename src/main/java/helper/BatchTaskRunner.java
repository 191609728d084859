/*
 * Fans out one processor call per input and gathers the answers into slots indexed by input
 * position. One lock guards the slots, the per-index done flags, the remaining count and the
 * failed flag. The final list is built inside the lock, but the outer callback is called outside
 * it, on whichever thread delivered the last answer.
 */
package helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one asynchronous task per input and reports all results together, in input order. The
 * first error ends the run: the callback gets onError once and later results are dropped. An
 * empty input list succeeds at once with an empty list.
 */
public class BatchTaskRunner {

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }

    public interface Processor<I, O> {
        void process(I input, ResultCallback<O> callback);
    }

    public static <I, O> void runAll(List<I> inputs, Processor<I, O> processor, ResultCallback<List<O>> callback) {
        if (inputs.isEmpty()) {
            callback.onSuccess(new ArrayList<O>());
            return;
        }
        // The counters sit in one-element arrays so the anonymous callbacks can change them.
        final Object[] results = new Object[inputs.size()];
        final boolean[] done = new boolean[inputs.size()];
        final int[] remaining = {inputs.size()};
        final boolean[] failed = {false};
        for (int i = 0; i < inputs.size(); i++) {
            final int index = i;
            processor.process(inputs.get(i), new ResultCallback<O>() {
                @Override
                public void onSuccess(O result) {
                    List<O> all = null;
                    synchronized (results) {
                        // A task that answers twice counts once.
                        if (failed[0] || done[index]) return;
                        done[index] = true;
                        results[index] = result;
                        // For example, with three inputs answered in the order c, a, b, remaining
                        // goes 3, 2, 1, 0 and the list is still [a, b, c].
                        if (--remaining[0] == 0) {
                            all = new ArrayList<>();
                            for (Object one : Arrays.asList(results)) {
                                all.add((O) one);
                            }
                        }
                    }
                    if (all != null) {
                        callback.onSuccess(all);
                    }
                }

                @Override
                public void onError(Exception e) {
                    synchronized (results) {
                        // An error from a task that already succeeded is ignored, and only the
                        // first error is passed on; it does not stop tasks that are already
                        // running.
                        if (failed[0] || done[index]) return;
                        failed[0] = true;
                    }
                    callback.onError(e);
                }
            });
        }
    }
}
