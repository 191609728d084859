/*
 * Stand-in for the Facebook SDK's callback manager (com.facebook): hands an activity result to
 * the callback that the login manager or a share dialog registered for its request code. The
 * stand-in screens' Intents carry the outcome in EXTRA_OUTCOME: "cancel" (or RESULT_CANCELED, or
 * no Intent) calls onCancel, "error" onError, anything else onSuccess with the registered result.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final String EXTRA_OUTCOME = "outcome";

    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, String failure, Result<T> result) {
        registrations.put(requestCode, new Registration<>(callback, failure, result));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.answer(resultCode, data);
        return true;
    }

    public interface Result<T> {
        T of(Intent data);
    }

    private static final class Registration<T> {
        private final FacebookCallback<T> callback;
        private final String failure;
        private final Result<T> result;

        Registration(FacebookCallback<T> callback, String failure, Result<T> result) {
            this.callback = callback;
            this.failure = failure;
            this.result = result;
        }

        void answer(int resultCode, Intent data) {
            String outcome = data == null ? "cancel" : data.getStringExtra(EXTRA_OUTCOME);
            if (resultCode != Activity.RESULT_OK || "cancel".equals(outcome)) {
                callback.onCancel();
            } else if ("error".equals(outcome)) {
                callback.onError(new FacebookException(failure));
            } else {
                callback.onSuccess(result.of(data));
            }
        }
    }
}
