/*
 * Sets up Firebase services for the app and offers analytics and crash-report helpers to the Unity
 * bridge. Init must run before any other method, because it stores the activity and creates the
 * analytics and remote-config instances that logEvent and ReqRemoteConfig use. It enables
 * Crashlytics, fetches the messaging token into pushToken in the background, and starts a
 * remote-config fetch whose "gameConfig" string is handed to Unity2Java. Before sending, logEvent
 * turns event names and parameter keys into at most 40 letters, digits and underscores and cuts
 * values to 100 characters.
 */
package sdks.google;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;

import sdks.Unity2Java;

public class FirebaseInstance {
    private Activity mActivity;
    /**
     * Shared instance, created on the first GetInstance call and reused afterwards.
     */
    private static FirebaseInstance _instance;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays empty until the token fetch started in Init succeeds; if that fetch fails it stays
     * empty.
     */
    public  String pushToken = "";

    public static FirebaseInstance GetInstance()
    {
        if(_instance==null)
        {
            _instance = new FirebaseInstance();
        }
        return _instance;
    }

    private void ReqRemoteConfig()
    {
        // Passing mActivity scopes the listener to that activity, so the Tasks API drops it when
        // the activity stops.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    String gameConfig = mFirebaseRemoteConfig.getString("gameConfig");
                    Log.d("FireBase", "onComplete: "+gameConfig);
                    Unity2Java.getInstance().setmFirebaseRemoteConfig(gameConfig);

                } else {
                    Log.d("FireBase", "onError: ");
                    // A failed fetch immediately starts another one, so attempts repeat until a
                    // fetch succeeds.
                    ReqRemoteConfig();
                }
            }
        });
    }

    public void Init(Activity activity)
    {
        this.mActivity = activity;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseApp.initializeApp(this.mActivity);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mActivity);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("FireBase", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                // Written from the task callback, so a read made before the fetch completes still
                // sees the empty string.
                pushToken = token;
                Log.d("FireBase", "FireBase pushToken:" + pushToken);
            }
        });

        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, fetchAndActivate may serve cached values for up to
        // an hour instead of going to the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        this.mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        ReqRemoteConfig();
    }

    public void recordException(String title,String url,String msg)
    {
        // The title is used both as the Crashlytics user id and as the log line attached to the
        // report.
        FirebaseCrashlytics.getInstance().setUserId(title);
        FirebaseCrashlytics.getInstance().log(title);
        IOException error = new IOException(msg);
        StackTraceElement e = new StackTraceElement("",url,title, 0);
        error.setStackTrace(new StackTraceElement[] { e });
        FirebaseCrashlytics.getInstance().recordException(error);
    }
    public void logEvent(String category,String action)
    {
        Log.d("FireBase", "FireBase category:" + category+":"+action);
        Bundle bundle = new Bundle();
        // In this variant the category becomes the event name and the action goes under the fixed
        // parameter key "action".
        bundle.putString("action", cutStringIfNecessary(action));
        this.mFirebaseAnalytics.logEvent(validateKey(category), bundle);
    }

    public void logEvent(String category, String label, String value) {
        Log.d("FireBase", "FireBase category:" + category+":"+label+":"+value);
        Bundle bundle = new Bundle();
        // Here the label becomes the parameter key, so it is sanitized with validateKey just like
        // the event name.
        bundle.putString(validateKey(label), cutStringIfNecessary(value));
        this.mFirebaseAnalytics.logEvent(validateKey(category), bundle);
    }
    /**
     * Null or empty keys are returned unchanged; for example "9 a-b" gets the prefix to become "K9
     * a-b", then the space and dash become underscores, giving "K9_a_b".
     */
    private String validateKey(String key) {
        String validatedKey = key;
        if (!TextUtils.isEmpty(key)) {
            // 开头是字母
            if (!Character.isLetter(key.charAt(0))) {
                validatedKey = "K" + key;
            }
            // 最长40个字符
            int length = 0;
            // The length cap is applied after prefixing, so a 40-character key starting with a
            // digit grows to 41 and then loses its last character.
            if ((length = validatedKey.length()) > 40) {
                validatedKey = validatedKey.substring(0, 40);
                length = 40;
            }
            // 只能包含字母、数字和_，其他都要用_代替
            for (int i = 0; i < length; i++) {
                if (!(Character.isLetterOrDigit(validatedKey.charAt(i)) || validatedKey.charAt(i) == '_')) {
                    // replace swaps every occurrence of that character at once, one character for
                    // one, so the length and the loop bound stay valid.
                    validatedKey = validatedKey.replace(validatedKey.charAt(i), '_');
                }
            }
        }
        return validatedKey;
    }

    // 截取最多100个字符的Value
    private String cutStringIfNecessary(String value) {
        String validValue = value;
        // Null or empty values pass through unchanged; a 150-character value comes back as its
        // first 100 characters.
        if (!TextUtils.isEmpty(validValue)) {
            if (value.length() > 100) {
                validValue = value.substring(0, 100);
            }
        }

        return validValue;
    }
}
