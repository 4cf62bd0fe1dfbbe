/*
 * Before each subclass test, two products and GAME_CONFIG are published ahead of setup so that
 * startup finds them, and the controller is kept for later lifecycle steps. The helpers are static
 * and hold no state, so UnityExample can import idle without extending this class. Everything they
 * report comes from Robolectric's captured log.
 */
package sdks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part: the consoles hold two products and a game config, the start activity is
 * launched, and what reaches Unity or a stand-in is read back from logcat.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHostTestBase {
  protected static final String GAME_CONFIG = "{\"blinds\":[10,20]}";
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;
  protected Unity2Java unity;

  @Before
  public void launch() {
    PlayStore.publish("chips_small", "inapp", "USD", "$0.99", "$1.99");
    PlayStore.publish("chips_big", "inapp", "USD", "$4.99", "$4.99");
    FirebaseRemoteConfig.publish("gameConfig", GAME_CONFIG);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    unity = Unity2Java.getInstance();
    idle();
  }

  /**
   * Runs the tasks due on the main looper; billing answers are posted there, so their results
   * appear only after this call.
   */
  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The texts that reached the given method of Unity's GameComponents object. */
  protected static List<String> sentToUnity(String method) {
    List<String> texts = new ArrayList<>();
    String prefix = "GameComponents." + method + ": ";
    for (String message : logged("Unity")) {
      if (message.startsWith(prefix)) {
        // For method SetPushToken, the line 'GameComponents.SetPushToken: abc' gives abc; lines
        // for other methods are skipped.
        texts.add(message.substring(prefix.length()));
      }
    }
    return texts;
  }

  protected static List<String> logged(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }
}
