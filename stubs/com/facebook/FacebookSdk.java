// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service that can't be reached here): its settings are logged.
package com.facebook;

import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void setAutoInitEnabled(boolean enabled) {
        Log.i(TAG, "autoInitEnabled " + enabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.i(TAG, "advertiserIDCollectionEnabled " + enabled);
    }

    public static void fullyInitialize() {
        Log.i(TAG, "fullyInitialize");
    }
}
