// Stand-in for the Facebook SDK's AppEventsLogger: an app activation is logged.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application, String applicationId) {
        Log.i("AppEventsLogger", "activateApp " + applicationId);
    }
}
