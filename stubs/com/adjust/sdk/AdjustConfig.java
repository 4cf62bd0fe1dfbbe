// Stand-in for the Adjust SDK's AdjustConfig: the app token, environment and listeners that Adjust.onCreate takes.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final String appToken;
    final String environment;
    OnEventTrackingSucceededListener eventSucceededListener;
    OnSessionTrackingSucceededListener sessionSucceededListener;

    /**
     * Values are stored unchecked here, while Adjust's SDK validates the token and environment and
     * won't start with an invalid config.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    /** This stand-in reaches no server, so no tracking fails and the failure listeners are never told. */
    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        sessionSucceededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
    }
}
