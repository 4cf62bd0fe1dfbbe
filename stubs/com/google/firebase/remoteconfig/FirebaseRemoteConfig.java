// Stand-in for Firebase Remote Config (its servers can't be reached here): values published to the console are fetched
// from it, no more often than the minimum fetch interval allows.
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** What the Firebase console holds. */
    private static final Map<String, String> console = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Long lastFetch;

    public static void publish(String key, String value) {
        console.put(key, value);
    }

    public static FirebaseRemoteConfig getInstance() {
        return FirebaseApp.getInstance().remoteConfig;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** True when the fetched values were new and are now active. */
    public Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        boolean activated = false;
        if (lastFetch == null || now - lastFetch >= settings.minimumFetchIntervalInSeconds * 1000) {
            lastFetch = now;
            // Firebase's activate reports false only when the fetched set was already activated,
            // while here true means the contents differ from the active ones.
            activated = !active.equals(console);
            active = new HashMap<>(console);
        }
        return Tasks.forResult(activated);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
