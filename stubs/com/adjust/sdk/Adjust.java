// Stand-in for the Adjust SDK (an attribution service that can't be reached here): sessions and events are logged.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static boolean sessionStarted;
    private static String adid;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        sessionStarted = false;
        Log.i(TAG, "onCreate " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    /** The first resume after onCreate starts a session; the device gets its adid with the first one. */
    public static void onResume() {
        if (config == null || sessionStarted) {
            return;
        }
        sessionStarted = true;
        if (adid == null) {
            // Here the adid is a random UUID made on the device, while Adjust's SDK receives the
            // adid from its servers.
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "session started, adid " + adid);
        if (config.sessionSucceededListener != null) {
            config.sessionSucceededListener.onFinishedSessionTrackingSucceeded(new AdjustSessionSuccess());
        }
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "event " + event.token + " dropped: Adjust.onCreate was not called");
            return;
        }
        Log.i(TAG, "event " + event.token + " " + event.callbackParameters);
        if (config.eventSucceededListener != null) {
            config.eventSucceededListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess());
        }
    }

    public static String getAdid() {
        return adid;
    }
}
