package sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
}
