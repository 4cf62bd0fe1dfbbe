// Stand-in for Firebase's FirebaseApp (its servers can't be reached here): the app of one process, which holds its
// remote config.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;
    /**
     * The real FirebaseApp has no such field; Firebase keeps Remote Config as a component reached
     * through FirebaseRemoteConfig.getInstance().
     */
    public final FirebaseRemoteConfig remoteConfig = new FirebaseRemoteConfig();

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** A new application (a new process) gets a new app; the same one keeps its own. */
    public static FirebaseApp initializeApp(Context context) {
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new FirebaseApp(context.getApplicationContext());
            Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }
}
