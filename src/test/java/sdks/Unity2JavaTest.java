/*
 * Tests Unity2Java beyond billing and login by what reaches logcat: SDK startup, remote config,
 * events, crash reports, the push token, the device id, toasts and lifecycle calls. The launch in
 * UnityHostTestBase has already run before each test, so the startup lines are present from the
 * start.
 */
package sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class Unity2JavaTest extends UnityHostTestBase {
  @Test
  public void startSetsUpTheServicesAndSendsItsEvents() {
    assertTrue(logged("Adjust").get(0).startsWith("onCreate YOUR_ADJUST_APP_TOKEN production"));
    assertTrue(logged("Adjust").toString().contains("event YOUR_START_CLIENT_EVENT_TOKEN"));
    assertTrue(logged("Adjust").toString().contains("event YOUR_START_GAME_EVENT_TOKEN"));
    assertTrue(logged("FirebaseAnalytics").contains("InitGame action=Init"));
    assertTrue(logged("FirebaseAnalytics").contains("StartGame action="));
    assertTrue(logged("FacebookSdk").contains("fullyInitialize"));
  }

  @Test
  public void remoteConfigReachesUnity() {
    assertEquals(GAME_CONFIG, sentToUnity("SetmFirebaseRemoteConfig").get(0));
  }

  @Test
  public void eventReachesFirebaseAndAdjust() {
    unity.logEvent("Win Hand", "WIN_TOKEN", "pot 400", "player-7");
    assertTrue(logged("FirebaseAnalytics").contains("Win_Hand action=pot 400"));
    // Adjust gets the device id and then the user id as callback parameters, in insertion order,
    // since AdjustEvent keeps them in a LinkedHashMap.
    assertTrue(logged("Adjust").contains("event WIN_TOKEN {tp_device_id=" + unity.deviceId + ", tp_user_id=player-7}"));
  }

  @Test
  public void eventKeysAndValuesAreBentToAnalyticsRulesAndAnEmptyUserIdIsLeftOut() {
    // Worked case: '9 lives-' plus 40 x is 48 characters. The expected key puts K before the
    // leading digit, turns the space and the dash into underscores, and is cut to 40 characters
    // (K9_lives_ plus 31 x). The 120-character value is cut to 100.
    String longValue = String.join("", Collections.nCopies(120, "v"));
    // new String("") is not the literal empty string, so the empty user id has to be detected by
    // its content, not by reference.
    unity.logEvent("9 lives-" + String.join("", Collections.nCopies(40, "x")), "TOKEN", longValue, new String(""));
    String key = "K9_lives_" + String.join("", Collections.nCopies(31, "x"));
    assertTrue(logged("FirebaseAnalytics").contains(key + " action=" + longValue.substring(0, 100)));
    assertTrue(logged("Adjust").contains("event TOKEN {tp_device_id=" + unity.deviceId + "}"));
  }

  @Test
  public void crashReportReachesCrashlytics() {
    unity.recordException("TableView", "Table.cs", "seat 3 is empty");
    assertTrue(logged("FirebaseCrashlytics").contains("userId TableView"));
    assertTrue(logged("FirebaseCrashlytics").contains(
        "recordException java.io.IOException: seat 3 is empty at [.Table.cs(TableView:0)]"));
  }

  @Test
  public void pushTokenIsKnownAndSentToUnity() {
    String token = unity.getPushToken();
    assertFalse(token.isEmpty());
    unity.setPushToken(token);
    assertEquals(Collections.singletonList(token), sentToUnity("SetPushToken"));
  }

  @Test
  public void deviceIdIsTheAdjustId() {
    assertNotNull(unity.getAjustId());
    // Adjust.getAdid gives a value only after the first Adjust.onResume, so this also checks that
    // resume has reached Adjust.
    assertEquals(unity.getAjustId(), unity.getDeviceId());
  }

  @Test
  public void toastShowsTheText() {
    unity.showToast("Welcome back!");
    assertEquals("Welcome back!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void lifecycleReachesFacebookAdjustAndBilling() {
    assertTrue(logged("AppEventsLogger").contains("activateApp YOUR_FACEBOOK_APP_ID"));
    unity.CheckShopPrice("chips_small");
    idle();
    controller.pause().stop().destroy();
    assertTrue(logged("Adjust").contains("onPause"));
    assertTrue(logged("BillingClient").contains("endConnection"));
  }
}
