/*
 * Walks once through the plug-in as the game's scripts would and prints the results instead of
 * asserting them. Products and remote config are published before the activity is built. idle
 * follows each call whose answer is posted to the main looper, and the captured log is printed
 * last, in the order of the calls.
 */
package sdks;

import static org.robolectric.Shadows.shadowOf;
import static sdks.UnityHostTestBase.idle;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.PlayStore;
import com.facebook.login.LoginManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part under Robolectric: fills the stand-ins' consoles, starts the plug-in and makes
 * the calls that the game's scripts make, then prints what reached Unity and the stand-ins.
 * Run it with: mvn -B -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
  /**
   * Only lines under these tags are printed; the platform's own log lines are left out.
   */
  private static final List<String> PRINTED_TAGS = Arrays.asList("Unity", "Adjust", "FirebaseAnalytics",
      "FirebaseCrashlytics", "AppEventsLogger", "BillingClient");

  @Test
  public void playUnitysPart() {
    PlayStore.publish("chips_100", "inapp", "USD", "$0.99", "$1.99");
    PlayStore.publish("chips_500", "inapp", "USD", "$3.99", "$3.99");
    FirebaseRemoteConfig.publish("gameConfig", "{\"tables\":8,\"bigBlind\":20}");

    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowActivity screen = shadowOf(activity);
    Unity2Java unity = Unity2Java.getInstance();
    // Lets the work that setup posted to the main looper run before the first call.
    idle();

    unity.CheckShopPrice("chips_100,chips_500");
    idle();
    unity.Buy("chips_100");
    // Nothing marked the next flow as paid, so this buy ends cancelled and unpaid, and nothing
    // goes to VerifyPurchase.
    idle();

    unity.facebookLogin();
    ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
    System.out.println("login screen opened: " + login.intent);
    // Answers the login screen with RESULT_OK and a token, which reaches
    // MainActivity.onActivityResult.
    screen.receiveResult(login.intent, Activity.RESULT_OK,
        new Intent().putExtra(LoginManager.EXTRA_TOKEN, "EAAexampleToken42"));
    System.out.println("login toast: " + ShadowToast.getTextOfLatestToast());

    unity.logEvent("Win Hand", "YOUR_WIN_EVENT_TOKEN", "pot 400", "player-7");
    unity.recordException("TableView", "Table.cs", "NullReferenceException at seat 3");
    System.out.println("getPushToken: " + unity.getPushToken());
    System.out.println("getDeviceId: " + unity.getDeviceId());
    unity.addTelegramGroup("https://t.me/example_poker");
    System.out.println("addTelegramGroup opened: " + opened(screen));
    unity.sendEmail("support@example.com");
    System.out.println("sendEmail opened: " + opened(screen));
    unity.showToast("Welcome back!");
    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    // A last idle, so whatever the final calls posted is logged before the printout.
    idle();

    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (PRINTED_TAGS.contains(item.tag)) {
        System.out.println(item.tag + ": " + item.msg);
      }
    }
  }

  /** The intent that the last call started; a chooser is shown with the intent it offers. */
  private static String opened(ShadowActivity screen) {
    // Each call is expected to have started one intent; if none did, started is null and the next
    // line throws.
    Intent started = screen.getNextStartedActivity();
    Intent offered = started.getParcelableExtra(Intent.EXTRA_INTENT);
    // A plain intent prints as its action and data. A chooser prints as its action, then 'of', the
    // offered intent's action and data, and 'to' with the EXTRA_EMAIL list when that extra is
    // present.
    return started.getAction() + (offered == null ? " " + started.getDataString()
        : " of " + offered.getAction() + " " + offered.getDataString()
            + (offered.hasExtra(Intent.EXTRA_EMAIL) ? " to " + Arrays.toString(offered.getStringArrayExtra(Intent.EXTRA_EMAIL)) : ""));
  }
}
