// Stand-in for Firebase Cloud Messaging (its servers can't be reached here): this device's push token.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.i("FirebaseMessaging", "autoInitEnabled " + enabled);
    }

    /** The token is made on the first call; later calls give the same one. */
    public Task<String> getToken() {
        // FCM keeps a token across restarts, while this stub makes a new one in each process.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }
}
