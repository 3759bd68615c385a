/*
 * Stand-in for Firebase Messaging's entry class: the push service needs Google's servers and a
 * google-services setup that this project lacks. It issues one registration token per process.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Gives a random per-process UUID, not a token issued by Firebase.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
