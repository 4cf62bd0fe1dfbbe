/*
 * Bridges Facebook login to the Unity side through Unity2Java. The constructor initializes the SDK
 * and registers one login callback on its own CallbackManager. Login either reuses a live access
 * token or starts the read-permission login screen, and either way a successful login sends the
 * token string to Unity as "FacebookLoginSuccess". The hosting activity must forward
 * onActivityResult here, or the callback never learns how the login screen ended; onResume reports
 * app activation using the app id resource.
 */
package sdks.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gamma.tpoker.android.R;

import java.util.Arrays;

import sdks.Unity2Java;

public class FacebookInterface {
    private Activity activity;
    private Unity2Java unity;
    private String TAG = "Facebook";
    private CallbackManager callbackManager;

    public FacebookInterface(Unity2Java unity,Activity activity)
    {
        this.activity = activity;
        this.unity = unity;
        // Both flags are set before fullyInitialize, so initialization runs with auto-init and
        // advertiser ID collection already enabled.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.fullyInitialize();
        this.callbackManager = CallbackManager.Factory.create();
        // The callback is bound to this instance's callbackManager, so it only receives results
        // that onActivityResult passes through below.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Toast.makeText(activity,"facebook_account_oauth_Success",Toast.LENGTH_SHORT).show();
                String token = loginResult.getAccessToken().getToken();
                unity.callUnity("FacebookLoginSuccess",token);
                Log.e(TAG, "token received" );
            }
            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel: " );
            }
            @Override
            public void onError(FacebookException e) {
                Toast.makeText(activity,"facebook_account_oauth_Success",Toast.LENGTH_SHORT);
                Log.e(TAG, "e: "+e );
            }
        });
    }

    public void Login(){
        Log.e(TAG, "Login: " );
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired falls through to a fresh login instead of being sent
        // to Unity.
        if(accessToken!=null&&!accessToken.isExpired())
        {
            unity.callUnity("FacebookLoginSuccess",accessToken.getToken());
        }
        else
        {
            Log.e(TAG, "accessToken: " );
            // Only the "public_profile" permission is requested; the outcome arrives later through
            // onActivityResult and the registered callback, not as a return value.
            LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList("public_profile"));
        }
    }

    public void LogOut(){
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode: "+requestCode );
        // Without this forwarding the registered callback never fires after the login screen
        // returns.
        this.callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    public void onResume()
    {
        AppEventsLogger.activateApp(this.activity.getApplication(), this.activity.getString(R.string.facebook_app_id));
    }

    public void onPause()
    {

    }
}
