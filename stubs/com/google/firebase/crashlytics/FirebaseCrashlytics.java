// Stand-in for Firebase Crashlytics (its servers can't be reached here): what a crash report would carry is logged.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Arrays;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "collectionEnabled " + enabled);
    }

    public void setUserId(String id) {
        Log.i(TAG, "userId " + id);
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "recordException " + throwable + " at " + Arrays.toString(throwable.getStackTrace()));
    }
}
