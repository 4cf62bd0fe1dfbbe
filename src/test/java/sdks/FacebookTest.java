/*
 * Tests Unity2Java's Facebook login. A login starts an activity for result with
 * LoginManager.ACTION_LOGIN, the test answers it through Robolectric's shadow, and the token
 * reaches Unity as FacebookLoginSuccess. Each test logs out first, so a token kept from earlier
 * can't skip the login screen.
 */
package sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class FacebookTest extends UnityHostTestBase {
  @Before
  public void loggedOut() {
    unity.facebookLogOut();
  }

  @Test
  public void loginBringsTheTokenAndAKeptTokenIsSentAtOnce() {
    unity.facebookLogin();
    answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "EAAtoken1"));
    unity.facebookLogin();
    // No screen opens the second time; the kept token is sent again at once.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    assertEquals(Arrays.asList("EAAtoken1", "EAAtoken1"), sentToUnity("FacebookLoginSuccess"));
  }

  @Test
  public void cancelledLoginSendsNothing() {
    unity.facebookLogin();
    answerLogin(Activity.RESULT_CANCELED, null);
    assertTrue(sentToUnity("FacebookLoginSuccess").isEmpty());
  }

  @Test
  public void logoutMakesTheNextLoginOpenTheScreenAgain() {
    unity.facebookLogin();
    answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "EAAtoken2"));
    unity.facebookLogOut();
    unity.facebookLogin();
    assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    assertEquals(Arrays.asList("EAAtoken2"), sentToUnity("FacebookLoginSuccess"));
  }

  private void answerLogin(int resultCode, Intent answer) {
    // This is null if the last call started no activity for result, and the test then fails at
    // login.intent.
    ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
    // Delivers the result as if the login screen had returned, which reaches
    // MainActivity.onActivityResult and through it Unity2Java.
    shadowOf(activity).receiveResult(login.intent, resultCode, answer);
  }
}
